/*
 * Checks BiomeClimateRepair, which rewrites Biome's field reads so that the game's own getters see
 * climate and effects set through modifiableBiomeInfo. The first test replaces a biome's
 * modifiable climate and effects and reads them back through the ordinary getters. The second runs
 * apply on freshly read ASM trees of Biome.class, edits a copy for each case, and checks how many
 * reads are rewritten and that the getModified getters still read fields themselves.
 */
package com.dortaria.astralboundpatches.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSpecialEffects;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;

class BiomeClimateRepairTest {
    @Test
    void theGamesOwnMethodsSeeWhatBiomeModifiersChanged() {
        // The constructor gives precipitation true, 0.5 and fog 0x111111, and the asserts expect
        // the replaced values instead, so each getter must go through the modified info.
        var biome = new Biome(new Biome.ClimateSettings(true, 0.5F), new BiomeSpecialEffects(0x111111));
        biome.modifiableBiomeInfo().climateSettings = new Biome.ClimateSettings(false, 0.9F);
        biome.modifiableBiomeInfo().specialEffects = new BiomeSpecialEffects(0x222222);

        assertEquals(0.9F, biome.getBaseTemperature());
        assertFalse(biome.hasPrecipitation());
        assertEquals(0x222222, biome.getFogColor());
    }

    /**
     * Each call parses the class bytes again, so each case can rename or strip its own copy
     * without affecting the others.
     */
    private static ClassNode unpatchedBiome() throws IOException {
        var node = new ClassNode();
        try (var bytes = ClassLoader.getSystemResourceAsStream("net/minecraft/world/level/biome/Biome.class")) {
            new ClassReader(bytes).accept(node, 0);
        }
        return node;
    }

    /**
     * True when any instruction in the method is a GETFIELD.
     */
    private static boolean readsField(MethodNode method) {
        return Arrays.stream(method.instructions.toArray()).anyMatch(insn -> insn.getOpcode() == Opcodes.GETFIELD);
    }

    @Test
    void onlyBiomeReadsWithAGetterOutsideTheGettersAreRewritten() throws IOException {
        var other = unpatchedBiome();
        other.name = "net/minecraft/world/level/biome/Other";
        // After renaming, apply rewrites 0 reads, so it acts only on the class named Biome.
        assertEquals(0, BiomeClimateRepair.apply(other));

        var noEffectsGetter = unpatchedBiome();
        // Removing getModifiedSpecialEffects leaves only the reads that still have a getter to
        // call.
        noEffectsGetter.methods.removeIf(method -> method.name.equals("getModifiedSpecialEffects"));
        // Only the two climate reads; the fog colour read has no getter to call.
        assertEquals(2, BiomeClimateRepair.apply(noEffectsGetter));

        var biome = unpatchedBiome();
        // 3 is the two climate reads plus the fog colour read.
        assertEquals(3, BiomeClimateRepair.apply(biome));
        for (MethodNode method : biome.methods) {
            // Reads inside the getModified methods are not rewritten, so each still contains a
            // GETFIELD.
            if (method.name.startsWith("getModified")) assertTrue(readsField(method), method.name);
        }
    }
}
