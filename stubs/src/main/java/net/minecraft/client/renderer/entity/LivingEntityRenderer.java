// Stand-in for the game's living entity renderer: render draws the model once, untinted.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;

public class LivingEntityRenderer {
    protected final EntityModel model;

    public LivingEntityRenderer(EntityModel model) {
        this.model = model;
    }

    public void render(PoseStack pose, VertexConsumer buffer, int packedLight) {
        model.m_7695_(pose, buffer, packedLight, 0, 1.0F, 1.0F, 1.0F, 1.0F);
    }
}
