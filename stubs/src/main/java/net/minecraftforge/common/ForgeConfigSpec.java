// Stand-in for Forge's config spec: values under their dotted path, holding their defaults until
// the host sets them (the game reads them from the config file).
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ForgeConfigSpec {
    private final Map<String, BooleanValue> values;

    private ForgeConfigSpec(Map<String, BooleanValue> values) { this.values = values; }

    public Map<String, BooleanValue> getValues() { return values; }

    public static final class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, BooleanValue> values = new LinkedHashMap<>();

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        // Comments are written to the config file only, which the stand-in does not write.
        public Builder comment(String comment) { return this; }

        public BooleanValue define(String name, boolean defaultValue) {
            var value = new BooleanValue(defaultValue);
            values.put(String.join(".", path) + (path.isEmpty() ? "" : ".") + name, value);
            return value;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(Map.copyOf(values)); }
    }

    public static final class BooleanValue {
        private volatile boolean value;

        BooleanValue(boolean value) { this.value = value; }

        public Boolean get() { return value; }

        public void set(boolean value) { this.value = value; }
    }
}
