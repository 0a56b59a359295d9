// Stand-in for Minecraft 1.20.1 net.minecraft.stats.StatType: plain replacement so torrarel builds and runs here.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A kind of statistic over values of T (items, custom ids ...); one Stat per value. */
public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new ConcurrentHashMap<>();

    public StatType(String name) { this.name = name; }

    public Stat<T> m_12902_(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }

    @Override public String toString() { return "StatType[" + name + "]"; }
}
