/*
 * Checks LocalizedBookRepair on a Patchouli guidebook page at a catalogued path. When the pack
 * holds bytes whose fingerprint it does not recognise, reading the resource returns those bytes
 * unchanged, and the mismatch is logged once across two reads. The last step shows that wrap
 * returns a resource for any other location as the same object.
 */
package com.dortaria.astralboundpatches.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.dortaria.astralboundpatches.Logs;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.FallbackResourceManager;
import net.minecraft.server.packs.resources.Resource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalizedBookRepairTest {
    private static final String PAGE = "patchouli_books/terramity_guidebook/es_419/entries/overview/credits.json";

    @TempDir
    Path dir;

    @Test
    void anUnknownTranslationOfACataloguedPageComesBackUnchangedAndIsReportedOnce() throws IOException {
        Path file = dir.resolve("assets/terramity/" + PAGE);
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"pages\": []}");
        var manager = new FallbackResourceManager(PackType.CLIENT_RESOURCES);
        manager.push(new PathPackResources("custom", dir));

        String log = Logs.capture(() -> {
            // Each pass opens a fresh stream, so a warning issued on every open would appear twice
            // in the log.
            for (int read = 0; read < 2; read++) {
                try (var in = manager.getResource(new ResourceLocation("terramity", PAGE)).orElseThrow().m_215507_()) {
                    assertEquals("{\"pages\": []}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
                } catch (IOException failure) {
                    throw new UncheckedIOException(failure);
                }
            }
        });
        // Splitting with limit -1 gives one more piece than there are matches, so a length of 2
        // means exactly one report.
        assertEquals(2, log.split("unrecognized fingerprint", -1).length, log);

        // other.json is not the catalogued page, so wrap hands back this instance; its opener
        // would return null if it were used.
        var other = new Resource(null, () -> null);
        assertSame(other, LocalizedBookRepair.wrap(new ResourceLocation("terramity", "other.json"), other));
    }
}
