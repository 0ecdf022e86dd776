// Stand-in for Forge's modifiable biome info: what biome modifiers set, null where they changed
// nothing.
package net.minecraftforge.common.world;

import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSpecialEffects;

public final class ModifiableBiomeInfo {
    public Biome.ClimateSettings climateSettings;
    public BiomeSpecialEffects specialEffects;
}
