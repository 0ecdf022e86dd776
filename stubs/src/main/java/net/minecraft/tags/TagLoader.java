// Stand-in for the game's tag loader (with Forge's "remove" lists): reads every
// <directory>/<name>.json stack and returns each tag's entries in pack order.
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class TagLoader<T> {
    private final String directory;

    // The game builds tags from the loaded entries with the lookup; no job here builds them.
    public TagLoader(Function<ResourceLocation, Optional<? extends T>> idToValue, String directory) {
        this.directory = directory;
    }

    public Map<ResourceLocation, List<EntryWithSource>> load(ResourceManager resources) {
        Map<ResourceLocation, List<EntryWithSource>> tags = new HashMap<>();
        var files = resources.listResourceStacks(directory, id -> id.m_135815_().endsWith(".json"));
        for (var stack : files.entrySet()) {
            String path = stack.getKey().m_135815_();
            var tag = new ResourceLocation(stack.getKey().m_135827_(),
                    path.substring(directory.length() + 1, path.length() - ".json".length()));
            for (Resource resource : stack.getValue()) {
                try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // The file's "replace" flag is never read here, whereas in the game a true
                    // flag clears the entries gathered from earlier packs for this tag before this
                    // file's entries are added.
                    var entries = tags.computeIfAbsent(tag, key -> new ArrayList<>());
                    add(entries, json.getAsJsonArray("values"), resource.sourcePackId(), false);
                    add(entries, json.getAsJsonArray("remove"), resource.sourcePackId(), true);
                } catch (IOException failure) {
                    // One unreadable file aborts the whole load here, whereas the game logs the
                    // error and goes on with the other files.
                    throw new UncheckedIOException(failure);
                }
            }
        }
        return tags;
    }

    private static void add(List<EntryWithSource> entries, JsonArray values, String source, boolean remove) {
        if (values == null) return;
        for (JsonElement value : values) {
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required")
                    || value.getAsJsonObject().get("required").getAsBoolean();
            boolean tag = id.startsWith("#");
            entries.add(new EntryWithSource(new TagEntry(new ResourceLocation(tag ? id.substring(1) : id), tag, required),
                    source, remove));
        }
    }

    public record EntryWithSource(TagEntry f_216042_, String f_216043_, boolean remove) {}
}
