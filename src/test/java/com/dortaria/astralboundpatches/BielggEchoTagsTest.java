/*
 * Loads a curios charm item tag from two temporary packs and checks that BielggEchoTags makes
 * optional only the required echo item references that come from bielgg_spells' own pack. packs
 * writes the same tag file into a jar-named folder, registered as the bielgg_spells mod file, and
 * into a second pack. required reduces each loaded entry to its required flag so whole tags
 * compare as lists. The second test shows that a block-tag loader leaves the entries alone, and
 * that repair called with null as its third argument returns the very map it was given.
 */
package com.dortaria.astralboundpatches;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.FallbackResourceManager;
import net.minecraft.tags.TagLoader;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BielggEchoTagsTest {
    private static final ResourceLocation CHARM = new ResourceLocation("curios", "charm");

    @TempDir
    Path dir;

    /**
     * The bielgg pack is pushed first, so in the loaded tag its four values and its one removal
     * take indices 0 to 4 and the other pack's echo takes index 5.
     */
    private FallbackResourceManager packs(String folder) throws IOException {
        Path bielgg = write(dir.resolve("bielgg_spells-1.0.jar"), folder, """
                {"values": ["bielgg_spells:shadow_echo", "#bielgg_spells:echoes",
                  {"id": "bielgg_spells:tainted_echo", "required": false}, "minecraft:stick"],
                 "remove": ["bielgg_spells:relicron_echo"]}""");
        // This pack lists the same shadow_echo id, yet its entry stays required, so the repair
        // does not go by the id alone.
        Path other = write(dir.resolve("other"), folder, "{\"values\": [\"bielgg_spells:shadow_echo\"]}");
        // Ties the jar-named folder to the bielgg_spells mod id in the test's ModList, so that
        // pack counts as the mod's own.
        ModList.get().addModFile("bielgg_spells", bielgg);
        var manager = new FallbackResourceManager(PackType.SERVER_DATA);
        manager.push(new PathPackResources("bielgg_spells-1.0.jar", bielgg));
        manager.push(new PathPackResources("other", other));
        return manager;
    }

    private static Path write(Path pack, String folder, String json) throws IOException {
        Path file = pack.resolve("data/curios/" + folder + "/charm.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return pack;
    }

    /**
     * Keeps tag order, so index i of the result is the required flag of entry i; f_216042_ gives
     * the entry whose isRequired and getId these tests read.
     */
    private static List<Boolean> required(List<TagLoader.EntryWithSource> entries) {
        return entries.stream().map(entry -> entry.f_216042_().isRequired()).toList();
    }

    @Test
    void bielggRequiredEchoEntriesBecomeOptionalWhileItemTagsLoad() throws IOException {
        var manager = packs("tags/items");
        var loader = new TagLoader<Object>(id -> Optional.empty(), "tags/items");

        // The repair logs its count while the item tags load, so the load runs inside the capture;
        // the count of 1 matches the single flag flipped at index 0.
        String log = Logs.capture(() -> {
            var charm = loader.load(manager).get(CHARM);
            // Only the first entry is bielgg_spells' own required echo item; the tag reference, the
            // optional echo, the other item, the removal and the other pack's echo stay.
            assertEquals(List.of(false, true, false, true, true, true), required(charm));
            assertEquals(new ResourceLocation("bielgg_spells", "shadow_echo"), charm.get(0).f_216042_().getId());
            // f_216043_ is the entry's source name, which shows that the flipped entry came from
            // the jar pack and not from "other".
            assertEquals("bielgg_spells-1.0.jar", charm.get(0).f_216043_());
            // Index 4 is the "remove" entry from the jar pack, which keeps its place after the
            // four values.
            assertTrue(charm.get(4).remove());
        });
        assertTrue(log.contains("Made 1 conditional BielGG Echo item references optional"), log);
    }

    @Test
    void otherLoadersAndMissingBielggLeaveTagsAlone() throws IOException {
        // The same files under tags/blocks keep their written flags, with index 0 still required,
        // because only item tags are repaired.
        var blocks = new TagLoader<Object>(id -> Optional.empty(), "tags/blocks").load(packs("tags/blocks"));
        assertEquals(List.of(true, true, false, true, true, true), required(blocks.get(CHARM)));

        Map<ResourceLocation, List<TagLoader.EntryWithSource>> items =
                new TagLoader<Object>(id -> Optional.empty(), "tags/items").load(packs("tags/items"));
        // Loaded with the repair active, the items map is still returned as the same instance when
        // repair is called directly with null.
        assertSame(items, BielggEchoTags.repair("tags/items", items, null).tags());
    }
}
