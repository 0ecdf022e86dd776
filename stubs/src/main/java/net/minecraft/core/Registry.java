// Stand-in for the game's registry: values by id, each with a numeric id.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> byName = new HashMap<>();
    private final Map<T, Integer> toId = new HashMap<>();

    public static <T> T registerMapping(Registry<T> registry, int id, ResourceLocation name, T value) {
        registry.byName.put(name, value);
        registry.toId.put(value, id);
        return value;
    }

    public boolean m_7804_(ResourceLocation name) { return byName.containsKey(name); }

    public T m_7745_(ResourceLocation name) { return byName.get(name); }

    public int m_7447_(T value) { return toId.getOrDefault(value, -1); }
}
