/*
 * Works on the item tag map during tag loading: each match is swapped for an entry built by
 * TagEntry.m_215943_ from the same id, keeping its source and remove flag. The input map and its
 * lists are never modified; changed tags go into copies, and Result carries the map to use and the
 * count of rewritten entries.
 */
package com.dortaria.astralboundpatches;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagEntry;
import net.minecraft.tags.TagLoader;

/**
 * Rewrites the required echo item entries that the Bielgg source contributes to a few curio tags,
 * leaving every other entry untouched.
 */
public final class BielggEchoTags {
    private static final Set<ResourceLocation> TAGS = Set.of(
            new ResourceLocation("curios", "charm"),
            new ResourceLocation("curios", "talent"),
            new ResourceLocation("traveloptics", "echo_curio"));

    private static final Set<ResourceLocation> ECHOES = Set.of(
            new ResourceLocation("bielgg_spells", "shadow_echo"),
            new ResourceLocation("bielgg_spells", "relicron_echo"),
            new ResourceLocation("bielgg_spells", "tainted_echo"),
            new ResourceLocation("bielgg_spells", "unstable_echo"));

    private BielggEchoTags() {}

    public static Result repair(String directory,
                                Map<ResourceLocation, List<TagLoader.EntryWithSource>> input,
                                @Nullable String bielggSource) {
        // Only the item tag directory is handled; with no Bielgg source name nothing can match, so
        // the input comes back with a zero count.
        if (!"tags/items".equals(directory) || bielggSource == null || bielggSource.isBlank()) {
            return new Result(input, 0);
        }

        // Stays null until some tag changes, so an untouched input is returned as the very same
        // map instance.
        Map<ResourceLocation, List<TagLoader.EntryWithSource>> result = null;
        int changed = 0;

        for (var tag : TAGS) {
            var entries = input.get(tag);
            if (entries == null) {
                continue;
            }

            List<TagLoader.EntryWithSource> replacements = null;
            for (int i = 0; i < entries.size(); i++) {
                var original = entries.get(i);
                TagEntry entry = original.f_216042_();

                // Match rule: an added (not removed) entry from exactly that source, required,
                // naming an item rather than a tag, and listed in ECHOES. Example: a charm list of
                // five entries with bielgg_spells:shadow_echo at index 2 gives a copied list with
                // index 2 replaced and changed = 1.
                if (!original.remove()
                        && bielggSource.equals(original.f_216043_())
                        && entry.isRequired()
                        && !entry.isTag()
                        && ECHOES.contains(entry.getId())) {
                    if (replacements == null) {
                        replacements = new ArrayList<>(entries);
                    }
                    replacements.set(i, new TagLoader.EntryWithSource(
                            TagEntry.m_215943_(entry.getId()),
                            original.f_216043_(),
                            original.remove()));
                    changed++;
                }
            }

            if (replacements != null) {
                if (result == null) {
                    result = new LinkedHashMap<>(input);
                }
                result.put(tag, replacements);
            }
        }

        return new Result(result == null ? input : result, changed);
    }

    public record Result(Map<ResourceLocation, List<TagLoader.EntryWithSource>> tags,
                         int changedEntries) {}
}
