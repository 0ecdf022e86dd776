/*
 * Gates three optional mixins on the layout of their target's bytecode, and runs
 * BiomeClimateRepair before the Biome mixin applies. For each of the three, shouldApplyMixin loads
 * the target's class node and asks supportsOptionalTarget whether the expected methods exist. It
 * logs a warning when they don't, and skips the mixin silently when the class can't be read. Every
 * other mixin is always applied. preApply rewrites the Biome class node before BiomeMixin is
 * merged into it.
 */
package com.dortaria.astralboundpatches.compat;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.service.MixinService;

public final class PatchMixinPlugin implements IMixinConfigPlugin {
    @Override public void onLoad(String mixinPackage) {}
    @Override public String getRefMapperConfig() { return null; }
    @Override
    public boolean shouldApplyMixin(String target, String mixin) {
        // The three optional mixins are recognized by the ending of their class name.
        if (!mixin.endsWith("EthecoreGeometryMixin") && !mixin.endsWith("EthecoreAnimationMixin")
                && !mixin.endsWith("AmendmentsDiscMixin")) return true;
        try {
            ClassNode node = MixinService.getService().getBytecodeProvider().getClassNode(target);
            boolean supported = supportsOptionalTarget(node, mixin);
            if (!supported) LoggerFactory.getLogger("Astralbound Patches").warn(
                    "Skipping optional repair {} because {} has an unrecognized method layout", mixin, target);
            return supported;
        } catch (IOException | ClassNotFoundException missing) {
            return false;
        }
    }
    public static boolean supportsOptionalTarget(ClassNode node, String mixin) {
        if (mixin.endsWith("AmendmentsDiscMixin")) {
            // Among methods with this lambda name, there must be exactly one call to
            // Palette.fromImage with this descriptor; zero calls or two or more reject the target.
            return node.methods.stream().filter(m -> m.name.equals("lambda$generateJukeboxAssets$7"))
                    .flatMap(m -> Arrays.stream(m.instructions.toArray()))
                    .filter(i -> i instanceof MethodInsnNode call && call.owner.equals(
                            "net/mehvahdjukaar/moonlight/api/resources/textures/Palette") && call.name.equals("fromImage")
                            && call.desc.equals("(Lnet/mehvahdjukaar/moonlight/api/resources/textures/TextureImage;"
                            + "Lnet/mehvahdjukaar/moonlight/api/resources/textures/TextureImage;)"
                            + "Lnet/mehvahdjukaar/moonlight/api/resources/textures/Palette;"))
                    .count() == 1;
        }
        // The geometry and animation variants each need their own pair of names. Both must exist
        // as static methods that take one ResourceLocation and return void.
        boolean geometry = mixin.endsWith("EthecoreGeometryMixin");
        String scan = geometry ? "lambda$registerGeometryFolder$2" : "lambda$registerAnimationsFolder$2";
        String register = geometry ? "registerGeometry" : "registerAnimation";
        return Stream.of(scan, register).allMatch(name -> node.methods.stream().anyMatch(m ->
                m.name.equals(name) && m.desc.equals("(Lnet/minecraft/resources/ResourceLocation;)V")
                        && (m.access & Opcodes.ACC_STATIC) != 0));
    }
    @Override public void acceptTargets(Set<String> mine, Set<String> others) {}
    @Override public List<String> getMixins() { return null; }
    /**
     * Running in preApply means the field reads are already rewritten before BiomeMixin is merged
     * into the node.
     */
    @Override public void preApply(String target, ClassNode node, String mixin, IMixinInfo info) {
        if (mixin.equals("com.dortaria.astralboundpatches.mixin.BiomeMixin")) {
            int changed = BiomeClimateRepair.apply(node);
            // The log line appears only when at least one read was replaced.
            if (changed > 0) LoggerFactory.getLogger("Astralbound Patches")
                    .info("Restored {} Forge biome climate/effects reads after access transformation", changed);
        }
    }
    @Override public void postApply(String target, ClassNode node, String mixin, IMixinInfo info) {}
}
