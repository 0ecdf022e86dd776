// Stand-in for the game's int tag.
package net.minecraft.nbt;

public record IntTag(int value) implements Tag {
    @Override public String toString() { return Integer.toString(value); }
}
