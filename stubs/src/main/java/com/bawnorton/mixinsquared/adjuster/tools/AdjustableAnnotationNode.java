// Stand-in for MixinSquared's annotation node handed to adjusters.
package com.bawnorton.mixinsquared.adjuster.tools;

import java.lang.annotation.Annotation;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;

public class AdjustableAnnotationNode extends AnnotationNode {
    public AdjustableAnnotationNode(String descriptor) {
        super(Opcodes.ASM9, descriptor);
    }

    public boolean is(Class<? extends Annotation> type) {
        return desc.equals(Type.getDescriptor(type));
    }

    public static AdjustableAnnotationNode fromNode(AnnotationNode node) {
        AdjustableAnnotationNode copy = new AdjustableAnnotationNode(node.desc);
        node.accept(copy);
        return copy;
    }
}
