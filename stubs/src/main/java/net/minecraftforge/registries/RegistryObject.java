// Stand-in for Forge 47 net.minecraftforge.registries.RegistryObject: plain replacement so torrarel builds and runs here.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A handle to a registry entry by id; it holds the value once the entry has been registered. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<T> key;
    private T value;

    @SuppressWarnings("unchecked")
    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.key = (ResourceKey<T>) ResourceKey.m_135785_((ResourceKey<Registry<Object>>) registryKey, name);
    }

    /** The registered value; throws before registration. */
    @Override
    public T get() {
        T ret = value;
        Objects.requireNonNull(ret, () -> "Registry Object not present: " + name);
        return ret;
    }

    public ResourceLocation getId() {
        return name;
    }

    public ResourceKey<T> getKey() {
        return key;
    }

    public boolean isPresent() {
        return value != null;
    }

    @SuppressWarnings("unchecked")
    void updateReference(Registry<?> registry) {
        value = registry.containsKey(name) ? (T) registry.m_7745_(name) : null;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RegistryObject<?> other && name.equals(other.name) && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
