// Stand-in for the game's tag entry: an element or a tag reference, required or optional.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public class TagEntry {
    private final ResourceLocation id;
    private final boolean tag;
    private final boolean required;

    TagEntry(ResourceLocation id, boolean tag, boolean required) {
        this.id = id;
        this.tag = tag;
        this.required = required;
    }

    public static TagEntry m_215943_(ResourceLocation id) {
        return new TagEntry(id, false, false);
    }

    public ResourceLocation getId() { return id; }

    public boolean isRequired() { return required; }

    public boolean isTag() { return tag; }
}
