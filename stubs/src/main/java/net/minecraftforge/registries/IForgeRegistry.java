// Stand-in for Forge 47 net.minecraftforge.registries.IForgeRegistry: plain replacement so torrarel builds and runs here.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Forge's view of a registry; here a view over the game's own registry of the same key. */
public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** The value under the id; a defaulted registry (blocks, items, fluids) gives its default for an unknown id, others null. */
    @Nullable
    V getValue(ResourceLocation key);

    /** The id of the value; a defaulted registry gives its default id for an unregistered value, others null. */
    @Nullable
    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();
}
