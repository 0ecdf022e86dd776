/*
 * Plays sounds through a SoundEngine backed by a temporary pack to check the single-track music
 * rule. A second streaming MUSIC sound is refused while one is active, other categories are not
 * held back, stopping the active track frees the slot, and a music stream that fails to load does
 * not keep blocking. The second test changes the two PatchClientConfig settings and restores them
 * in finally, because they are shared static values that other tests expect at their defaults.
 */
package com.dortaria.astralboundpatches.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dortaria.astralboundpatches.PatchClientConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.FallbackResourceManager;
import net.minecraft.sounds.SoundSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SingleTrackMusicTest {
    @TempDir
    Path dir;

    private SoundEngine engine() throws IOException {
        // Only these three names get files, so "missing" has none and its stream fails to load.
        for (String name : new String[] {"track", "record", "block"}) {
            Path file = dir.resolve("assets/minecraft/sounds/" + name + ".ogg");
            Files.createDirectories(file.getParent());
            Files.write(file, new byte[] {1, 2, 3});
        }
        var manager = new FallbackResourceManager(PackType.CLIENT_RESOURCES);
        manager.push(new PathPackResources("vanilla", dir));
        return new SoundEngine(new SoundBufferLibrary(manager));
    }

    /**
     * isActive on the returned instance afterwards tells whether the engine accepted or refused
     * the sound.
     */
    private static SoundInstance play(SoundEngine engine, String name, boolean stream, SoundSource source) {
        var sound = new SoundInstance(new Sound(new ResourceLocation(name), stream), source);
        engine.play(sound);
        return sound;
    }

    @Test
    void oneMusicTrackPlaysAtATimeAndAFailedTrackStopsBlocking() throws IOException {
        var engine = engine();
        var first = play(engine, "track", true, SoundSource.MUSIC);
        assertTrue(engine.isActive(first));
        // A second MUSIC stream while the first is active is refused.
        assertFalse(engine.isActive(play(engine, "track", true, SoundSource.MUSIC)));
        // A non-streaming BLOCKS sound plays alongside the active music.
        assertTrue(engine.isActive(play(engine, "block", false, SoundSource.BLOCKS)));

        // Stopping the active track frees the slot, so the next music stream is accepted.
        engine.stop(first);
        var next = play(engine, "track", true, SoundSource.MUSIC);
        assertTrue(engine.isActive(next));

        engine.stop(next);
        // "missing" fails to load and never becomes active; the track after it still plays, so the
        // failed handle was released instead of holding the slot.
        assertFalse(engine.isActive(play(engine, "missing", true, SoundSource.MUSIC)));
        assertTrue(engine.isActive(play(engine, "track", true, SoundSource.MUSIC)));
    }

    @Test
    void theSettingsDecideWhatSharesTheMusicSlot() throws IOException {
        var engine = engine();
        // With single-track music off, both music streams play at once.
        PatchClientConfig.SINGLE_TRACK_MUSIC.set(false);
        try {
            play(engine, "track", true, SoundSource.MUSIC);
            assertTrue(engine.isActive(play(engine, "track", true, SoundSource.MUSIC)));
        } finally {
            PatchClientConfig.SINGLE_TRACK_MUSIC.set(true);
        }

        engine = engine();
        // With streaming records included, a streaming RECORDS sound counts against the active
        // track and is refused, while a non-streaming record still plays.
        PatchClientConfig.INCLUDE_STREAMING_RECORDS.set(true);
        try {
            play(engine, "track", true, SoundSource.MUSIC);
            assertFalse(engine.isActive(play(engine, "record", true, SoundSource.RECORDS)));
            assertTrue(engine.isActive(play(engine, "record", false, SoundSource.RECORDS)));
        } finally {
            PatchClientConfig.INCLUDE_STREAMING_RECORDS.set(false);
        }
    }
}
