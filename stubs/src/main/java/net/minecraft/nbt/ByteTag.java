// Stand-in for the game's byte tag.
package net.minecraft.nbt;

public record ByteTag(byte value) implements Tag {
    @Override public String toString() { return value + "b"; }
}
