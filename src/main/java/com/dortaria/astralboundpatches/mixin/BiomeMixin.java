/*
 * Applies an empty mixin to Biome, adding no members or injections.
 */
package com.dortaria.astralboundpatches.mixin;

import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(Biome.class)
public abstract class BiomeMixin {
}
