// Stand-in for the game's channel access: the channel handles it owns, and the audio executor that
// channel work runs on (the calling thread here, as there is no audio device).
package net.minecraft.client.sounds;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public class ChannelAccess {
    private final Set<ChannelHandle> channels = new HashSet<>();
    private final Executor executor = Runnable::run;

    public ChannelHandle createHandle() {
        var handle = new ChannelHandle();
        executor.execute(() -> channels.add(handle));
        return handle;
    }

    public static class ChannelHandle {
        private boolean stopped;
        private Object audio;

        public boolean isStopped() { return stopped; }

        public void play(Object audio) { this.audio = audio; }

        public boolean isPlaying() { return audio != null && !stopped; }

        public void release() {
            stopped = true;
            audio = null;
        }
    }
}
