// Stand-in for Mojang's pose stack; the draws here pass it along untouched.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
