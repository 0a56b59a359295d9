// Stand-in for Minecraft 1.20.1 net.minecraft.tags.TagKey: plain replacement so torrarel builds and runs here.
package net.minecraft.tags;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A named tag of a registry. Membership lives here: the host (data loader, tests) fills it with
 * {@link #bind}/{@link #add}; a tag that was never bound counts as unbound and empty.
 */
public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    private static final Map<TagKey<?>, Set<Object>> MEMBERS = new ConcurrentHashMap<>();
    private static final Map<Object, Set<TagKey<?>>> TAGS_OF = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation id) {
        return new TagKey<>(registry, id);
    }

    /** Host: replaces the members of this tag. */
    public static synchronized <T> void bind(TagKey<T> tag, Collection<? extends T> values) {
        Set<Object> old = MEMBERS.get(tag);
        if (old != null) for (Object v : old) {
            Set<TagKey<?>> s = TAGS_OF.get(v);
            if (s != null) s.remove(tag);
        }
        Set<Object> set = Collections.synchronizedSet(new LinkedHashSet<>(values));
        MEMBERS.put(tag, set);
        for (Object v : values) TAGS_OF.computeIfAbsent(v, k -> ConcurrentHashMap.newKeySet()).add(tag);
    }

    /** Host: adds one member (binding the tag if needed). */
    public static synchronized <T> void add(TagKey<T> tag, T value) {
        MEMBERS.computeIfAbsent(tag, k -> Collections.synchronizedSet(new LinkedHashSet<>())).add(value);
        TAGS_OF.computeIfAbsent(value, k -> ConcurrentHashMap.newKeySet()).add(tag);
    }

    /** Host: true once the tag was bound (even if empty). */
    public boolean isBound() { return MEMBERS.containsKey(this); }

    /** Host: true if the value is a member of this tag. */
    public boolean contains(Object value) {
        Set<Object> s = MEMBERS.get(this);
        return s != null && s.contains(value);
    }

    /** Host: the members, in binding order (a copy). */
    @SuppressWarnings("unchecked")
    public Set<T> values() {
        Set<Object> s = MEMBERS.get(this);
        if (s == null) return Set.of();
        synchronized (s) { return (Set<T>) new LinkedHashSet<>(s); }
    }

    /** Host: every tag the value belongs to. */
    public static Set<TagKey<?>> tagsOf(Object value) {
        Set<TagKey<?>> s = TAGS_OF.get(value);
        return s == null ? Set.of() : Set.copyOf(s);
    }

    @Override public String toString() { return "TagKey[" + f_203867_.m_135782_() + " / " + f_203868_ + "]"; }
}
