/*
 * Two static checks: isTrack classifies a sound, and shouldBlock scans the owned-channel map for
 * any tracked entry still running; the short overloads pass includeStreamingRecords as true.
 */
package com.dortaria.astralboundpatches.client;

import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

/**
 * Single-track policy: an incoming track is blocked while another tracked
 * {@link SoundInstance} in the given map is still playing.
 */
public final class SingleTrackMusic {
    private SingleTrackMusic() {}

    public static boolean isTrack(SoundInstance sound) {
        return isTrack(sound, true);
    }

    public static boolean isTrack(SoundInstance sound, boolean includeStreamingRecords) {
        // Read as MUSIC, or (records allowed and RECORDS and m_5891_ non-null with m_119796_
        // true); the null check keeps m_119796_ from being called on null.
        return sound.m_8070_() == SoundSource.MUSIC
                || includeStreamingRecords && sound.m_8070_() == SoundSource.RECORDS
                && sound.m_5891_() != null && sound.m_5891_().m_119796_();
    }

    public static <H> boolean shouldBlock(SoundInstance incoming,
                                          Map<SoundInstance, H> ownedChannels,
                                          Predicate<H> isStopped) {
        return shouldBlock(incoming, ownedChannels, isStopped, true);
    }

    public static <H> boolean shouldBlock(SoundInstance incoming,
                                          Map<SoundInstance, H> ownedChannels,
                                          Predicate<H> isStopped,
                                          boolean includeStreamingRecords) {
        // Non-track sounds are never blocked, whatever is playing.
        if (!isTrack(incoming, includeStreamingRecords)) {
            return false;
        }

        // An empty map, or one whose tracked handles all test as stopped, lets the track play; the
        // first running track found blocks it.
        for (var entry : ownedChannels.entrySet()) {
            if (isTrack(entry.getKey(), includeStreamingRecords) && !isStopped.test(entry.getValue())) {
                return true;
            }
        }
        return false;
    }
}
