/*
 * Intercepts a lambda in EtheCore's geometry folder registration, supplying the .geo.json suffix
 * and the registry's registerGeometry as the callback for each matching file.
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

/**
 * Hands EtheCore's geometry folder scan to OptionalResourceFolders; when it
 * handles the folder, the original scan is skipped.
 */
@Pseudo
@Mixin(targets = "it.mralxart.ethecore.registry.GeometryRegistry", remap = false)
public abstract class EthecoreGeometryMixin {
    /**
     * Shadow stub for the registry's static registerGeometry, passed below as a method reference.
     * Once applied, calls reach the real method rather than this AssertionError body.
     */
    @Shadow
    public static void registerGeometry(ResourceLocation resourceLocation) {
        throw new AssertionError();
    }

    /**
     * require = 0 keeps startup going if the lambda name differs; the original folder scan then
     * runs as usual.
     */
    @Inject(method = "lambda$registerGeometryFolder$2", at = @At("HEAD"), cancellable = true, require = 0)
    private static void astralboundpatches$scanGeometry(ResourceLocation folder, CallbackInfo ci) {
        if (OptionalResourceFolders.register(folder, ".geo.json", EthecoreGeometryMixin::registerGeometry)) {
            ci.cancel();
        }
    }
}
