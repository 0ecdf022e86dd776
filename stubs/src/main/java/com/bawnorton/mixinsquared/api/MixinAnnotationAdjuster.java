// Stand-in for MixinSquared's adjuster interface: mods register one through ServiceLoader to change
// the annotations of other mods' mixin handlers before Mixin applies them.
package com.bawnorton.mixinsquared.api;

import com.bawnorton.mixinsquared.adjuster.tools.AdjustableAnnotationNode;

import java.util.List;

import org.objectweb.asm.tree.MethodNode;

public interface MixinAnnotationAdjuster {
    AdjustableAnnotationNode adjust(List<String> targetClassNames, String mixinClassName, MethodNode handlerNode,
                                    AdjustableAnnotationNode annotationNode);
}
