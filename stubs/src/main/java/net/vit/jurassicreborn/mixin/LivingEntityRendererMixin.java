// Stand-in for Jurassic Reborn's tint mixin: its Redirect handler draws the model twice, a tint pass
// and then the normal pass right before it returns.
package net.vit.jurassicreborn.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {
    @Redirect(method = "render", remap = false, at = @At(value = "INVOKE", remap = false,
            target = "Lnet/minecraft/client/model/EntityModel;m_7695_(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;IIFFFF)V"))
    private void renderMixin(EntityModel model, PoseStack pose, VertexConsumer buffer, int packedLight,
                             int packedOverlay, float red, float green, float blue, float alpha) {
        model.m_7695_(pose, buffer, packedLight, packedOverlay, 1.0F, 0.0F, 0.0F, alpha);
        model.m_7695_(pose, buffer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
