// Stand-in for the game's NBT tag; toString() writes its SNBT as the game does.
package net.minecraft.nbt;

public interface Tag {
}
