// Stand-in for the game's resource manager interface.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

/**
 * Declares just two of the game's many lookup methods.
 */
public interface ResourceManager {
    Optional<Resource> m_213713_(ResourceLocation id);

    Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);
}
