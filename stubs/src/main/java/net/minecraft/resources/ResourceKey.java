// Stand-in for Minecraft 1.20.1 net.minecraft.resources.ResourceKey: plain replacement so torrarel builds and runs here.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/** A registry name plus an id inside it; interned, so equal keys are the same object. */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> intern(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registryName + " / " + location, k -> new ResourceKey<>(registryName, location));
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return intern(registry.location, location);
    }

    /** The key naming a registry itself, e.g. minecraft:item. */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation registryName) {
        return intern(new ResourceLocation("minecraft", "root"), registryName);
    }

    public ResourceLocation m_135782_() { return location; }

    /** Host: the name of the registry this key belongs to. */
    public ResourceLocation registry() { return registryName; }

    @Override public String toString() { return "ResourceKey[" + registryName + " / " + location + "]"; }
}
