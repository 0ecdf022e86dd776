// Stand-in for the game's sound engine: play resolves the sound, takes a channel handle, maps the
// sound to it, loads the sound's audio and starts it on the channel once loaded; stop releases the
// sound's channel.
package net.minecraft.client.sounds;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundEngine {
    private final Map<SoundInstance, ChannelAccess.ChannelHandle> instanceToChannel = new HashMap<>();
    private final ChannelAccess channelAccess = new ChannelAccess();
    private final SoundBufferLibrary soundBuffers;
    private final SoundManager soundManager = new SoundManager();

    public SoundEngine(SoundBufferLibrary soundBuffers) {
        this.soundBuffers = soundBuffers;
    }

    /**
     * Unlike the game, this plays every sound, with no skip for an empty or silent one.
     */
    public void play(SoundInstance sound) {
        sound.resolve(soundManager);
        Sound played = sound.m_5891_();
        ChannelAccess.ChannelHandle handle = channelAccess.createHandle();
        instanceToChannel.put(sound, handle);
        CompletableFuture<byte[]> audio = played.m_119796_()
                ? soundBuffers.getStream(played.getPath(), false)
                : soundBuffers.getCompleteBuffer(played.getPath());
        audio.thenAccept(handle::play);
    }

    public boolean isActive(SoundInstance sound) {
        var handle = instanceToChannel.get(sound);
        return handle != null && handle.isPlaying();
    }

    public void stop(SoundInstance sound) {
        var handle = instanceToChannel.remove(sound);
        if (handle != null) handle.release();
    }
}
