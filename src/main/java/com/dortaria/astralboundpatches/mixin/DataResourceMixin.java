/*
 * Hooks the return of four lookup methods on the fallback resource manager: single lookup,
 * listing, stack lookup and stack listing. Each hook first reads the manager's pack type through
 * the generated accessor and returns early unless it is server data. For server data, the hook
 * hands the result, plus an existence check bound to this same manager, to DataResourceRepair. The
 * return value is swapped only when the helper gives back a different object, so an identical
 * reference keeps the original result.
 */
package com.dortaria.astralboundpatches.mixin;

import com.dortaria.astralboundpatches.data.DataResourceRepair;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.FallbackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes server-data resources returned by the resource manager through
 * DataResourceRepair, replacing the result when a repaired copy is produced.
 */
@Mixin(FallbackResourceManager.class)
public abstract class DataResourceMixin {
    /**
     * Generated getter for the target's private type field, which the hooks use to tell
     * server-data managers from client-resource managers.
     */
    @Accessor("type")
    public abstract PackType astralboundpatches$getDataPackType();

    /**
     * Supplied to every repair call as a predicate, so the helper tests whether an id resolves
     * through the same manager being queried. It does this by casting this to ResourceManager and
     * checking whether m_213713_ returns a non-empty Optional.
     */
    @Unique
    private boolean astralboundpatches$exists(ResourceLocation id) {
        // Checks whether this manager can resolve the given id.
        return ((ResourceManager) (Object) this).m_213713_(id).isPresent();
    }

    /**
     * Runs after getResource has produced its result. An empty Optional is skipped by ifPresent,
     * so only resources that were found are offered for repair.
     */
    @Inject(method = "getResource", at = @At("RETURN"), cancellable = true)
    private void astralboundpatches$data(ResourceLocation id, CallbackInfoReturnable<Optional<Resource>> ci) {
        if (this.astralboundpatches$getDataPackType() != PackType.SERVER_DATA) {
            return;
        }
        ci.getReturnValue().ifPresent(original -> {
            Resource replacement = DataResourceRepair.wrap(id, original, this::astralboundpatches$exists);
            // Reference comparison: a distinct object means the helper produced a repaired copy,
            // while the same instance leaves the callback's result in place.
            if (replacement != original) {
                ci.setReturnValue(Optional.of(replacement));
            }
        });
    }

    /**
     * Same pattern for listResources, applied to the whole id-to-resource map at once rather than
     * per entry.
     */
    @Inject(method = "listResources", at = @At("RETURN"), cancellable = true)
    private void astralboundpatches$dataMap(String path, Predicate<ResourceLocation> filter,
                                            CallbackInfoReturnable<Map<ResourceLocation, Resource>> ci) {
        if (this.astralboundpatches$getDataPackType() != PackType.SERVER_DATA) {
            return;
        }
        Map<ResourceLocation, Resource> original = ci.getReturnValue();
        Map<ResourceLocation, Resource> replacement = DataResourceRepair.wrapMap(original, this::astralboundpatches$exists);
        if (replacement != original) {
            ci.setReturnValue(replacement);
        }
    }

    /**
     * Same pattern for getResourceStack. The id is passed along so the helper knows which location
     * the list of resources belongs to.
     */
    @Inject(method = "getResourceStack", at = @At("RETURN"), cancellable = true)
    private void astralboundpatches$dataStack(ResourceLocation id, CallbackInfoReturnable<List<Resource>> ci) {
        if (this.astralboundpatches$getDataPackType() != PackType.SERVER_DATA) {
            return;
        }
        List<Resource> original = ci.getReturnValue();
        List<Resource> replacement = DataResourceRepair.wrapStack(id, original, this::astralboundpatches$exists);
        if (replacement != original) {
            ci.setReturnValue(replacement);
        }
    }

    /**
     * Same pattern for listResourceStacks, where each id maps to its list of resources.
     */
    @Inject(method = "listResourceStacks", at = @At("RETURN"), cancellable = true)
    private void astralboundpatches$dataStacks(String path, Predicate<ResourceLocation> filter,
                                               CallbackInfoReturnable<Map<ResourceLocation, List<Resource>>> ci) {
        if (this.astralboundpatches$getDataPackType() != PackType.SERVER_DATA) {
            return;
        }
        Map<ResourceLocation, List<Resource>> original = ci.getReturnValue();
        Map<ResourceLocation, List<Resource>> replacement = DataResourceRepair.wrapStacks(original, this::astralboundpatches$exists);
        if (replacement != original) {
            ci.setReturnValue(replacement);
        }
    }
}
