// Stand-in for Minecraft 1.20.1 net.minecraft.core.MappedRegistry: plain replacement so torrarel builds and runs here.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The plain registry: ids and values in registration order, an optional default id. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> idOf = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** A defaulted registry: unknown ids resolve to the value under defaultId. */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) {
        this.key = key;
        this.defaultId = defaultId;
    }

    @Override public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override public synchronized ResourceLocation m_7981_(T value) {
        ResourceLocation id = idOf.get(value);
        return id != null || defaultId == null ? id : defaultId;
    }

    @Override public synchronized T m_7745_(ResourceLocation id) {
        T v = id == null ? null : byId.get(id);
        return v != null || defaultId == null ? v : byId.get(defaultId);
    }

    /**
     * Takes entries at any time. Minecraft freezes its registries once loading ends and then
     * refuses new entries, but nothing here ever freezes.
     */
    @Override public synchronized <V extends T> V register(ResourceLocation id, V value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in registry " + key.m_135782_());
        if (idOf.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.m_135782_() + ": " + id + " and " + idOf.get(value));
        byId.put(id, value);
        idOf.put(value, id);
        ResourceKey<T> k = ResourceKey.m_135785_(key, id);
        Holder.Reference<T> h = holders.get(value);
        if (h == null) holders.put(value, new Holder.Reference<>(k, value));
        else h.bindKey(k);
        return value;
    }

    @Override public synchronized boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    @Override public synchronized Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byId.keySet()));
    }

    @Override public synchronized Holder.Reference<T> holder(T value) {
        return holders.computeIfAbsent(value, v -> new Holder.Reference<>(null, v));
    }

    @Override public synchronized Iterator<T> iterator() {
        return new java.util.ArrayList<>(byId.values()).iterator();
    }

    @Override public String toString() { return "Registry[" + key.m_135782_() + ", " + byId.size() + " entries]"; }
}
