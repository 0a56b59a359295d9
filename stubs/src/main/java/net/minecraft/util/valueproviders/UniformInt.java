// Stand-in for Minecraft 1.20.1 net.minecraft.util.valueproviders.UniformInt: plain replacement so torrarel builds and runs here.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

/** An int drawn evenly from min to max, both included. */
public class UniformInt extends IntProvider {
    private final int min;
    private final int max;

    private UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static UniformInt m_146622_(int min, int max) {
        if (max < min) throw new IllegalArgumentException("max must be >= min: " + min + ".." + max);
        return new UniformInt(min, max);
    }

    @Override
    public int m_214085_(RandomSource random) {
        return min + random.m_188503_(max - min + 1);
    }
}
