// Stand-in for the game's built-in registries: items hold what the host registers; mob effects hold
// the vanilla effects under their vanilla numeric ids.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /**
     * Empty until code registers into it, unlike the game, where it holds every vanilla item.
     */
    public static final Registry<Item> f_257033_ = new Registry<>();
    public static final Registry<MobEffect> f_256974_ = new Registry<>();

    static {
        String[] effects = {"speed", "slowness", "haste", "mining_fatigue", "strength", "instant_health",
                "instant_damage", "jump_boost", "nausea", "regeneration", "resistance", "fire_resistance",
                "water_breathing", "invisibility", "blindness", "night_vision", "hunger", "weakness", "poison",
                "wither", "health_boost", "absorption", "saturation", "glowing", "levitation", "luck", "unluck",
                "slow_falling", "conduit_power", "dolphins_grace", "bad_omen", "hero_of_the_village", "darkness"};
        for (int i = 0; i < effects.length; i++) {
            Registry.registerMapping(f_256974_, i + 1, new ResourceLocation(effects[i]), new MobEffect());
        }
    }

    private BuiltInRegistries() {}
}
