// Stand-in for Mojang's vertex consumer: a model draw hands it the colour of its vertices.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer color(float red, float green, float blue, float alpha);
}
