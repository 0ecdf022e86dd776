// Stand-in for EtheCore's geometry registry: records what is registered. Its own folder scan is not
// EtheCore's: it only records that it ran.
package it.mralxart.ethecore.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class GeometryRegistry {
    public static final List<ResourceLocation> REGISTERED = new ArrayList<>();
    public static final List<ResourceLocation> SCANNED = new ArrayList<>();

    public static void registerGeometry(ResourceLocation id) {
        REGISTERED.add(id);
    }

    public static void registerGeometryFolder(ResourceLocation folder) {
        lambda$registerGeometryFolder$2(folder);
    }

    private static void lambda$registerGeometryFolder$2(ResourceLocation folder) {
        SCANNED.add(folder);
    }
}
