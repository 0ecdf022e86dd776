// Stand-in for the game's sound instance: one play of a sound in a category; as in the game, its
// sound is known only once it is resolved.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.sounds.SoundSource;

public class SoundInstance {
    private final Sound event;
    private final SoundSource source;
    private Sound sound;

    public SoundInstance(Sound event, SoundSource source) {
        this.event = event;
        this.source = source;
    }

    /**
     * Unlike the game, this never returns null for an unknown sound.
     */
    public WeighedSoundEvents resolve(SoundManager manager) {
        this.sound = event;
        return new WeighedSoundEvents();
    }

    public Sound m_5891_() { return sound; }

    public SoundSource m_8070_() { return source; }
}
