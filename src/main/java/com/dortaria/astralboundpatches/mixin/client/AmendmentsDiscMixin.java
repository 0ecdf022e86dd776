/*
 * Wraps one Palette.fromImage call inside Amendments' jukebox asset lambda, so DiscPaletteMask
 * receives the image and mask first. It runs the real extraction through the supplied callback
 * with whatever image and mask it passes on, and its return value becomes the palette.
 */
package com.dortaria.astralboundpatches.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.dortaria.astralboundpatches.client.DiscPaletteMask;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;

/**
 * Routes the palette extraction in Amendments' jukebox asset generation
 * through DiscPaletteMask. require = 0 keeps this silent when the target
 * method is not found.
 */
@Pseudo
@Mixin(targets = "net.mehvahdjukaar.amendments.client.ClientResourceGenerator", remap = false)
public abstract class AmendmentsDiscMixin {
    @WrapOperation(
            method = "lambda$generateJukeboxAssets$7",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/mehvahdjukaar/moonlight/api/resources/textures/Palette;fromImage(Lnet/mehvahdjukaar/moonlight/api/resources/textures/TextureImage;Lnet/mehvahdjukaar/moonlight/api/resources/textures/TextureImage;)Lnet/mehvahdjukaar/moonlight/api/resources/textures/Palette;"
            ),
            require = 0
    )
    @Coerce
    private Object astralboundpatches$discMask(
            @Coerce Object image,
            @Coerce Object mask,
            Operation<Object> original
    ) {
        // The wrapped fromImage runs only if DiscPaletteMask invokes this callback, and it
        // receives the adapted pair rather than the original arguments.
        return DiscPaletteMask.apply(image, mask, (adaptedImage, adaptedMask) ->
                original.call(adaptedImage, adaptedMask));
    }
}
