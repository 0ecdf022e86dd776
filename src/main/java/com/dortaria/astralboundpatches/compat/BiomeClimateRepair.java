/*
 * Rewrites reads of two Biome instance fields into calls to matching no-argument instance getters,
 * working directly on the class node. apply accepts only the Biome class and sums the counts from
 * two redirect calls, one per field/getter pair. redirect finds the field under either of its two
 * names and the getter by name and descriptor, and returns 0 if either is absent. It then replaces
 * each matching GETFIELD with an INVOKEVIRTUAL of the getter.
 */
package com.dortaria.astralboundpatches.compat;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public final class BiomeClimateRepair {
    private static final String BIOME = "net/minecraft/world/level/biome/Biome";

    private BiomeClimateRepair() {}

    public static int apply(ClassNode biome) {
        if (!biome.name.equals(BIOME)) return 0;
        return redirect(biome, "climateSettings", "f_47437_", "Lnet/minecraft/world/level/biome/Biome$ClimateSettings;",
                "getModifiedClimateSettings") + redirect(biome, "specialEffects", "f_47443_",
                "Lnet/minecraft/world/level/biome/BiomeSpecialEffects;", "getModifiedSpecialEffects");
    }

    private static int redirect(ClassNode biome, String dev, String srg, String descriptor, String methodName) {
        // The field may carry either of its two names, depending on the runtime naming. Static
        // fields are excluded because only an instance field fits the GETFIELD form matched below.
        FieldNode field = biome.fields.stream().filter(f -> f.desc.equals(descriptor) &&
                (f.name.equals(dev) || f.name.equals(srg)) && (f.access & Opcodes.ACC_STATIC) == 0).findFirst().orElse(null);
        MethodNode getter = biome.methods.stream().filter(m -> m.name.equals(methodName) && m.desc.equals("()" + descriptor)
                && (m.access & Opcodes.ACC_STATIC) == 0).findFirst().orElse(null);
        if (field == null || getter == null) return 0;
        int changed = 0;
        for (MethodNode method : biome.methods) {
            // Methods sharing the getter's descriptor are skipped so the getter keeps reading the
            // raw field instead of calling itself. Any other no-argument method returning the same
            // type is skipped as well.
            if (method.desc.equals(getter.desc)) continue;
            // Walking an array snapshot lets nodes be replaced in the list without disturbing the
            // loop.
            for (AbstractInsnNode insn : method.instructions.toArray()) {
                if (insn instanceof FieldInsnNode read && read.getOpcode() == Opcodes.GETFIELD && read.owner.equals(BIOME)
                        && read.name.equals(field.name) && read.desc.equals(descriptor)) {
                    // A swap in place is enough because the stack effect is identical: GETFIELD
                    // and a no-argument INVOKEVIRTUAL both pop the Biome reference and push one
                    // value of the same type.
                    method.instructions.set(read, new MethodInsnNode(Opcodes.INVOKEVIRTUAL, BIOME,
                            getter.name, getter.desc, false));
                    changed++;
                }
            }
        }
        return changed;
    }
}
