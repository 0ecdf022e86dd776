// Stand-in for the game's item; a registered item is all that the jobs here look at.
package net.minecraft.world.item;

public class Item {
}
