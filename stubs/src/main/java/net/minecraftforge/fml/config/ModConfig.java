// Stand-in for Forge's mod config: only the kinds of config file.
package net.minecraftforge.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private ModConfig() {}
}
