// Stand-in for Minecraft 1.20.1 net.minecraft.world.BossEvent: plain replacement so torrarel builds and runs here.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A boss bar: name, colour, overlay and progress (0..1). */
public abstract class BossEvent {
    private final UUID id;
    private Component name;
    private float progress;
    private BossBarColor color;
    /**
     * Fixed at construction here, while Minecraft's BossEvent can change the overlay later and
     * also carries darken-screen, boss-music and fog flags.
     */
    private final BossBarOverlay overlay;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
        this.progress = 1.0F;
    }

    /** Host getters. */
    public UUID getId() {
        return id;
    }

    public Component getName() {
        return name;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public BossBarColor getColor() {
        return color;
    }

    public void m_6451_(BossBarColor color) {
        this.color = color;
    }

    public enum BossBarColor {
        PINK,
        BLUE,
        RED,
        GREEN,
        YELLOW,
        PURPLE,
        WHITE
    }

    public enum BossBarOverlay {
        PROGRESS,
        NOTCHED_6,
        NOTCHED_10,
        NOTCHED_12,
        NOTCHED_20
    }
}
