/*
 * Runs at the head of a lambda inside EtheCore's animation folder registration. It passes the
 * folder, the .animation.json suffix and the registry's own registerAnimation to
 * OptionalResourceFolders.register. The original lambda body is cancelled only when that call
 * returns true.
 */
package com.dortaria.astralboundpatches.mixin;

import com.dortaria.astralboundpatches.compat.OptionalResourceFolders;

import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "it.mralxart.ethecore.registry.AnimationRegistry", remap = false)
public abstract class EthecoreAnimationMixin {
    /**
     * Shadow stub bound to the registry's static method once the mixin applies. The AssertionError
     * body is never the code that runs after that.
     */
    @Shadow
    public static void registerAnimation(ResourceLocation resourceLocation) {
        throw new AssertionError();
    }

    /**
     * require = 0 lets loading continue when this lambda name is absent, in which case the
     * original scan runs unchanged.
     */
    @Inject(method = "lambda$registerAnimationsFolder$2", at = @At("HEAD"), cancellable = true, require = 0)
    private static void astralboundpatches$scanAnimations(ResourceLocation folder, CallbackInfo ci) {
        if (OptionalResourceFolders.register(folder, ".animation.json", EthecoreAnimationMixin::registerAnimation)) {
            ci.cancel();
        }
    }
}
