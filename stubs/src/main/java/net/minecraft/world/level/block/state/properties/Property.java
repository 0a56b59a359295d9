// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.Property: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.Optional;

/** A named block state property with a fixed, ordered set of values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String m_61708_() { return name; }

    public Class<T> m_61709_() { return clazz; }

    /** The possible values, in order. */
    public abstract Collection<T> m_6908_();

    /** The serialised name of a value. */
    public abstract String m_6940_(T value);

    /** Parses a serialised value name. */
    public abstract Optional<T> m_6215_(String value);

    @Override
    public String toString() { return name; }
}
