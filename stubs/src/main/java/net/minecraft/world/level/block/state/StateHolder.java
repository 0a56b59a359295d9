// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.StateHolder: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * One combination of property values of an owner (a block or a fluid). The StateDefinition makes
 * every combination once and links them, so setting a value returns the shared instance.
 */
public abstract class StateHolder<O, S> {
    protected final O f_61112_;
    private final Map<Property<?>, Comparable<?>> values;
    /** property -> value -> the state that differs from this one only in that property */
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours = Collections.emptyMap();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.f_61112_ = owner;
        this.values = values;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + f_61112_);
        }
        return property.m_61709_().cast(value);
    }

    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + f_61112_);
        }
        if (current.equals(value)) {
            @SuppressWarnings("unchecked") S self = (S) this;
            return self;
        }
        S other = neighbours.get(property).get(value);
        if (other == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + f_61112_ + ", it is not an allowed value");
        }
        return other;
    }

    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    /** Called once by the StateDefinition after all states exist. */
    void linkNeighbours(Map<Map<Property<?>, Comparable<?>>, S> all) {
        Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
        for (Property<?> property : values.keySet()) {
            Map<Comparable<?>, S> byValue = new HashMap<>();
            for (Comparable<?> v : property.m_6908_()) {
                Map<Property<?>, Comparable<?>> key = new java.util.LinkedHashMap<>(values);
                key.put(property, v);
                byValue.put(v, all.get(key));
            }
            table.put(property, byValue);
        }
        this.neighbours = table;
    }

    @Override
    public String toString() {
        String owner = String.valueOf(f_61112_);
        if (values.isEmpty()) return owner;
        return owner + values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + nameOf(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String nameOf(Property property, Comparable value) {
        return property.m_6940_(value);
    }
}
