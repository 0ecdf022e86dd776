// Stand-in for the game's biome with Forge's patch: the climate and effects fields, a few of the
// game's methods that read them directly, and Forge's getters of what biome modifiers changed.
package net.minecraft.world.level.biome;

import net.minecraftforge.common.world.ModifiableBiomeInfo;

public final class Biome {
    private final ClimateSettings climateSettings;
    private final BiomeSpecialEffects specialEffects;
    private final ModifiableBiomeInfo modifiableBiomeInfo = new ModifiableBiomeInfo();

    public Biome(ClimateSettings climateSettings, BiomeSpecialEffects specialEffects) {
        this.climateSettings = climateSettings;
        this.specialEffects = specialEffects;
    }

    public ModifiableBiomeInfo modifiableBiomeInfo() { return modifiableBiomeInfo; }

    public ClimateSettings getModifiedClimateSettings() {
        return modifiableBiomeInfo.climateSettings != null ? modifiableBiomeInfo.climateSettings : climateSettings;
    }

    public BiomeSpecialEffects getModifiedSpecialEffects() {
        return modifiableBiomeInfo.specialEffects != null ? modifiableBiomeInfo.specialEffects : specialEffects;
    }

    public boolean hasPrecipitation() { return climateSettings.hasPrecipitation(); }

    public float getBaseTemperature() { return climateSettings.temperature(); }

    public int getFogColor() { return specialEffects.getFogColor(); }

    /**
     * Keeps two of the game's four fields, with no temperature modifier or downfall.
     */
    public record ClimateSettings(boolean hasPrecipitation, float temperature) {}
}
