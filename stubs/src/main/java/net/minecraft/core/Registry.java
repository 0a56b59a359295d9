// Stand-in for Minecraft 1.20.1 net.minecraft.core.Registry: plain replacement so torrarel builds and runs here.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/** A name <-> value map; iterating gives the values in registration order. */
public interface Registry<T> extends Iterable<T> {
    /** The id of a value, or null if it is not registered here. */
    ResourceLocation m_7981_(T value);

    /** The value under an id (the default value, or null, if absent). */
    T m_7745_(ResourceLocation id);

    /** The tag as a holder set, present once the tag was bound. */
    default Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        return tag.isBound() ? Optional.of(new HolderSet.Named<>(this, tag)) : Optional.empty();
    }

    /** The tag's holders, empty if the tag is unbound. */
    default Iterable<Holder<T>> m_206058_(TagKey<T> tag) {
        return new HolderSet.Named<>(this, tag);
    }

    // ---- host side ----

    /** Host: this registry's own key, e.g. minecraft:item. */
    ResourceKey<? extends Registry<T>> key();

    /** Host: registers a value under an id; an id can be used once. */
    <V extends T> V register(ResourceLocation id, V value);

    /** Host: true if the id is taken. */
    boolean containsKey(ResourceLocation id);

    /** Host: every id, in registration order. */
    Set<ResourceLocation> keySet();

    /** Host: the holder for a value (unbound key if the value is not registered). */
    Holder.Reference<T> holder(T value);
}
