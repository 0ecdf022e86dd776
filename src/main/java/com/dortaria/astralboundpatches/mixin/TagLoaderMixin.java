/*
 * Records each tag loader's directory when it is constructed. After load returns, the resulting
 * map for item tags goes to BielggEchoTags.repair along with the bielgg_spells mod file name. The
 * constructor hook must have run before load so the directory check can match. Loaders for any
 * other directory, or runs without that mod, keep the vanilla result. When the repair reports
 * changed entries, its map replaces the return value and the count is logged.
 */
package com.dortaria.astralboundpatches.mixin;

import com.dortaria.astralboundpatches.AstralboundPatches;
import com.dortaria.astralboundpatches.BielggEchoTags;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModFileInfo;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(TagLoader.class)
public abstract class TagLoaderMixin<T> {
    /**
     * Directory string passed to this loader's constructor; it stays null until the constructor
     * hook at RETURN has run.
     */
    @Unique
    private String astralboundpatches$directory;

    @Inject(
        method = "<init>(Ljava/util/function/Function;Ljava/lang/String;)V",
        at = @At("RETURN")
    )
    private void astralboundpatches$captureDirectory(
        Function<ResourceLocation, Optional<? extends T>> values,
        String directory,
        CallbackInfo callback
    ) {
        this.astralboundpatches$directory = directory;
    }

    @Inject(
        method = "load(Lnet/minecraft/server/packs/resources/ResourceManager;)Ljava/util/Map;",
        at = @At("RETURN"),
        cancellable = true
    )
    private void astralboundpatches$repairEchoTags(
        ResourceManager resources,
        CallbackInfoReturnable<Map<ResourceLocation, List<TagLoader.EntryWithSource>>> callback
    ) {
        // Only the loader built with "tags/items" is patched; every other tag directory returns
        // here untouched.
        if (!"tags/items".equals(this.astralboundpatches$directory)) return;

        var mods = ModList.get();
        // A missing mod list, or a missing bielgg_spells file, leaves the loaded tags as they are.
        if (mods == null) return;

        IModFileInfo bielgg = mods.getModFileById("bielgg_spells");
        if (bielgg == null) return;

        // The mod jar's file name serves as the source label, both for the repair call and for the
        // log message.
        String source = bielgg.getFile().getFileName();

        BielggEchoTags.Result result = BielggEchoTags.repair(
            this.astralboundpatches$directory,
            callback.getReturnValue(),
            source
        );
        // Zero changed entries keeps the original map and skips the log line.
        if (result.changedEntries() == 0) return;

        callback.setReturnValue(result.tags());
        AstralboundPatches.LOGGER.info(
            "Made {} conditional BielGG Echo item references optional while loading tags from {}",
            result.changedEntries(),
            source
        );
    }
}
