// Stand-in for Amendments' client resource generator: the jukebox step takes a disc texture's palette
// through the mask, in the compiler-named lambda that the patch targets, and uses it as a Palette,
// as a generator that recolours with it would, collecting its colours.
package net.mehvahdjukaar.amendments.client;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.moonlight.api.resources.textures.Palette;
import net.mehvahdjukaar.moonlight.api.resources.textures.TextureImage;

public class ClientResourceGenerator {
    public List<Integer> generateJukeboxAssets(TextureImage disc, TextureImage mask) {
        List<Integer> colors = new ArrayList<>();
        lambda$generateJukeboxAssets$7(colors, disc, mask);
        return colors;
    }

    private void lambda$generateJukeboxAssets$7(List<Integer> colors, TextureImage disc, TextureImage mask) {
        Palette palette = Palette.fromImage(disc, mask);
        colors.addAll(palette.getValues());
    }
}
