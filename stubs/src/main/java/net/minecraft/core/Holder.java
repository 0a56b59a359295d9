// Stand-in for Minecraft 1.20.1 net.minecraft.core.Holder: plain replacement so torrarel builds and runs here.
package net.minecraft.core;

import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A reference to a registry value. */
public interface Holder<T> {
    T m_203334_();

    /** True if the value is in the tag. */
    default boolean m_203656_(TagKey<T> tag) { return tag.contains(m_203334_()); }

    /** The tags the value is in. */
    @SuppressWarnings("unchecked")
    default Stream<TagKey<T>> m_203616_() {
        T v = m_203334_();
        return TagKey.tagsOf(v).stream().map(t -> (TagKey<T>) t);
    }

    /** A value held in a registry under a key (the key may be set once it is registered). */
    class Reference<T> implements Holder<T> {
        private final T value;
        private ResourceKey<T> key;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override public T m_203334_() { return value; }

        /** Host: the key it is registered under, or null while unregistered. */
        public ResourceKey<T> key() { return key; }

        void bindKey(ResourceKey<T> key) { this.key = key; }

        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
