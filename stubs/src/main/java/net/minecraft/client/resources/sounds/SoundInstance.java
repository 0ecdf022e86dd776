// Stand-in for the game's sound instance: one play of a sound in a category.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundSource;

public class SoundInstance {
    private final Sound sound;
    private final SoundSource source;

    public SoundInstance(Sound sound, SoundSource source) {
        this.sound = sound;
        this.source = source;
    }

    public Sound m_5891_() { return sound; }

    public SoundSource m_8070_() { return source; }
}
