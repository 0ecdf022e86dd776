// Stand-in for the game's texture animation metadata: the size of one frame.
package net.minecraft.client.resources.metadata.animation;

public record AnimationMetadataSection(int frameWidth, int frameHeight) {}
