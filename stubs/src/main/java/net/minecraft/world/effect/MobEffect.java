// Stand-in for the game's mob effect; its registry id is all that the jobs here look at.
package net.minecraft.world.effect;

public class MobEffect {
}
