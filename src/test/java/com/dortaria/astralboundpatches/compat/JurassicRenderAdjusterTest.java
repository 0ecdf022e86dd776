/*
 * Checks JurassicRenderAdjuster, a MixinSquared adjuster for Jurassic Reborn's renderMixin tint
 * handler, so that the handler no longer replaces the entity draw call and other wrappers of that
 * draw still run. The first test renders through LivingEntityRenderer and records each draw in
 * EVENTS. The second calls adjust directly with a hand-built handler and annotation nodes, showing
 * which inputs come back untouched and which shape is refused.
 */
package com.dortaria.astralboundpatches.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bawnorton.mixinsquared.adjuster.tools.AdjustableAnnotationNode;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.junit.jupiter.api.Test;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;

public class JurassicRenderAdjusterTest {
    /**
     * Public and static so the test's RenderWrapMixin, named in the comment below, can add "wrap"
     * and "unwrap" to the same list as the draws.
     */
    public static final List<String> EVENTS = new ArrayList<>();

    @Test
    void theNormalPassRunsThroughOtherWrappersOfTheDraw() {
        // The consumer records each draw's colour. The expected order shows the red tint pass
        // drawn outside the wrapper and the white normal pass inside it.
        new LivingEntityRenderer(new EntityModel()).render(new PoseStack(), (red, green, blue, alpha) -> {
            EVENTS.add("draw " + red + "," + green + "," + blue);
            return null;
        }, 15);
        // The test's own wrapper (testmixin.RenderWrapMixin) runs around the normal pass only; as a
        // Redirect the tint handler would replace the call, and the wrapper would run around both.
        assertEquals(List.of("draw 1.0,0.0,0.0", "wrap", "draw 1.0,1.0,1.0", "unwrap"), EVENTS);
    }

    @Test
    void otherAnnotationsComeBackUntouchedAndOtherShapesFail() {
        var adjuster = new JurassicRenderAdjuster();
        var targets = List.of(JurassicRenderAdjuster.TARGET);
        // The handler has the expected name and descriptor, but its body is a bare RETURN with no
        // draw call.
        var handler = new MethodNode(Opcodes.ACC_PRIVATE, "renderMixin", JurassicRenderAdjuster.HANDLER, null, null);
        handler.instructions.add(new InsnNode(Opcodes.RETURN));
        var redirect = new AdjustableAnnotationNode(Type.getDescriptor(Redirect.class));
        var inject = new AdjustableAnnotationNode(Type.getDescriptor(Inject.class));

        // A different mixin class name gets the same annotation object back.
        assertSame(redirect, adjuster.adjust(targets, "other.Mixin", handler, redirect));
        // The right mixin class with a method other than renderMixin is also left alone.
        assertSame(redirect, adjuster.adjust(targets, JurassicRenderAdjuster.MIXIN,
                new MethodNode(Opcodes.ACC_PRIVATE, "other", JurassicRenderAdjuster.HANDLER, null, null), redirect));
        // An Inject on the matching handler is returned untouched, since it is not a Redirect.
        assertSame(inject, adjuster.adjust(targets, JurassicRenderAdjuster.MIXIN, handler, inject));

        // A handler with no draw at all is not the tint hook.
        var failure = assertThrows(IllegalStateException.class,
                () -> adjuster.adjust(targets, JurassicRenderAdjuster.MIXIN, handler, redirect));
        // A Redirect on the matching handler whose body has no draw makes adjust throw instead of
        // returning an annotation.
        assertTrue(failure.getMessage().contains("unsupported Jurassic Reborn renderMixin two render passes"));
    }
}
