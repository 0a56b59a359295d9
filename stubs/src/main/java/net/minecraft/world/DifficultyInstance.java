// Stand-in for Minecraft 1.20.1 net.minecraft.world.DifficultyInstance: plain replacement so torrarel builds and runs here.
package net.minecraft.world;

/** The local difficulty at a place: the base difficulty raised by how long the world ran and the moon. */
public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long dayTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, dayTime, chunkInhabitedTime, moonBrightness);
    }

    /** Host getters. */
    public Difficulty getDifficulty() {
        return base;
    }

    public float getEffectiveDifficulty() {
        return effectiveDifficulty;
    }

    private static float calculate(Difficulty base, long dayTime, long inhabited, float moon) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = base == Difficulty.HARD;
        float f = 0.75F;
        float time = Math.max(0.0F, Math.min(1.0F, ((float) dayTime - 72000.0F) / 1440000.0F)) * 0.25F;
        f += time;
        float local = 0.0F;
        local += Math.max(0.0F, Math.min(1.0F, (float) inhabited / 3600000.0F)) * (hard ? 1.0F : 0.75F);
        local += Math.max(0.0F, Math.min(time, moon * 0.25F));
        if (base == Difficulty.EASY) local *= 0.5F;
        f += local;
        return (float) base.ordinal() * f;
    }
}
