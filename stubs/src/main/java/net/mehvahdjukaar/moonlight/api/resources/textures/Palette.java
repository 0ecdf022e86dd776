// Stand-in for Moonlight's palette: the distinct colours of an image's pixels where the mask's pixel
// at the same place is not transparent (all pixels without a mask).
package net.mehvahdjukaar.moonlight.api.resources.textures;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

public class Palette {
    private final List<Integer> values;

    private Palette(List<Integer> values) { this.values = values; }

    public static Palette fromImage(TextureImage image, @Nullable TextureImage mask) {
        Set<Integer> colors = new LinkedHashSet<>();
        for (int y = 0; y < image.imageHeight(); y++) {
            for (int x = 0; x < image.imageWidth(); x++) {
                if (mask == null || mask.getPixel(x, y) >>> 24 != 0) colors.add(image.getPixel(x, y));
            }
        }
        return new Palette(new ArrayList<>(colors));
    }

    public List<Integer> getValues() { return values; }
}
