// Stand-in for the game's compound tag: {key:value,...} with the keys sorted, a key quoted when it
// holds other characters than letters, digits and ._+-.
package net.minecraft.nbt;

import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new TreeMap<>();

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    public void m_128359_(String key, String value) { tags.put(key, StringTag.m_129297_(value)); }

    public void m_128405_(String key, int value) { tags.put(key, new IntTag(value)); }

    public void m_128344_(String key, byte value) { tags.put(key, new ByteTag(value)); }

    public void m_128379_(String key, boolean value) { m_128344_(key, (byte) (value ? 1 : 0)); }

    @Override public String toString() {
        return tags.entrySet().stream()
                .map(tag -> (tag.getKey().matches("[A-Za-z0-9._+-]+") ? tag.getKey()
                        : StringTag.quoteAndEscape(tag.getKey())) + ":" + tag.getValue())
                .collect(Collectors.joining(",", "{", "}"));
    }
}
