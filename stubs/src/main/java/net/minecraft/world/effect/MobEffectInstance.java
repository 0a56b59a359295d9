// Stand-in for Minecraft 1.20.1 net.minecraft.world.effect.MobEffectInstance: plain replacement so torrarel builds and runs here.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

/**
 * Tracks one applied effect's duration, amplifier and display flags; when a stronger effect wins a
 * merge, the old one is overwritten, whereas the game may keep it hidden until the stronger one
 * ends.
 */
public class MobEffectInstance implements Comparable<MobEffectInstance> {
    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect) { this(effect, 0, 0); }

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() { return effect; }

    public int m_19557_() { return duration; }

    public int m_19564_() { return amplifier; }

    /** Merges a newly applied instance: a higher amplifier or a longer duration at the same amplifier wins. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && duration < other.duration) {
            duration = other.duration;
            changed = true;
        }
        if (!other.ambient && ambient || changed) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    /** One tick: applies the effect when due and counts the duration down; false once it has run out. */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        // onUpdate is ignored, and a duration of -1, which the game treats as infinite, ends the
        // effect here at once.
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            --duration;
        }
        return duration > 0;
    }

    @Override
    public int compareTo(MobEffectInstance other) {
        if (duration > 32147 && other.duration > 32147 || ambient && other.ambient) {
            return Boolean.compare(ambient, other.ambient);
        }
        return Integer.compare(duration, other.duration);
    }

    @Override
    public String toString() {
        return effect + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
