package com.torrarel.client;

import com.torrarel.spell.Spell;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Spell icon lookup: one 16x16 texture per spell id.
 */
public final class SpellIcons {

    private SpellIcons() {}

    public static ResourceLocation of(Spell spell) {
        // The texture path comes from the spell id: id "x" maps to
        // torrarel:textures/gui/spell/x.png.
        return new ResourceLocation("torrarel", "textures/gui/spell/" + spell.getId() + ".png");
    }

    /** Draws the 16x16 icon at its native size. */
    public static void draw(GuiGraphics graphics, Spell spell, int x, int y) {
        graphics.m_280163_(of(spell), x, y, 0, 0, 16, 16, 16, 16);
    }

    /** Blits the 16x16 art scaled into a {@code size}-pixel box. */
    public static void draw(GuiGraphics graphics, Spell spell, int x, int y, int size) {
        // The whole 16x16 source is stretched or shrunk to size by size.
        graphics.m_280411_(of(spell), x, y, size, size, 0, 0, 16, 16, 16, 16);
    }
}
