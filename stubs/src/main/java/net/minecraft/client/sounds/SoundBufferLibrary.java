// Stand-in for the game's sound buffer library: audio read from the resource manager; a missing or
// unreadable file fails the future.
package net.minecraft.client.sounds;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SoundBufferLibrary {
    private final ResourceManager resourceManager;

    public SoundBufferLibrary(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public CompletableFuture<byte[]> getCompleteBuffer(ResourceLocation path) {
        return read(path);
    }

    /**
     * The looping argument is ignored here, unlike the game, which wraps a looping request in a
     * looping audio stream.
     */
    public CompletableFuture<byte[]> getStream(ResourceLocation path, boolean looping) {
        return read(path);
    }

    private CompletableFuture<byte[]> read(ResourceLocation path) {
        try (InputStream audio = resourceManager.m_213713_(path).orElseThrow().m_215507_()) {
            return CompletableFuture.completedFuture(audio.readAllBytes());
        } catch (IOException | RuntimeException failure) {
            return CompletableFuture.failedFuture(failure);
        }
    }
}
