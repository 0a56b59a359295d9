package com.torrarel.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Quiet UI feedback sounds, played through the vanilla sound manager. The button click
 * changes with the active theme.
 */
public final class GuiSounds {
    private GuiSounds() {}

    private static void play(SoundEvent sound, float pitch, float volume) {
        Minecraft mc = Minecraft.m_91087_();
        // Does nothing before the client or its sound manager exists.
        if (mc == null || mc.m_91106_() == null) return;
        // Arguments are passed as pitch, then volume, in every helper below.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, volume));
    }

    /** A button press, in the voice of the active theme. */
    public static void click(EmberGui.Theme theme) {
        // A theme without a case plays no click.
        switch (theme) {
            case WERKSTATT -> play(SoundEvents.f_12632_, 1.15f, 0.55f);
            case GLUTSTEIN -> play(SoundEvents.f_12444_, 0.9f, 0.5f);
            case SCHIEFER -> play(SoundEvents.f_12444_, 1.25f, 0.45f);
        }
    }

    /** A tab switch. */
    public static void tab() {
        play(SoundEvents.f_11713_, 1.2f, 0.8f);
    }

    /** A very soft tick when the pointer settles on a button. */
    public static void hover() {
        // The high pitch and 0.12 volume keep hover ticks faint enough to repeat often.
        play((SoundEvent) SoundEvents.f_12215_.m_203334_(), 1.9f, 0.12f);
    }

    /** A short fluid sound. */
    public static void fluid() {
        play(SoundEvents.f_11780_, 1.4f, 0.35f);
    }

    /** Played when a spell is picked. */
    public static void spellSelect() {
        play(SoundEvents.f_144243_, 1.4f, 0.5f);
    }

    /** Played when an arrow is picked. */
    public static void arrowSelect() {
        play(SoundEvents.f_11678_, 1.3f, 0.5f);
    }
}
