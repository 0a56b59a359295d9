// Stand-in for Forge 47 net.minecraftforge.common.ForgeConfigSpec: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** A built config: the values by dotted path. No file behind it here; each value reads its default until set. */
public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        // Values are kept flat in an unmodifiable copy keyed by dotted path, whereas Forge's
        // getValues returns a nested config object of sections.
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** Host: every value of this spec keyed by its dotted path ("bosses.healthMultiplier"). */
    public Map<String, ConfigValue<?>> getValues() {
        return values;
    }

    /**
     * This stub can define only boolean, ranged int and double, and list values, while Forge's
     * builder also offers enums, longs and other kinds.
     */
    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        private final Map<String, String> comments = new LinkedHashMap<>();
        private String[] pendingComment;

        public Builder() {}

        /** The comment goes to the next push or define. */
        public Builder comment(String... comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String section) {
            path.add(section);
            takeComment(String.join(".", path));
            return this;
        }

        public Builder pop() {
            if (path.isEmpty()) throw new IllegalArgumentException("Attempted to pop past the root of the config");
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(key(name), defaultValue));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            checkRange(name, defaultValue, min, max);
            return add(new DoubleValue(key(name), defaultValue, min, max));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            checkRange(name, defaultValue, min, max);
            return add(new IntValue(key(name), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            for (Object o : defaultValue) {
                if (!elementValidator.test(o)) throw new IllegalArgumentException("Default of " + key(name) + " holds an invalid element: " + o);
            }
            return add(new ConfigValue<List<? extends T>>(key(name), defaultValue));
        }

        public ForgeConfigSpec build() {
            if (!path.isEmpty()) throw new IllegalStateException("Config sections left open: " + path);
            return new ForgeConfigSpec(values);
        }

        private String key(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }

        private void takeComment(String key) {
            if (pendingComment != null) comments.put(key, String.join("\n", Arrays.asList(pendingComment)));
            pendingComment = null;
        }

        private static void checkRange(String name, double value, double min, double max) {
            if (min > max) throw new IllegalArgumentException("Range min larger than max for " + name);
            if (value < min || value > max) throw new IllegalArgumentException("Default of " + name + " is out of range");
        }

        private <V extends ConfigValue<?>> V add(V value) {
            if (values.containsKey(value.path)) throw new IllegalArgumentException("Duplicate config key " + value.path);
            takeComment(value.path);
            value.comment = comments.get(value.path);
            values.put(value.path, value);
            return value;
        }
    }

    public static class ConfigValue<T> {
        final String path;
        private final T defaultValue;
        private T value;
        String comment;

        ConfigValue(String path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        /**
         * Gives the default until set is called with a non-null value, while Forge reads the value
         * loaded from the config file.
         */
        public T get() {
            return value != null ? value : defaultValue;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            this.value = value;
        }

        /** Host: the dotted path of this value. */
        public String getPathString() {
            return path;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        final int min;
        final int max;

        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        final double min;
        final double max;

        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }
    }
}
