/*
 * Wraps the model draw call inside LivingEntityRenderer.render. It appends "wrap" to the test's
 * shared EVENTS list before the draw runs and "unwrap" after it returns, so a test can read from
 * the list's order where the draw happened relative to this wrapper.
 */
package com.dortaria.astralboundpatches.testmixin;

import com.dortaria.astralboundpatches.compat.JurassicRenderAdjusterTest;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Another mod's hook on the same model draw that Jurassic Reborn's tint pass takes over. */
@Mixin(value = LivingEntityRenderer.class, priority = 500)
public abstract class RenderWrapMixin {
    @WrapOperation(method = "render", remap = false, at = @At(value = "INVOKE", remap = false,
            target = "Lnet/minecraft/client/model/EntityModel;m_7695_(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V"))
    private void wrapDraw(EntityModel model, PoseStack pose, VertexConsumer buffer, int light, int overlay,
                          float red, float green, float blue, float alpha, Operation<Void> original) {
        JurassicRenderAdjusterTest.EVENTS.add("wrap");
        // Forwards every argument unchanged, tint included; without this call the draw, and any
        // wrapper nested inside this one, would not run.
        original.call(model, pose, buffer, light, overlay, red, green, blue, alpha);
        JurassicRenderAdjusterTest.EVENTS.add("unwrap");
    }
}
