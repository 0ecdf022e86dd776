// Stand-in for MixinSquared's step that, before Mixin applies a mixin, hands each annotation of its
// handler methods to the adjusters registered through ServiceLoader and keeps what they return.
package com.bawnorton.mixinsquared.adjuster;

import com.bawnorton.mixinsquared.adjuster.tools.AdjustableAnnotationNode;
import com.bawnorton.mixinsquared.api.MixinAnnotationAdjuster;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.Mixin;

public final class MixinAnnotationAdjusterApplier {
    private static final Set<String> ADJUSTING = ConcurrentHashMap.newKeySet();
    private static List<MixinAnnotationAdjuster> adjusters;

    private MixinAnnotationAdjusterApplier() {}

    /** Returns whether an adjuster changed an annotation. */
    public static boolean apply(ClassNode mixin) {
        AnnotationNode annotation = mixin.invisibleAnnotations == null ? null : mixin.invisibleAnnotations.stream()
                .filter(node -> node.desc.equals(Type.getDescriptor(Mixin.class))).findFirst().orElse(null);
        String name = mixin.name.replace('/', '.');
        // A read of the mixin while it is being adjusted (the one Mixin's ClassInfo makes) gets it
        // as written.
        if (annotation == null || !ADJUSTING.add(name)) return false;
        try {
            List<String> targets = new ArrayList<>();
            for (int i = 0; i < annotation.values.size(); i += 2) {
                if (!List.of("value", "targets").contains(annotation.values.get(i))) continue;
                for (Object target : (List<?>) annotation.values.get(i + 1)) {
                    targets.add(target instanceof Type type ? type.getClassName() : ((String) target).replace('/', '.'));
                }
            }
            // Loaded once, on the first mixin read, when the mods' classes are on the class path.
            if (adjusters == null) {
                adjusters = ServiceLoader.load(MixinAnnotationAdjuster.class).stream().map(ServiceLoader.Provider::get).toList();
            }
            boolean changed = false;
            for (MethodNode method : mixin.methods) {
                changed |= adjust(targets, name, method, method.visibleAnnotations);
                changed |= adjust(targets, name, method, method.invisibleAnnotations);
            }
            return changed;
        } finally {
            ADJUSTING.remove(name);
        }
    }

    private static boolean adjust(List<String> targets, String mixin, MethodNode method,
                                  List<AnnotationNode> annotations) {
        if (annotations == null) return false;
        boolean changed = false;
        for (int i = 0; i < annotations.size(); i++) {
            AdjustableAnnotationNode original = AdjustableAnnotationNode.fromNode(annotations.get(i));
            AdjustableAnnotationNode adjusted = original;
            for (MixinAnnotationAdjuster adjuster : adjusters) {
                adjusted = adjuster.adjust(targets, mixin, method, adjusted);
            }
            if (adjusted != original) {
                annotations.set(i, adjusted);
                changed = true;
            }
        }
        return changed;
    }
}
