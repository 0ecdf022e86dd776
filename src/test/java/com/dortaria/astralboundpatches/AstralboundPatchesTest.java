/*
 * Checks that constructing the mod's main class registers PatchClientConfig.SPEC as the client
 * config, and that the two music settings start with single-track music on and streaming records
 * left out.
 */
package com.dortaria.astralboundpatches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

import org.junit.jupiter.api.Test;

class AstralboundPatchesTest {
    @Test
    void constructingTheModRegistersTheClientConfig() {
        new AstralboundPatches();

        // The keys are read by their dotted path, so the settings must sit in a "music" section
        // under these exact names.
        var spec = ModLoadingContext.get().configs.get(ModConfig.Type.CLIENT);
        assertSame(PatchClientConfig.SPEC, spec);
        assertEquals(true, spec.getValues().get("music.singleTrackMusic").get());
        assertEquals(false, spec.getValues().get("music.includeStreamingRecords").get());
    }
}
