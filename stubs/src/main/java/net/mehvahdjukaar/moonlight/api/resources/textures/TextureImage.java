// Stand-in for Moonlight's texture image: an ARGB pixel sheet whose frames, of the size that the
// animation metadata gives (the whole sheet without it), lie row by row; a closed image holds no
// pixels.
package net.mehvahdjukaar.moonlight.api.resources.textures;

import javax.annotation.Nullable;

import net.minecraft.client.resources.metadata.animation.AnimationMetadataSection;

public class TextureImage implements AutoCloseable {
    private final int width;
    private final int height;
    @Nullable
    private final AnimationMetadataSection metadata;
    private int[] pixels;

    protected TextureImage(int width, int height, @Nullable AnimationMetadataSection metadata) {
        this.width = width;
        this.height = height;
        this.metadata = metadata;
        this.pixels = new int[width * height];
    }

    public static TextureImage createNew(int width, int height, @Nullable AnimationMetadataSection metadata) {
        return new TextureImage(width, height, metadata);
    }

    @Nullable
    public AnimationMetadataSection getMcMeta() { return metadata; }

    public int imageWidth() { return width; }

    public int imageHeight() { return height; }

    public int frameWidth() { return metadata == null ? width : metadata.frameWidth(); }

    public int frameHeight() { return metadata == null ? height : metadata.frameHeight(); }

    public int frameCount() { return width / frameWidth() * (height / frameHeight()); }

    public int getFrameStartX(int frame) { return frame % (width / frameWidth()) * frameWidth(); }

    public int getFrameStartY(int frame) { return frame / (width / frameWidth()) * frameHeight(); }

    public int getPixel(int x, int y) { return pixels()[index(x, y)]; }

    public void setPixel(int x, int y, int color) { pixels()[index(x, y)] = color; }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("Pixel " + x + "," + y + " outside the " + width + "x" + height + " image");
        }
        return y * width + x;
    }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is closed");
        return pixels;
    }

    @Override
    public void close() { pixels = null; }
}
