// Stand-in for the game's sound manager, which sound instances resolve their sound against.
package net.minecraft.client.sounds;

public class SoundManager {
}
