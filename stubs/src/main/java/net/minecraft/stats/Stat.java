// Stand-in for Minecraft 1.20.1 net.minecraft.stats.Stat: plain replacement so torrarel builds and runs here.
package net.minecraft.stats;

/** One statistic: a type and the value it counts. */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    @Override public String toString() { return type + ":" + value; }
}
