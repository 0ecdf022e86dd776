// Stand-in for the game's resource manager over a stack of packs of one type; the pack pushed last
// is on top.
package net.minecraft.server.packs.resources;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class FallbackResourceManager implements ResourceManager {
    private final List<PackResources> fallbacks = new ArrayList<>();
    private final PackType type;

    /**
     * Takes no namespace and serves ids of any, unlike the game, whose fallback manager is built
     * for one namespace; this stub also reads no .mcmeta metadata and applies no pack filters.
     */
    public FallbackResourceManager(PackType type) {
        this.type = type;
    }

    public void push(PackResources pack) {
        fallbacks.add(pack);
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        return getResource(id);
    }

    public Optional<Resource> getResource(ResourceLocation id) {
        for (int i = fallbacks.size() - 1; i >= 0; i--) {
            var stream = fallbacks.get(i).getResource(type, id);
            if (stream != null) return Optional.of(new Resource(fallbacks.get(i), stream));
        }
        return Optional.empty();
    }

    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        for (PackResources pack : fallbacks) {
            pack.listResources(type, path).forEach((id, stream) -> {
                if (filter.test(id)) found.put(id, new Resource(pack, stream));
            });
        }
        return found;
    }

    public List<Resource> getResourceStack(ResourceLocation id) {
        List<Resource> stack = new ArrayList<>();
        for (PackResources pack : fallbacks) {
            var stream = pack.getResource(type, id);
            if (stream != null) stack.add(new Resource(pack, stream));
        }
        return stack;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new LinkedHashMap<>();
        for (PackResources pack : fallbacks) {
            pack.listResources(type, path).forEach((id, stream) -> {
                if (filter.test(id)) found.computeIfAbsent(id, key -> new ArrayList<>()).add(new Resource(pack, stream));
            });
        }
        return found;
    }
}
