// Stand-in for Minecraft 1.20.1 net.minecraft.core.HolderSet: plain replacement so torrarel builds and runs here.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import net.minecraft.tags.TagKey;

/** A set of holders; the named kind is a tag, read live from the tag's members. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    class Named<T> implements HolderSet<T> {
        private final Registry<T> registry;
        private final TagKey<T> key;

        public Named(Registry<T> registry, TagKey<T> key) {
            this.registry = registry;
            this.key = key;
        }

        /** Host: the tag this set stands for. */
        public TagKey<T> key() { return key; }

        @Override public Iterator<Holder<T>> iterator() {
            List<Holder<T>> out = new ArrayList<>();
            for (T v : key.values()) out.add(registry.holder(v));
            return out.iterator();
        }
    }
}
