/*
 * Hooks getResource and listResources on the fallback resource manager and passes their results to
 * LocalizedBookRepair. No pack-type check is made, so this applies to every manager instance. A
 * found resource is replaced only when the repair returns a different instance, and an empty
 * Optional is skipped. The listing map is likewise swapped only when the repair returns a new map
 * object.
 */
package com.dortaria.astralboundpatches.mixin.client;

import com.dortaria.astralboundpatches.client.LocalizedBookRepair;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.FallbackResourceManager;
import net.minecraft.server.packs.resources.Resource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(FallbackResourceManager.class)
public abstract class BookResourceMixin {
    @Inject(method = "getResource", at = @At("RETURN"), cancellable = true)
    private void astralboundpatches$book(ResourceLocation id, CallbackInfoReturnable<Optional<Resource>> ci) {
        ci.getReturnValue().ifPresent(resource -> {
            Resource replacement = LocalizedBookRepair.wrap(id, resource);
            if (replacement != resource) {
                ci.setReturnValue(Optional.of(replacement));
            }
        });
    }

    @Inject(method = "listResources", at = @At("RETURN"), cancellable = true)
    private void astralboundpatches$books(String path, Predicate<ResourceLocation> filter,
                                          CallbackInfoReturnable<Map<ResourceLocation, Resource>> ci) {
        Map<ResourceLocation, Resource> original = ci.getReturnValue();
        Map<ResourceLocation, Resource> replacement = LocalizedBookRepair.wrap(original);
        // Reference inequality marks a rebuilt map; an identical reference keeps the original
        // listing.
        if (replacement != original) ci.setReturnValue(replacement);
    }
}
