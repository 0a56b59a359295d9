// Stand-in for Minecraft 1.20.1 net.minecraft.util.Mth: plain replacement so torrarel builds and runs here.
package net.minecraft.util;

public final class Mth {
    public static final float PI = (float) Math.PI;
    public static final float TWO_PI = (float) (Math.PI * 2.0);

    private Mth() {
    }

    public static float m_14031_(float f) {
        // Exact Math.sin, unlike Minecraft's Mth, which reads a precomputed sine table, so results
        // can differ from the game's in the last digits; the cosine below differs the same way.
        return (float) Math.sin(f);
    }

    public static float m_14089_(float f) {
        return (float) Math.cos(f);
    }

    public static float m_14116_(float f) {
        return (float) Math.sqrt(f);
    }

    public static int m_14107_(double d) {
        return (int) Math.floor(d);
    }

    public static int m_14165_(double d) {
        return (int) Math.ceil(d);
    }

    public static int m_14167_(double d) {
        return (int) Math.ceil(d);
    }

    public static double m_14008_(double v, double min, double max) {
        return v < min ? min : Math.min(v, max);
    }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static int m_14045_(int v, int min, int max) {
        return Math.min(Math.max(v, min), max);
    }

    public static double m_14136_(double y, double x) {
        // Exact Math.atan2, where Minecraft's Mth uses its own table-based approximation.
        return Math.atan2(y, x);
    }

    public static double m_14139_(double t, double a, double b) {
        return a + t * (b - a);
    }

    public static float m_14179_(float t, float a, float b) {
        return a + t * (b - a);
    }

    /** An angle in degrees brought into [-180, 180). */
    public static float m_14177_(float deg) {
        float f = deg % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** Turns an angle towards a target by at most maxStep degrees, the short way round. */
    public static float m_14148_(float current, float target, float maxStep) {
        float delta = m_14177_(target - current);
        return current + Math.max(-maxStep, Math.min(maxStep, delta));
    }

    /** Hue, saturation, value in [0, 1] to a packed 0xRRGGBB colour. */
    public static int m_14169_(float hue, float saturation, float value) {
        int sector = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float r, g, b;
        switch (sector < 0 ? sector + 6 : sector) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        return ((int) (r * 255.0F) << 16) | ((int) (g * 255.0F) << 8) | (int) (b * 255.0F);
    }
}
