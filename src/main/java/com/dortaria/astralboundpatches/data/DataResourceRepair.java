/*
 * Repairs a fixed catalog of data resources as they are opened, using rules read at class
 * initialization from a classpath JSON array and keyed by resource id. The wrap methods swap
 * catalogued entries for Resource objects whose open supplier buffers the bytes and hands them to
 * repair. repair edits only bytes whose SHA-256 equals the rule's recorded hash: a json_syntax
 * rule applies literal text edits, and every other action goes through apply on a parsed copy.
 * Hashes of produced outputs go into REPAIRED_OUTPUTS so that rereading them is not reported as
 * unrecognized. REPORTED limits each log message to once per key, and both sets are concurrent
 * because resources may be opened from several threads.
 */
package com.dortaria.astralboundpatches.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Point-in-time repair for the exact pack-resident Astral Bound data resources. */
public final class DataResourceRepair {
    private static final Logger LOGGER = LoggerFactory.getLogger("Astralbound Patches");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Size cap of 262144 bytes; larger resources are never repaired.
     */
    private static final int MAX_BYTES = 256 * 1024;
    /**
     * Built during class initialization, so a missing, malformed or duplicate-id catalog makes the
     * class fail to initialize rather than run with partial rules.
     */
    private static final Map<String, JsonObject> RULES = loadRules();
    /**
     * Holds the bare id for the one-time "repaired" message, plus "fingerprint:"+id and
     * "failure:"+id for the one-time warning and error.
     */
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();
    /**
     * Entries are id, a newline, then the hex hash of bytes this class produced for that id.
     */
    private static final Set<String> REPAIRED_OUTPUTS = ConcurrentHashMap.newKeySet();

    /**
     * UNCATALOGUED only comes from the package-level classify, when the id has no rule.
     */
    enum Fingerprint { UNCATALOGUED, KNOWN, REPAIRED_OUTPUT, UNRECOGNIZED }

    private DataResourceRepair() {}

    /**
     * Every array element must be an object with a string "id". Map insertion order follows the
     * catalog.
     */
    private static Map<String, JsonObject> loadRules() {
        try (var stream = DataResourceRepair.class.getResourceAsStream(
                "/astralboundpatches-data-repairs.json")) {
            if (stream == null) {
                throw new IllegalStateException("Missing content repair catalog");
            }
            var rules = new LinkedHashMap<String, JsonObject>();
            for (var element : JsonParser.parseReader(
                    new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonArray()) {
                var rule = element.getAsJsonObject();
                // put returns the previous rule when an id repeats, which is treated as a catalog
                // error.
                if (rules.put(rule.get("id").getAsString(), rule) != null) {
                    throw new IllegalStateException("Duplicate content repair ID");
                }
            }
            return Collections.unmodifiableMap(rules);
        } catch (IOException failure) {
            throw new ExceptionInInitializerError(failure);
        }
    }

    /**
     * An uncatalogued id returns the same original instance, which wrapMap and wrapStacks rely on
     * to detect changes by identity. Nothing is read until the returned Resource is opened, and
     * each open reads and repairs afresh.
     */
    public static Resource wrap(ResourceLocation id, Resource original,
            Predicate<ResourceLocation> exists) {
        if (!RULES.containsKey(id.toString())) {
            return original;
        }
        return new Resource(original.m_247173_(), () -> {
            var stream = original.m_215507_();
            try {
                // Asking for one byte over the cap tells a resource of exactly 262144 bytes, which
                // is repaired, apart from one of 262145 or more, which is passed through.
                var bytes = stream.readNBytes(MAX_BYTES + 1);
                // Oversized resources are passed through untouched, with the already-read prefix restored
                if (bytes.length > MAX_BYTES) {
                    return new SequenceInputStream(new ByteArrayInputStream(bytes), stream);
                }
                // The whole content is now in memory, so the source is closed before the repaired
                // copy is returned.
                stream.close();
                return new ByteArrayInputStream(repair(id.toString(), bytes, exists));
            } catch (IOException | RuntimeException failure) {
                try {
                    stream.close();
                } catch (IOException close) {
                    failure.addSuppressed(close);
                }
                throw failure;
            }
        }, original::m_215509_);
    }

    /**
     * Copy-on-write: the map is copied only at the first entry whose Resource was replaced, so a
     * map with no catalogued ids comes back as the same instance.
     */
    public static Map<ResourceLocation, Resource> wrapMap(
            Map<ResourceLocation, Resource> originals, Predicate<ResourceLocation> exists) {
        Map<ResourceLocation, Resource> changed = null;
        for (var entry : originals.entrySet()) {
            var replacement = wrap(entry.getKey(), entry.getValue(), exists);
            if (replacement != entry.getValue()) {
                if (changed == null) {
                    changed = new LinkedHashMap<>(originals);
                }
                changed.put(entry.getKey(), replacement);
            }
        }
        return changed == null ? originals : changed;
    }

    /**
     * Every layer of the stack for a catalogued id is wrapped under that same id. An empty or
     * uncatalogued stack is returned as is, so callers can compare by identity.
     */
    public static List<Resource> wrapStack(ResourceLocation id, List<Resource> originals,
            Predicate<ResourceLocation> exists) {
        if (!RULES.containsKey(id.toString()) || originals.isEmpty()) {
            return originals;
        }
        return originals.stream()
                .map(resource -> wrap(id, resource, exists))
                .toList();
    }

    /**
     * Same copy-on-write approach as wrapMap, applied per stack.
     */
    public static Map<ResourceLocation, List<Resource>> wrapStacks(
            Map<ResourceLocation, List<Resource>> originals, Predicate<ResourceLocation> exists) {
        Map<ResourceLocation, List<Resource>> changed = null;
        for (var entry : originals.entrySet()) {
            var replacement = wrapStack(entry.getKey(), entry.getValue(), exists);
            if (replacement != entry.getValue()) {
                if (changed == null) {
                    changed = new LinkedHashMap<>(originals);
                }
                changed.put(entry.getKey(), replacement);
            }
        }
        return changed == null ? originals : changed;
    }

    /**
     * Only KNOWN bytes are edited. REPAIRED_OUTPUT bytes, for example this class's own output read
     * again, and UNRECOGNIZED bytes are returned unchanged, and only the latter produce a warning,
     * once per id.
     */
    public static byte[] repair(String id, byte[] bytes, Predicate<ResourceLocation> exists) {
        var rule = RULES.get(id);
        if (rule == null) {
            return bytes;
        }
        var hash = sha256(bytes);
        var fingerprint = classify(rule, id, hash);
        if (fingerprint != Fingerprint.KNOWN) {
            if (fingerprint == Fingerprint.UNRECOGNIZED && REPORTED.add("fingerprint:" + id)) {
                LOGGER.warn("Catalogued server data resource {} has unrecognized fingerprint {}; leaving it unchanged (another pack's contribution, a custom override or an upstream change)", id, hash);
            }
            return bytes;
        }
        try {
            // json_syntax works on raw text because its input is not expected to parse as strict
            // JSON.
            if ("json_syntax".equals(rule.get("action").getAsString())) {
                var output = syntaxEdits(rule, bytes);
                if (REPORTED.add(id)) {
                    LOGGER.info("Repaired server data resource {} (json_syntax)", id);
                }
                // Recording the output hash lets a later classify of these bytes return
                // REPAIRED_OUTPUT instead of UNRECOGNIZED.
                REPAIRED_OUTPUTS.add(id + "\n" + sha256(output));
                return output;
            }
            var before = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            // Work on a copy so before stays intact for the equality check below.
            var after = apply(rule, before.deepCopy(), exists);
            // When the action changes nothing, the original bytes are kept with their formatting.
            // No message is logged and no output hash is recorded.
            if (before.equals(after)) {
                return bytes;
            }
            if (REPORTED.add(id)) {
                LOGGER.info("Repaired server data resource {} ({})", id,
                        rule.get("action").getAsString());
            }
            // Reserialized compactly and without HTML escaping, so characters such as < and = stay
            // literal.
            var output = GSON.toJson(after).getBytes(StandardCharsets.UTF_8);
            REPAIRED_OUTPUTS.add(id + "\n" + sha256(output));
            return output;
        } catch (RuntimeException failure) {
            if (REPORTED.add("failure:" + id)) {
                LOGGER.error("Could not repair known server data resource {}; preserving original",
                        id, failure);
            }
            return bytes;
        }
    }

    /**
     * Produces 64 lowercase hex characters, so catalog hashes must use the same form to compare
     * equal.
     */
    static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException impossible) {
            throw new AssertionError(impossible);
        }
    }

    /**
     * Hashes the bytes and delegates to the private classify, returning UNCATALOGUED when the id
     * has no rule.
     */
    static Fingerprint classify(String id, byte[] bytes) {
        var rule = RULES.get(id);
        return rule == null ? Fingerprint.UNCATALOGUED : classify(rule, id, sha256(bytes));
    }

    private static Fingerprint classify(JsonObject rule, String id, String hash) {
        // The known hash is checked first, so a match is KNOWN even if the same hash was also
        // recorded as an output.
        if (hash.equals(rule.get("sha256").getAsString())) {
            return Fingerprint.KNOWN;
        }
        return REPAIRED_OUTPUTS.contains(id + "\n" + hash)
                ? Fingerprint.REPAIRED_OUTPUT : Fingerprint.UNRECOGNIZED;
    }

    /**
     * Accepts the same key forms that repair adds to REPORTED.
     */
    static boolean reported(String key) {
        return REPORTED.contains(key);
    }

    /**
     * Edits run in catalog order, each on the text left by the previous one. Before each
     * replacement, non-overlapping matches are counted, resuming after each match: "aa" in "aaaa"
     * counts 2. A count that differs from the rule's "count" aborts the repair. The result must
     * then be one strict JSON object, and it must match output_sha256 when the rule gives one.
     */
    static byte[] syntaxEdits(JsonObject rule, byte[] bytes) {
        var text = new String(bytes, StandardCharsets.UTF_8);
        for (var element : rule.getAsJsonArray("edits")) {
            var edit = element.getAsJsonObject();
            var find = edit.get("find").getAsString();
            var replacement = edit.get("replace").getAsString();
            var expected = edit.get("count").getAsInt();
            var found = 0;
            for (var at = text.indexOf(find); at >= 0; at = text.indexOf(find, at + find.length())) {
                found++;
            }
            if (found != expected) {
                throw new IllegalArgumentException("Syntax edit matched " + found
                        + " times, expected " + expected);
            }
            // String.replace changes every occurrence, which after the count check is exactly the
            // expected number.
            text = text.replace(find, replacement);
        }
        strictObject(text);
        var output = text.getBytes(StandardCharsets.UTF_8);
        if (rule.has("output_sha256") && !sha256(output).equals(
                rule.get("output_sha256").getAsString())) {
            throw new IllegalStateException("Syntax repair did not produce the expected bytes");
        }
        return output;
    }

    /**
     * Gson's non-lenient reader rejects comments, unquoted names, single quotes and similar. The
     * peek accepts only end of input, so any second value after the object is rejected. Reader
     * errors come back as IllegalArgumentException, which repair catches.
     */
    static JsonObject strictObject(String text) {
        try (var reader = new JsonReader(new StringReader(text))) {
            reader.setLenient(false);
            var element = GSON.getAdapter(JsonElement.class).read(reader);
            if (!element.isJsonObject() || reader.peek() != JsonToken.END_DOCUMENT) {
                throw new IllegalArgumentException("Expected exactly one JSON object");
            }
            return element.getAsJsonObject();
        } catch (IOException failure) {
            throw new IllegalArgumentException("Not strict JSON", failure);
        }
    }

    /**
     * Mutates data in place and returns it. Every branch except the default keeps the same object,
     * because replaceIds returns an object argument itself. An unknown action throws, and the
     * whole repair falls back to the original bytes.
     */
    static JsonObject apply(JsonObject rule, JsonObject data, Predicate<ResourceLocation> exists) {
        switch (rule.get("action").getAsString()) {
            // rename throws if "result" lacks "id" or already has "item".
            case "recipe_result" -> rename(data.getAsJsonObject("result"), "id", "item");
            // Applies to every matching object at any depth; a match that already has "name" makes
            // rename throw.
            case "loot_reference" -> visit(data, object -> {
                if (is(object, "type", "minecraft:loot_table") && object.has("value")) {
                    rename(object, "value", "name");
                }
            });
            case "optional_item_loot" -> {
                var item = rule.get("item").getAsString();
                // Only runs when the registry f_257033_ lacks the rule's item. Each matching entry
                // keeps its other fields, so {"type":"minecraft:item","name":X,"weight":1} becomes
                // {"type":"minecraft:empty","weight":1}.
                if (!BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation(item))) {
                    visit(data, object -> {
                        if (is(object, "type", "minecraft:item") && is(object, "name", item)) {
                            object.addProperty("type", "minecraft:empty");
                            object.remove("name");
                        }
                    });
                }
            }
            case "citadel_books" -> visit(data, object -> {
                if (!is(object, "function", "minecraft:set_written_book_pages")) {
                    return;
                }
                // Only insert mode is converted; any other mode aborts the whole repair rather
                // than guessing.
                if (!is(object, "mode", "insert")) {
                    throw new IllegalArgumentException("Unexpected book page mode");
                }
                var tag = new CompoundTag();
                tag.m_128359_("title", "Citadel Tome");
                tag.m_128359_("author", "");
                var pages = new ListTag();
                for (var page : object.getAsJsonArray("pages")) {
                    // Each page element is stored as its JSON text in a StringTag, so a page given
                    // as a text object stays a JSON string inside the NBT list.
                    pages.add(StringTag.m_129297_(GSON.toJson(page)));
                }
                tag.m_128365_("pages", pages);
                object.remove("mode");
                object.remove("pages");
                nbtFunction(object, tag);
            });
            case "citadel_potions" -> visit(data, object -> {
                if (!is(object, "function", "minecraft:set_components")) {
                    return;
                }
                // Every component present must be one that potionNbt knows, or the repair aborts.
                var tag = potionNbt(object.getAsJsonObject("components"));
                object.remove("components");
                nbtFunction(object, tag);
            });
            // A power is swapped only when its own file is absent and the replacement file exists,
            // each checked at namespace:powers/path.json. This way an installed original is never
            // overridden, and a missing target is never introduced.
            case "origin_references" -> {
                var powers = data.getAsJsonArray("powers");
                var replacements = rule.getAsJsonObject("replacements");
                for (var i = 0; i < powers.size(); i++) {
                    var from = powers.get(i).getAsString();
                    if (replacements.has(from)) {
                        var to = replacements.get(from).getAsString();
                        if (!exists.test(power(from)) && exists.test(power(to))) {
                            powers.set(i, new JsonPrimitive(to));
                        }
                    }
                }
            }
            // Same rule as origin_references, with files checked under the advancements folder.
            case "advancement_parent" -> {
                var from = data.get("parent").getAsString();
                var to = rule.get("parent").getAsString();
                if (!exists.test(resource(from, "advancements"))
                        && exists.test(resource(to, "advancements"))) {
                    data.addProperty("parent", to);
                }
            }
            // Replaces both matching string values and matching object keys at every depth.
            case "replace_ids" -> data = replaceIds(data, rule.getAsJsonObject("replacements")).getAsJsonObject();
            // Only string entries are examined; object entries such as existing optional ones are
            // left alone. "#c:wheat" becomes {"id":"#c:wheat","required":false}.
            case "wheat_tag" -> {
                var values = data.getAsJsonArray("values");
                for (var i = 0; i < values.size(); i++) {
                    if (values.get(i).isJsonPrimitive()) {
                        var value = values.get(i).getAsString();
                        if (value.equals("#forge:wheat")) {
                            values.set(i, new JsonPrimitive("#forge:crops/wheat"));
                        } else if (value.equals("#c:wheat")) {
                            var optional = new JsonObject();
                            optional.addProperty("id", value);
                            optional.addProperty("required", false);
                            values.set(i, optional);
                        }
                    }
                }
            }
            // The new mod-loaded conditions are placed first, and any existing conditions are
            // appended after them in their original order.
            case "guard_recipe" -> {
                var conditions = new JsonArray();
                for (var mod : rule.getAsJsonArray("mods")) {
                    var condition = new JsonObject();
                    condition.addProperty("type", "forge:mod_loaded");
                    condition.add("modid", mod.deepCopy());
                    conditions.add(condition);
                }
                if (data.has("conditions")) {
                    data.getAsJsonArray("conditions").forEach(conditions::add);
                }
                data.add("conditions", conditions);
            }
            default -> throw new IllegalArgumentException(
                    "Unknown content repair action " + rule.get("action"));
        }
        return data;
    }

    private static ResourceLocation power(String id) {
        return resource(id, "powers");
    }

    /**
     * Maps "ns:path" to "ns:folder/path.json"; for example, "a:b/c" with "advancements" gives
     * "a:advancements/b/c.json".
     */
    private static ResourceLocation resource(String id, String folder) {
        var key = new ResourceLocation(id);
        return new ResourceLocation(key.m_135827_(), folder + "/" + key.m_135815_() + ".json");
    }

    /**
     * Only primitive values count, compared by their string form, so a number 1 equals "1" while
     * objects and arrays never match.
     */
    private static boolean is(JsonObject object, String key, String value) {
        return object.has(key) && object.get(key).isJsonPrimitive()
                && object.get(key).getAsString().equals(value);
    }

    /**
     * The value element itself moves, and the new key is added after the object's existing
     * members. Throws when the source key is missing or the target already exists.
     */
    private static void rename(JsonObject object, String from, String to) {
        if (object.has(from) && !object.has(to)) {
            object.add(to, object.remove(from));
            return;
        }
        throw new IllegalArgumentException("Unexpected fields for " + from + " -> " + to);
    }

    /**
     * Overwrites the function id and stores the tag as its toString text in a "tag" string
     * property.
     */
    private static void nbtFunction(JsonObject object, CompoundTag tag) {
        object.addProperty("function", "minecraft:set_nbt");
        object.addProperty("tag", tag.toString());
    }

    /**
     * Pre-order traversal: the visitor runs before the children are walked. Members it removes,
     * such as the book "pages" array, are therefore not visited, while members it adds are.
     * Children are iterated from a snapshot of the entry set rather than the live map.
     */
    private static void visit(JsonElement element, Consumer<JsonObject> visitor) {
        if (element.isJsonObject()) {
            var object = element.getAsJsonObject();
            visitor.accept(object);
            new ArrayList<>(object.entrySet()).forEach(entry -> visit(entry.getValue(), visitor));
        } else if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(child -> visit(child, visitor));
        }
    }

    private static JsonElement replaceIds(JsonElement element, JsonObject replacements) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            var text = element.getAsString();
            // The mapped value is deep-copied so the catalog's JSON is never placed into, or
            // shared by, the resource data.
            return replacements.has(text) ? replacements.get(text).deepCopy() : element;
        }
        if (element.isJsonArray()) {
            var array = element.getAsJsonArray();
            for (var i = 0; i < array.size(); i++) {
                array.set(i, replaceIds(array.get(i), replacements));
            }
        } else if (element.isJsonObject()) {
            var object = element.getAsJsonObject();
            // A snapshot is needed because renamed keys are removed and re-added during the loop.
            // Entries whose key is kept are updated in place, while renamed keys are added after
            // the existing members.
            for (var entry : new ArrayList<>(object.entrySet())) {
                var key = entry.getKey();
                var value = replaceIds(entry.getValue(), replacements);
                if (replacements.has(key)) {
                    object.remove(key);
                    key = replacements.get(key).getAsString();
                }
                object.add(key, value);
            }
        }
        return element;
    }

    /**
     * Accepts only the name and potion_contents components and throws on anything else, so no
     * component is silently dropped. When both name components are present, the one iterated later
     * supplies display.Name.
     */
    private static CompoundTag potionNbt(JsonObject components) {
        var tag = new CompoundTag();
        for (var component : components.entrySet()) {
            switch (component.getKey()) {
                case "minecraft:custom_name", "minecraft:item_name" -> {
                    var name = component.getValue().deepCopy();
                    if (component.getKey().equals("minecraft:item_name")) {
                        // A bare string item name becomes {"text":name}. "italic": false is added
                        // unless already set, so the name does not take the game's default italic
                        // style for custom names.
                        if (name.isJsonPrimitive()) {
                            var literal = new JsonObject();
                            literal.add("text", name);
                            name = literal;
                        }
                        if (!name.isJsonObject()) {
                            throw new IllegalArgumentException("Unexpected item name component");
                        }
                        if (!name.getAsJsonObject().has("italic")) {
                            name.getAsJsonObject().addProperty("italic", false);
                        }
                    }
                    var display = new CompoundTag();
                    display.m_128359_("Name", GSON.toJson(name));
                    tag.m_128365_("display", display);
                }
                case "minecraft:potion_contents" -> {
                    var potion = component.getValue().getAsJsonObject();
                    for (var key : potion.keySet()) {
                        // Unknown fields in potion_contents abort the conversion rather than being
                        // lost.
                        if (!Set.of("potion", "custom_color", "custom_effects").contains(key)) {
                            throw new IllegalArgumentException("Unrecognized potion field " + key);
                        }
                    }
                    if (potion.has("potion")) {
                        tag.m_128359_("Potion", potion.get("potion").getAsString());
                    }
                    if (potion.has("custom_color")) {
                        tag.m_128405_("CustomPotionColor", potion.get("custom_color").getAsInt());
                    }
                    if (potion.has("custom_effects")) {
                        var effects = new ListTag();
                        for (var element : potion.getAsJsonArray("custom_effects")) {
                            var effect = element.getAsJsonObject();
                            var id = new ResourceLocation(effect.get("id").getAsString());
                            // Effects missing from the registry f_256974_ fail the repair instead
                            // of producing NBT with an unresolved effect.
                            if (!BuiltInRegistries.f_256974_.m_7804_(id)) {
                                throw new IllegalArgumentException("Unknown potion effect " + id);
                            }
                            for (var key : effect.keySet()) {
                                if (!Set.of("id", "amplifier", "duration", "ambient",
                                        "show_particles", "show_icon").contains(key)) {
                                    throw new IllegalArgumentException("Unrecognized effect field " + key);
                                }
                            }
                            var entry = new CompoundTag();
                            // The effect's numeric registry id is kept whole, since modded ids can
                            // pass a byte's range; the amplifier below is a byte, as in the game.
                            entry.m_128405_("Id", BuiltInRegistries.f_256974_
                                    .m_7447_(BuiltInRegistries.f_256974_.m_7745_(id)));
                            // The narrowing cast wraps large values: an amplifier of 200 is stored
                            // as -56. A missing amplifier or duration defaults to 0.
                            entry.m_128344_("Amplifier", (byte) (effect.has("amplifier")
                                    ? effect.get("amplifier").getAsInt() : 0));
                            entry.m_128405_("Duration", effect.has("duration")
                                    ? effect.get("duration").getAsInt() : 0);
                            // The three flags are copied only when present, so absent ones stay
                            // unset in the NBT.
                            for (var pair : Map.of("ambient", "Ambient", "show_particles", "ShowParticles",
                                    "show_icon", "ShowIcon").entrySet()) {
                                if (effect.has(pair.getKey())) {
                                    entry.m_128379_(pair.getValue(), effect.get(pair.getKey()).getAsBoolean());
                                }
                            }
                            effects.add(entry);
                        }
                        tag.m_128365_("CustomPotionEffects", effects);
                    }
                }
                default -> throw new IllegalArgumentException("Unrecognized potion component "
                        + component.getKey());
            }
        }
        return tag;
    }
}
