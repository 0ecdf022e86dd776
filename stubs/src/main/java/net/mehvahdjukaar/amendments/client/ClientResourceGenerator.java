// Stand-in for Amendments' client resource generator: the jukebox step takes a disc texture's palette
// through the mask, in the compiler-named lambda that the patch targets, and collects it.
package net.mehvahdjukaar.amendments.client;

import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.moonlight.api.resources.textures.Palette;
import net.mehvahdjukaar.moonlight.api.resources.textures.TextureImage;

public class ClientResourceGenerator {
    public List<Palette> generateJukeboxAssets(TextureImage disc, TextureImage mask) {
        List<Palette> palettes = new ArrayList<>();
        lambda$generateJukeboxAssets$7(palettes, disc, mask);
        return palettes;
    }

    private void lambda$generateJukeboxAssets$7(List<Palette> palettes, TextureImage disc, TextureImage mask) {
        palettes.add(Palette.fromImage(disc, mask));
    }
}
