/*
 * Builds the Forge client config spec in a static block; both music switches sit under the music
 * section.
 */
package com.dortaria.astralboundpatches;

import net.minecraftforge.common.ForgeConfigSpec;

public final class PatchClientConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue SINGLE_TRACK_MUSIC;
    public static final ForgeConfigSpec.BooleanValue INCLUDE_STREAMING_RECORDS;

    static {
        var builder = new ForgeConfigSpec.Builder();

        builder.push("music");
        // Defaults to true, so one track at a time is the norm.
        SINGLE_TRACK_MUSIC = builder
                .comment("Allow only one music track at a time. Disable for mods that need layered music or crossfades.")
                .define("singleTrackMusic", true);
        // Defaults to false; RECORDS sounds stay outside the music slot unless enabled.
        INCLUDE_STREAMING_RECORDS = builder
                .comment("Make streaming RECORDS audio, including music discs and some radios, share the music slot.")
                .define("includeStreamingRecords", false);
        builder.pop();

        SPEC = builder.build();
    }

    private PatchClientConfig() {}
}
