// Stand-in for the game's pack: resources of one pack by id, and its listing of a folder.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources {
    String packId();

    @Nullable
    IoSupplier<InputStream> getResource(PackType type, ResourceLocation id);

    Map<ResourceLocation, IoSupplier<InputStream>> listResources(PackType type, String path);
}
