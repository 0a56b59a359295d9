// Stand-in for Create 6 com.simibubi.create.api.registry.SimpleRegistry: plain replacement so torrarel builds and runs here.
package com.simibubi.create.api.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/** Maps objects (blocks, ...) to what Create does with them; one value per object. */
public final class SimpleRegistry<K, V> {
    private final Map<K, V> entries = new ConcurrentHashMap<>();

    private SimpleRegistry() {}

    public static <K, V> SimpleRegistry<K, V> create() {
        return new SimpleRegistry<>();
    }

    public void register(K object, V value) {
        if (entries.putIfAbsent(object, value) != null) {
            throw new IllegalArgumentException("Tried to register a duplicate value for " + object);
        }
    }

    @Nullable
    public V get(K object) {
        return entries.get(object);
    }
}
