/*
 * Tests DataResourceRepair, which rewrites data-pack JSON as it is read. manager builds a pack
 * with an origin naming one power that has no file and one that does. Lookups through a
 * SERVER_DATA manager come back repaired, while the same files read as client assets do not. apply
 * is then run one rule object at a time, with a predicate that tells which resource files exist.
 * The last test shows the bytes returned unchanged when a repair fails, when no rule matches, and
 * for input past 256 KiB.
 */
package com.dortaria.astralboundpatches.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.FallbackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.Item;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataResourceRepairTest {
    /**
     * No file is written for old_power, while powers/new_power.json exists, so the origin refers
     * to a power that cannot be found.
     */
    private static final String HERO = "{\"powers\": [\"testpack:old_power\"]}";

    @TempDir
    Path dir;

    private FallbackResourceManager manager(PackType type) throws IOException {
        for (String file : new String[] {"origins/hero.json", "powers/new_power.json"}) {
            // type.getDirectory() puts the files under the pack type's own directory, so the same
            // layout serves both managers.
            Path path = dir.resolve(type.getDirectory() + "/testpack/" + file);
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.startsWith("origins") ? HERO : "{}");
        }
        var manager = new FallbackResourceManager(type);
        manager.push(new PathPackResources("testpack", dir));
        return manager;
    }

    /**
     * m_215507_ supplies the resource's stream, which is closed after being read fully as UTF-8.
     */
    private static String read(Resource resource) throws IOException {
        try (var in = resource.m_215507_()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    @Test
    void serverDataLookupsComeBackRepairedAndClientAssetsUnchanged() throws IOException {
        var hero = new ResourceLocation("testpack", "origins/hero.json");
        // The missing power is swapped for the one that the same manager resolves.
        var repaired = "{\"powers\":[\"testpack:new_power\"]}";

        var data = manager(PackType.SERVER_DATA);
        // The repaired text has no spaces, so the JSON was parsed and written out again, not
        // patched in place.
        assertEquals(repaired, read(data.getResource(hero).orElseThrow()));
        // listResourceStacks yields the repaired bytes too, so both lookup paths are wrapped.
        assertEquals(repaired, read(data.listResourceStacks("origins", id -> true).get(hero).get(0)));
        // As client assets, the same file comes back exactly as written.
        assertEquals(HERO, read(manager(PackType.CLIENT_RESOURCES).getResource(hero).orElseThrow()));
    }

    @Test
    void actionsChangeOnlyWhatTheirRulesSay() {
        var loot = "{\"pools\":[{\"entries\":[{\"type\":\"minecraft:item\",\"name\":\"testmod:gem\"}]}]}";
        var optional = json("{\"action\": \"optional_item_loot\", \"item\": \"testmod:gem\"}");
        // While testmod:gem is not in the item registry, its loot entry becomes minecraft:empty
        // and its name is dropped.
        assertEquals(json("{\"pools\":[{\"entries\":[{\"type\":\"minecraft:empty\"}]}]}"),
                DataResourceRepair.apply(optional, json(loot), id -> false));
        // Once the item is registered under the registry passed as f_257033_, the same loot comes
        // back unchanged. The mapping stays in place for the rest of the run.
        Registry.registerMapping(BuiltInRegistries.f_257033_, 0, new ResourceLocation("testmod:gem"), new Item());
        assertEquals(json(loot), DataResourceRepair.apply(optional, json(loot), id -> false));

        // a:gone is replaced because the predicate reports powers/gone.json missing. a:kept stays
        // because powers/kept.json exists. a:other has no replacement, so it is kept.
        var origins = json("{\"action\": \"origin_references\", \"replacements\": {\"a:gone\": \"a:new\", \"a:kept\": \"a:new\"}}");
        assertEquals(json("{\"powers\": [\"a:new\", \"a:kept\", \"a:other\"]}"),
                DataResourceRepair.apply(origins, json("{\"powers\": [\"a:gone\", \"a:kept\", \"a:other\"]}"),
                        id -> !id.m_135815_().equals("powers/gone.json")));

        // A modded effect's numeric id is past a byte's range.
        Registry.registerMapping(BuiltInRegistries.f_256974_, 200, new ResourceLocation("testmod:glow"), new MobEffect());
        // The components form turns into set_nbt. The effect is written by its numeric id 200,
        // amplifier and show_icon become bytes (1b), item_name becomes a display Name text with
        // italic false, and the expected compound keys appear in sorted order.
        assertEquals(json("{\"function\": \"minecraft:set_nbt\", \"tag\": "
                        + "\"{CustomPotionColor:123,CustomPotionEffects:[{Amplifier:1b,Duration:200,Id:200,ShowIcon:1b}],"
                        + "Potion:\\\"minecraft:swiftness\\\",display:{Name:'{\\\"text\\\":\\\"Tonic\\\",\\\"italic\\\":false}'}}\"}"),
                DataResourceRepair.apply(json("{\"action\": \"citadel_potions\"}"), json("""
                        {"function": "minecraft:set_components", "components": {"minecraft:item_name": "Tonic",
                          "minecraft:potion_contents": {"potion": "minecraft:swiftness", "custom_color": 123,
                          "custom_effects": [{"id": "testmod:glow", "amplifier": 1, "duration": 200, "show_icon": true}]}}}
                        """), id -> false));
        // Book pages become set_nbt with an empty author and the title "Citadel Tome"; the plain
        // "Hi" page becomes the JSON string '"Hi"', and the object page is written as JSON.
        assertEquals(json("{\"function\": \"minecraft:set_nbt\", "
                        + "\"tag\": \"{author:\\\"\\\",pages:['\\\"Hi\\\"','{\\\"text\\\":\\\"Two\\\"}'],title:\\\"Citadel Tome\\\"}\"}"),
                DataResourceRepair.apply(json("{\"action\": \"citadel_books\"}"), json("""
                        {"function": "minecraft:set_written_book_pages", "mode": "insert", "pages": ["Hi", {"text": "Two"}]}
                        """), id -> false));

        // Each of the other actions on a small input: rule, data, what it becomes.
        String[][] cases = {
            {"{\"action\": \"recipe_result\"}", "{\"result\": {\"id\": \"a:b\"}}", "{\"result\": {\"item\": \"a:b\"}}"},
            {"{\"action\": \"loot_reference\"}", "{\"e\": [{\"type\": \"minecraft:loot_table\", \"value\": \"a:t\"}]}",
                "{\"e\": [{\"type\": \"minecraft:loot_table\", \"name\": \"a:t\"}]}"},
            {"{\"action\": \"advancement_parent\", \"parent\": \"a:new\"}", "{\"parent\": \"a:gone\"}", "{\"parent\": \"a:new\"}"},
            {"{\"action\": \"replace_ids\", \"replacements\": {\"a:old\": \"a:new\"}}", "{\"a:old\": [\"a:old\", \"a:x\"]}",
                "{\"a:new\": [\"a:new\", \"a:x\"]}"},
            {"{\"action\": \"wheat_tag\"}", "{\"values\": [\"#forge:wheat\", \"#c:wheat\"]}",
                "{\"values\": [\"#forge:crops/wheat\", {\"id\": \"#c:wheat\", \"required\": false}]}"},
            {"{\"action\": \"guard_recipe\", \"mods\": [\"m\"]}", "{\"conditions\": [{\"type\": \"c\"}]}",
                "{\"conditions\": [{\"type\": \"forge:mod_loaded\", \"modid\": \"m\"}, {\"type\": \"c\"}]}"}};
        // The predicate treats any file ending in gone.json as missing, which is why
        // advancement_parent swaps a:gone for a:new; c[0] labels a failing case.
        for (String[] c : cases) {
            assertEquals(json(c[2]), DataResourceRepair.apply(json(c[0]), json(c[1]),
                    id -> !id.m_135815_().endsWith("gone.json")), c[0]);
        }

        // The edit asks to replace "}}" twice, but the input holds it only once, so syntaxEdits
        // throws.
        var syntax = json("{\"edits\": [{\"find\": \"}}\", \"replace\": \"}\", \"count\": 2}]}");
        assertThrows(IllegalArgumentException.class,
                () -> DataResourceRepair.syntaxEdits(syntax, "{\"a\": {}}".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void failuresAndUnknownOrOversizedBytesPreserveTheOriginal() throws IOException {
        // A recipe result that has both id and item fails to repair, and the original bytes come
        // back.
        var broken = "{\"result\": {\"id\": \"a\", \"item\": \"b\"}}".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(broken, DataResourceRepair.repair("testpack:recipes/broken.json", broken, id -> true));
        // An origin with an empty powers list has nothing to change and comes back byte for byte.
        var other = "{\"powers\": []}".getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(other, DataResourceRepair.repair("testpack:origins/hero.json", other, id -> true));

        // 262,154 spaces: 10 bytes past 256 × 1024 = 262,144.
        var oversized = new byte[256 * 1024 + 10];
        Arrays.fill(oversized, (byte) ' ');
        // Reading through the wrapper still yields every original byte.
        var wrapped = DataResourceRepair.wrap(new ResourceLocation("testpack", "origins/hero.json"),
                new Resource(null, () -> new ByteArrayInputStream(oversized)), id -> true);
        try (var in = wrapped.m_215507_()) {
            assertArrayEquals(oversized, in.readAllBytes());
        }
    }
}
