// Stand-in for the game's weighted sound events, the set that a sound instance resolves to.
package net.minecraft.client.sounds;

public class WeighedSoundEvents {
}
