// Stand-in for Amendments' client resource generator: the jukebox step takes a disc texture's palette
// through the mask, in the compiler-named lambda that the patch targets.
package net.mehvahdjukaar.amendments.client;

import net.mehvahdjukaar.moonlight.api.resources.textures.Palette;
import net.mehvahdjukaar.moonlight.api.resources.textures.TextureImage;

public class ClientResourceGenerator {
    public Palette generateJukeboxAssets(TextureImage disc, TextureImage mask) {
        return lambda$generateJukeboxAssets$7(disc, mask);
    }

    private Palette lambda$generateJukeboxAssets$7(TextureImage disc, TextureImage mask) {
        return Palette.fromImage(disc, mask);
    }
}
