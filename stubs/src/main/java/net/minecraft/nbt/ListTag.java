// Stand-in for the game's list tag: [a,b].
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.stream.Collectors;

/**
 * This list accepts mixed tag types. The game's list rejects them.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public String toString() {
        return stream().map(Object::toString).collect(Collectors.joining(",", "[", "]"));
    }
}
