// Stand-in for the game's biome effects: the fog colour is all that the jobs here read.
package net.minecraft.world.level.biome;

public class BiomeSpecialEffects {
    private final int fogColor;

    public BiomeSpecialEffects(int fogColor) { this.fogColor = fogColor; }

    public int getFogColor() { return fogColor; }
}
