// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistry: plain replacement so torrarel builds and runs here.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The IForgeRegistry over the game registry with the same key (BuiltInRegistries). */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;

    ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
    }

    /**
     * Looks up the game registry on every call and stores nothing of its own, while Forge's
     * ForgeRegistry keeps its own id and name maps.
     */
    private Registry<V> vanilla() {
        return BuiltInRegistries.registry(key);
    }

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public V getValue(ResourceLocation id) {
        return vanilla().m_7745_(id);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return vanilla().m_7981_(value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return vanilla().containsKey(id);
    }

    @Override
    public Collection<V> getValues() {
        Collection<V> out = new ArrayList<>();
        vanilla().forEach(out::add);
        return Collections.unmodifiableCollection(out);
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return vanilla().keySet();
    }

    @Override
    public Iterator<V> iterator() {
        return vanilla().iterator();
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + key.m_135782_() + "]";
    }
}
