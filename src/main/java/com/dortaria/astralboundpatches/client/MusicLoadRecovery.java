/*
 * When a playback future fails, schedules on the audio executor the release of its channel handle,
 * but only if removing it from the owned set succeeds, so a handle already removed elsewhere is
 * not released again; the original future, not the whenComplete stage, is returned so callers
 * still see the failure.
 */
package com.dortaria.astralboundpatches.client;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

public final class MusicLoadRecovery {
    private MusicLoadRecovery() {}

    public static <T, H> CompletableFuture<T> releaseOnFailure(
            CompletableFuture<T> playback, Executor audioExecutor, Set<H> ownedChannels,
            H handle, Consumer<H> release) {
        playback.whenComplete((source, failure) -> {
            if (failure != null) {
                audioExecutor.execute(() -> {
                    if (ownedChannels.remove(handle)) {
                        release.accept(handle);
                    }
                });
            }
        });
        return playback;
    }
}
