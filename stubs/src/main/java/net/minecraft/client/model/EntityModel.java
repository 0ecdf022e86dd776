// Stand-in for the game's entity model: a draw colours its vertices with the given tint.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

public class EntityModel {
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
        buffer.color(red, green, blue, alpha);
    }
}
