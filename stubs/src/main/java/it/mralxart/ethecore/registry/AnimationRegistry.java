// Stand-in for EtheCore's animation registry: records what is registered. Its own folder scan is not
// EtheCore's: it only records that it ran.
package it.mralxart.ethecore.registry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

public class AnimationRegistry {
    public static final List<ResourceLocation> REGISTERED = new ArrayList<>();
    public static final List<ResourceLocation> SCANNED = new ArrayList<>();

    public static void registerAnimation(ResourceLocation id) {
        REGISTERED.add(id);
    }

    public static void registerAnimationsFolder(ResourceLocation folder) {
        lambda$registerAnimationsFolder$2(folder);
    }

    private static void lambda$registerAnimationsFolder$2(ResourceLocation folder) {
        SCANNED.add(folder);
    }
}
