/*
 * Forge mod entry point whose constructor registers the client config spec and logs startup;
 * MOD_ID and LOGGER are shared constants.
 */
package com.dortaria.astralboundpatches;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(AstralboundPatches.MOD_ID)
public final class AstralboundPatches {
    public static final String MOD_ID = "astralboundpatches";

    public static final Logger LOGGER = LogUtils.getLogger();

    public AstralboundPatches() {
        // CLIENT type: these settings are loaded on the client, not the server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, PatchClientConfig.SPEC);
        LOGGER.info("Astralbound Patches initialized");
    }
}
