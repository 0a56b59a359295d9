/*
 * Immediate-mode drawing helpers that paint themed GUI panels, slots, buttons, tabs, tanks,
 * fluids, progress bars, arrows and rings from rectangle fills, tiled textures and raw vertices.
 * Each frame should begin with beginFrame, which stores the mouse position in static fields; the
 * hover checks of every widget call made afterwards read those fields. Buttons, tabs and icon
 * buttons also update a shared hover key that decides when the hover sound plays. Animation comes
 * from time() and pulse(), so repeated calls animate with no stored per-widget state. Colors are
 * mixed and brightened through lerpColor and shade.
 */
package com.torrarel.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.Util;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * TorraRel UI rendering: theme-aware panels with pixel textures, animated
 * accents, flow and glow.
 */
public final class EmberGui {

    /**
     * Every member is static, so the class is only used through its static methods and is never
     * instantiated.
     */
    private EmberGui() {}

    /** The three TorraRel design styles. */
    public enum Theme {
        /**
         * Constructor arguments in order: background texture base name, text, muted, title and
         * accent colors, the ok and bad colors, and whether text is drawn with a shadow.
         */
        GLUTSTEIN("bg_glutstein", 0xF0_E0_CC, 0xB8_A4_90, 0xFF_C4_6E,
                0xFF_E6_78_2A, 0x7C_D8_60, 0xFF_6A_50, true),
        WERKSTATT("bg_werkstatt", 0x3B_2A_1A, 0x5E_46_30, 0x3B_2A_1A,
                0xFF_8A_5A_2B, 0x2E_6B_1E, 0x9A_1E_1E, false),
        SCHIEFER("bg_schiefer", 0xFF_FF_FF, 0xA0_A0_A0, 0xFF_FF_FF,
                0xFF_E6_C0_8A, 0x55_FF_55, 0xFF_55_55, true);

        /**
         * Texture tiled by panel() as the theme's main background.
         */
        public final ResourceLocation background;
        public final int text;
        public final int muted;
        public final int title;
        public final int accent;
        public final int ok;
        public final int bad;
        /**
         * Passed through to every text draw made with this theme.
         */
        public final boolean shadow;

        Theme(String bg, int text, int muted, int title, int accent, int ok, int bad, boolean shadow) {
            // All theme backgrounds resolve to torrarel:textures/gui/<bg>.png.
            this.background = new ResourceLocation("torrarel",
                    "textures/gui/" + bg + ".png");
            this.text = text;
            this.muted = muted;
            this.title = title;
            this.accent = accent;
            this.ok = ok;
            this.bad = bad;
            this.shadow = shadow;
        }
    }

    /**
     * Parchment texture, tiled only by well() for the WERKSTATT theme.
     */
    private static final ResourceLocation PERGAMENT = new ResourceLocation(
            "torrarel", "textures/gui/bg_pergament.png");

    /**
     * Both the tiling step and the texture size assumed by tile(), so background textures are
     * expected to be 64 by 64 pixels.
     */
    private static final int TILE = 64;

    /**
     * The far-off starting coordinates keep hovered() false for ordinary on-screen rectangles
     * until the first beginFrame call.
     */
    private static int mouseX = -9999;
    private static int mouseY = -9999;

    // ---- frame state & math -------------------------------------------------

    /** Call once per frame (start of render) with the current mouse position. */
    public static void beginFrame(int mx, int my) {
        mouseX = mx;
        mouseY = my;
        // Reset the interactive-element hover tracker; interactive elements
        // (button(), tab(), smallButton(), iconButton()) re-mark it while
        // hovered, and a hover becomes "new" when the marked element changes.
        if (!hoverSeen) lastHoverKey = 0;
        // Cleared again so that only elements drawn during this frame can set it; the next
        // beginFrame reads it to see whether anything was hovered.
        hoverSeen = false;
    }

    /**
     * Key of the interactive element hovered last; 0 means none, and noteHover never produces 0,
     * so after a reset the next hover always counts as new.
     */
    private static int lastHoverKey = 0;
    /**
     * Set by noteHover during a frame; beginFrame reads and clears it, so moving off every element
     * and back onto the same one plays the sound again.
     */
    private static boolean hoverSeen = false;

    /** Plays the GUI hover sound when a different interactive element is hovered. */
    private static void noteHover(int x, int y) {
        // The x and y positions are mixed into one int; the final OR with 1 is applied after the
        // XOR and makes the key odd, so it can never equal the reset value 0.
        int key = x * 73856093 ^ y * 19349663 | 1;
        hoverSeen = true;
        if (key != lastHoverKey) {
            lastHoverKey = key;
            // Runs only when the hovered element's key changes, so holding the mouse over one
            // element plays a single sound rather than one per frame.
            GuiSounds.hover();
        }
    }

    /**
     * Half-open test: with x = 10 and w = 18, mouse columns 10 through 27 count as inside and 28
     * does not.
     */
    public static boolean hovered(int x, int y, int w, int h) {
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    public static float time() {
        // The counter is reduced modulo 1,000,000 before dividing by 1000, so the result wraps and
        // stays below 1000, keeping float precision; a counter value of 1,234,567 gives 234.567.
        return (Util.m_137550_() % 1_000_000L) / 1000.0f;
    }

    /** Smooth oscillation between 0 and 1 for pulsing highlights. */
    public static float pulse(float speed) {
        // The 0.5 offset and 0.5 scale map the -1..1 oscillation onto 0..1; speed scales how fast
        // time advances through it.
        return 0.5f + 0.5f * Mth.m_14031_(time() * speed);
    }

    // ---- base primitives ----------------------------------------------------

    private static void tile(GuiGraphics g, ResourceLocation tex, int x, int y, int w, int h) {
        // Steps through the area in 64-pixel cells, clipping the last row and column: w = 150
        // gives cells at 0, 64 and 128 with widths 64, 64 and 22, each sampled from the texture's
        // top-left corner.
        for (int yy = 0; yy < h; yy += TILE) {
            for (int xx = 0; xx < w; xx += TILE) {
                g.m_280163_(tex, x + xx, y + yy, 0, 0, Math.min(TILE, w - xx), Math.min(TILE, h - yy), TILE, TILE);
            }
        }
    }

    /** Main panel background with the theme style (tiled, framed). */
    public static void panel(GuiGraphics g, Theme t, int x, int y, int w, int h) {
        // The texture goes down first so the frame lines drawn by the switch land on top of it.
        tile(g, t.background, x, y, w, h);
        switch (t) {
            case GLUTSTEIN -> {
                outline(g, x, y, w, h, 0xFF_14_0F_0D);
                // Inside the outline, the top and left inner lines share one color and the bottom
                // and right another, giving a one-pixel bevel.
                g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, 0xFF_7A_68_5C);
                g.m_280509_(x + 1, y + 1, x + 2, y + h - 1, 0xFF_7A_68_5C);
                g.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, 0xFF_24_1D_19);
                g.m_280509_(x + w - 2, y + 1, x + w - 1, y + h - 1, 0xFF_24_1D_19);
                // forge rivets in the corners, glowing softly with the fire
                int glow = lerpColor(0xFF_B0_50_1A, 0xFF_FF_A0_40, pulse(1.6f));
                for (int[] c : new int[][]{
                        {x + 3, y + 3}, {x + w - 5, y + 3},
                        {x + 3, y + h - 5}, {x + w - 5, y + h - 5}}) {
                    g.m_280509_(c[0], c[1], c[0] + 2, c[1] + 2, glow);
                }
            }
            // Two nested one-pixel bands inside the outline, then 3-by-3 rivets whose x + w - 6
            // offset leaves a 3-pixel margin on the right and bottom to match the left and top.
            case WERKSTATT -> {
                outline(g, x, y, w, h, 0xFF_2A_2A_2E);
                frameBand(g, x + 1, y + 1, w - 2, h - 2, 0xFF_8C_8C_94);
                frameBand(g, x + 2, y + 2, w - 4, h - 4, 0xFF_5A_5A_62);
                for (int[] c : new int[][]{
                        {x + 3, y + 3}, {x + w - 6, y + 3},
                        {x + 3, y + h - 6}, {x + w - 6, y + h - 6}}) {
                    rivet(g, c[0], c[1]);
                }
            }
            // Three nested one-pixel bands, each inset one pixel further, with no decorations.
            case SCHIEFER -> {
                outline(g, x, y, w, h, 0xFF_2A_1C_10);
                frameBand(g, x + 1, y + 1, w - 2, h - 2, 0xFF_8A_62_38);
                frameBand(g, x + 2, y + 2, w - 4, h - 4, 0xFF_5E_40_24);
                frameBand(g, x + 3, y + 3, w - 6, h - 6, 0xFF_1A_1E_1D);
            }
        }
    }

    /** Recessed content well (theme-appropriate). */
    public static void well(GuiGraphics g, Theme t, int x, int y, int w, int h) {
        // WERKSTATT gets a textured parchment with edge lines; every other theme gets a
        // translucent fill with an engraved inset.
        if (t == Theme.WERKSTATT) {
            // parchment note pinned to the workbench
            tile(g, PERGAMENT, x, y, w, h);
            g.m_280509_(x, y, x + w, y + 1, 0xFF_8E_6E_44);
            g.m_280509_(x, y, x + 1, y + h, 0xFF_8E_6E_44);
            g.m_280509_(x, y + h - 1, x + w, y + h, 0xFF_F4_E6_C2);
            g.m_280509_(x + w - 1, y, x + w, y + h, 0xFF_F4_E6_C2);
        } else {
            // Alpha 0xC8 lets the panel texture beneath show faintly through the well.
            g.m_280509_(x, y, x + w, y + h, 0xC8_10_0C_0B);
            // classic engraved inset
            g.m_280509_(x, y, x + w, y + 1, 0xFF_0A_08_07);
            g.m_280509_(x, y, x + 1, y + h, 0xFF_0A_08_07);
            g.m_280509_(x, y + h - 1, x + w, y + h, 0xFF_6E_5E_52);
            g.m_280509_(x + w - 1, y, x + w, y + h, 0xFF_6E_5E_52);
        }
    }

    /** Thin divider line with theme tint, e.g. between GUI sections. */
    public static void divider(GuiGraphics g, Theme t, int x0, int x1, int y) {
        // Two stacked one-pixel rows spanning x0 to x1, with both colors switched by theme.
        g.m_280509_(x0, y, x1, y + 1, t == Theme.WERKSTATT ? 0xFF_6E_50_30 : 0xFF_0E_0B_0A);
        g.m_280509_(x0, y + 1, x1, y + 2, t == Theme.WERKSTATT ? 0xFF_D8_BC_88 : 0xFF_6E_5E_52);
    }

    // ---- text ---------------------------------------------------------------

    public static void title(GuiGraphics g, Font font, Theme t, Component text, int x, int y) {
        // Draws the text first, then an underline two rows below the 8-pixel glyph height,
        // spanning from x - 1 for the text width plus four pixels.
        g.m_280614_(font, text, x, y, t.title, t.shadow);
        int w = font.m_92852_(text);
        if (t == Theme.GLUTSTEIN) {
            // In GLUTSTEIN the underline is colored column by column from a wave whose phase
            // shifts with time, so the bright band slides along the line.
            float shift = time() * 0.6f;
            for (int i = 0; i < w + 4; i++) {
                float f = 0.5f + 0.5f * Mth.m_14031_(i * 0.12f - shift * 3.0f);
                g.m_280509_(x - 1 + i, y + 10, x + i, y + 11, lerpColor(0xFF_B0_40_1A, 0xFF_FF_B0_50, f));
            }
        } else {
            // Other themes get a single accent strip covering the same columns as the animated
            // version.
            g.m_280509_(x - 1, y + 10, x + w + 3, y + 11, t.accent);
        }
    }

    public static void text(GuiGraphics g, Font font, Theme t, String s, int x, int y) {
        // text() and muted() differ only in the theme color field they pass.
        g.m_280056_(font, s, x, y, t.text, t.shadow);
    }

    public static void muted(GuiGraphics g, Font font, Theme t, String s, int x, int y) {
        g.m_280056_(font, s, x, y, t.muted, t.shadow);
    }

    // ---- slots --------------------------------------------------------------

    /** Item slot with theme frame; (slotX, slotY) is the item's top-left pixel. */
    public static void slot(GuiGraphics g, Theme t, int slotX, int slotY, boolean active) {
        // The frame starts one pixel above and left of the item, so the 18-by-18 box surrounds a
        // 16-by-16 item with a one-pixel border.
        int x = slotX - 1;
        int y = slotY - 1;
        // Inactive slots never react to the mouse, and slots do not call noteHover, so they play
        // no hover sound.
        boolean hover = active && hovered(x, y, 18, 18);
        if (hover) {
            // The glow outlines sit one and two pixels outside the box, so the fill drawn next
            // does not cover them.
            glowBox(g, x, y, 18, 18, t.accent);
        }
        int dark, light, fill;
        if (t == Theme.WERKSTATT) {
            dark = 0xFF_4A_35_20; light = 0xFF_E2_C8_96;
            fill = active ? 0xFF_7A_5C_38 : 0xFF_5A_44_29;
        } else {
            dark = 0xFF_0E_0B_09; light = 0xFF_6E_5E_52;
            fill = active ? 0xFF_2E_26_22 : 0xFF_1A_15_13;
        }
        g.m_280509_(x, y, x + 18, y + 18, fill);
        // classic two-tone bevel
        g.m_280509_(x, y, x + 17, y + 1, dark);
        g.m_280509_(x, y, x + 1, y + 17, dark);
        g.m_280509_(x + 1, y + 17, x + 18, y + 18, light);
        g.m_280509_(x + 17, y + 1, x + 18, y + 18, light);
        if (hover) {
            // A translucent overlay with alpha 0x30, drawn after the bevel, tints only the
            // 16-by-16 interior.
            g.m_280509_(x + 1, y + 1, x + 17, y + 17, t == Theme.WERKSTATT ? 0x30_FF_E0_A0 : 0x30_FF_90_40);
        }
    }

    /** Special output slot with larger frame and accent ring. */
    public static void resultSlot(GuiGraphics g, Theme t, int slotX, int slotY) {
        // Builds a 26-by-26 frame five pixels out: an outer square, a one-pixel accent ring, then
        // an inner square from x + 2 to x + 24 that leaves a 2-pixel dark band around the 18-by-18
        // slot.
        int x = slotX - 5;
        int y = slotY - 5;
        g.m_280509_(x, y, x + 26, y + 26, t == Theme.WERKSTATT ? 0xFF_4A_35_20 : 0xFF_0E_0B_09);
        g.m_280509_(x + 1, y + 1, x + 25, y + 25, t.accent);
        g.m_280509_(x + 2, y + 2, x + 24, y + 24, t == Theme.WERKSTATT ? 0xFF_4A_35_20 : 0xFF_0E_0B_09);
        // The inner slot is always active, so it highlights under the mouse.
        slot(g, t, slotX, slotY, true);
    }

    // ---- buttons ------------------------------------------------------------

    public static void button(GuiGraphics g, Font font, Theme t, int x, int y, int w, int h,
                              String label, boolean enabled) {
        // Disabled buttons neither highlight nor trigger the hover sound.
        boolean hover = enabled && hovered(x, y, w, h);
        if (hover) {
            noteHover(x, y);
        }
        int outline, face, top, bottom, textColor;
        boolean shadow;
        if (t == Theme.WERKSTATT) {
            outline = 0xFF_2A_2A_2E;
            // Face priority is disabled, then hovered, then normal; the top edge only
            // distinguishes enabled from disabled.
            face = !enabled ? 0xFF_6E_6E_74 : hover ? 0xFF_B8_B8_C0 : 0xFF_9A_9A_A2;
            top = enabled ? 0xFF_DC_DC_E2 : 0xFF_8A_8A_90;
            bottom = 0xFF_5E_5E_66;
            textColor = enabled ? 0x2A_2A_2E : 0x45_45_4A;
            shadow = false;
        } else {
            outline = 0xFF_12_0E_0C;
            face = !enabled ? 0xFF_4A_3A_30 : hover ? 0xFF_C8_64_1F : 0xFF_9A_4A_1A;
            top = enabled ? 0xFF_FF_AA_55 : 0xFF_6E_5E_52;
            bottom = 0xFF_5E_2A_0E;
            textColor = enabled ? 0xFF_F6_E6 : 0x9A_8A_7A;
            shadow = true;
        }
        if (hover) {
            glowBox(g, x, y, w, h, t.accent);
        }
        outline(g, x, y, w, h, outline);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, face);
        // beveled top edge
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, top);
        g.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, bottom);
        // Rivets are only added when the button is wider than 24 pixels, keeping narrow buttons
        // free of decoration.
        if (t == Theme.WERKSTATT && w > 24) {
            // small rivet marks on wooden buttons
            rivet(g, x + 2, y + (h - 3) / 2);
            rivet(g, x + w - 5, y + (h - 3) / 2);
        }
        // Centers the label: with w = 60, a 30-pixel-wide label starts at x + 15, and with h = 20
        // the 8-pixel text starts at y + 6.
        g.m_280056_(font, label, x + (w - font.m_92895_(label)) / 2,
                y + (h - 8) / 2 + (hover ? 0 : 0), textColor, shadow);
    }

    public static void smallButton(GuiGraphics g, Font font, int x, int y, int size,
                                   String label, int baseColor) {
        // Unlike button(), this has no enabled flag or theme; any hover counts, and the colors
        // come from baseColor.
        boolean hover = hovered(x, y, size, size);
        if (hover) {
            noteHover(x, y);
        }
        outline(g, x, y, size, size, 0xFF_12_0E_0C);
        // Hovering blends the face 30 percent toward white, and the top highlight row always
        // blends 50 percent.
        g.m_280509_(x + 1, y + 1, x + size - 1, y + size - 1,
                hover ? lerpColor(baseColor, 0xFF_FF_FF_FF, 0.3f) : baseColor);
        g.m_280509_(x + 1, y + 1, x + size - 1, y + 2, lerpColor(baseColor, 0xFF_FF_FF_FF, 0.5f));
        // The extra pixel on both axes nudges the shadowed label slightly right and down from
        // exact center.
        g.m_280056_(font, label, x + (size - font.m_92895_(label)) / 2 + 1,
                y + (size - 8) / 2 + 1, 0xFF_FF_FF, true);
    }

    /** Square toggle button. */
    public static void iconButton(GuiGraphics g, Theme t, int x, int y, boolean selected) {
        boolean hover = hovered(x, y, 18, 18);
        if (hover) {
            noteHover(x, y);
        }
        // Selection takes precedence: a selected button shows its fixed glow color whether or not
        // it is hovered.
        if (selected) {
            glowBox(g, x, y, 18, 18, 0xFF_FF_C2_3A);
        } else if (hover) {
            glowBox(g, x, y, 18, 18, t.accent);
        }
        int dark = t == Theme.WERKSTATT ? 0xFF_4A_35_20 : 0xFF_0E_0B_09;
        int light = t == Theme.WERKSTATT ? 0xFF_E2_C8_96 : 0xFF_6E_5E_52;
        // Fill priority is selected, then hovered, then normal, each with a WERKSTATT variant.
        int fill = selected ? (t == Theme.WERKSTATT ? 0xFF_B0_8A_50 : 0xFF_5A_3A_22)
                : hover ? (t == Theme.WERKSTATT ? 0xFF_9A_78_48 : 0xFF_3E_30_2A)
                : (t == Theme.WERKSTATT ? 0xFF_7A_5C_38 : 0xFF_2E_26_22);
        g.m_280509_(x, y, x + 18, y + 18, fill);
        g.m_280509_(x, y, x + 17, y + 1, dark);
        g.m_280509_(x, y, x + 1, y + 17, dark);
        g.m_280509_(x + 1, y + 17, x + 18, y + 18, light);
        g.m_280509_(x + 17, y + 1, x + 18, y + 18, light);
        if (selected) {
            // Drawn last, so the selection outline covers the bevel edges.
            outline(g, x, y, 18, 18, 0xFF_FF_C2_3A);
        }
    }

    /**
     * Browser-style tab. The selected tab protrudes and is drawn in the page
     * color so it visually merges with the content panel.
     */
    public static void tab(GuiGraphics g, Theme t, int x, int y, int w, int h,
                           boolean selected, int bodyColor) {
        // The selected tab never counts as hovered and never plays the hover sound.
        boolean hover = !selected && hovered(x, y, w, h);
        if (hover) {
            noteHover(x, y);
        }
        // Unselected tabs start two pixels lower, so the selected tab sticks up above its
        // neighbors.
        int top = selected ? y : y + 2;
        // Unselected faces are darkened by blending toward black: a channel of 200 becomes 170
        // when hovered (15 percent) and 136 otherwise (32 percent); alpha stays 0xFF.
        int face = selected ? bodyColor
                : hover ? lerpColor(bodyColor, 0xFF_00_00_00, 0.15f)
                : lerpColor(bodyColor, 0xFF_00_00_00, 0.32f);
        int edge = t == Theme.WERKSTATT ? 0xFF_4A_35_20 : 0xFF_0E_0B_09;
        g.m_280509_(x, top, x + w, y + h, face);
        g.m_280509_(x, top, x + w, top + 1, edge);
        g.m_280509_(x, top, x + 1, y + h, edge);
        g.m_280509_(x + w - 1, top, x + w, y + h, edge);
        // The selected tab gets an accent line under its top edge and no bottom edge, so it joins
        // the panel below; unselected tabs are closed at the bottom.
        if (selected) {
            g.m_280509_(x + 1, top + 1, x + w - 1, top + 2, t.accent);
        } else {
            g.m_280509_(x, y + h - 1, x + w, y + h, edge);
        }
    }

    // ---- tanks, flow, progress ----------------------------------------------

    /** Holder frame for fluid tanks (engraved rim). */
    public static void tank(GuiGraphics g, Theme t, int x, int y, int w, int h) {
        // The rim extends two pixels outside the interior, with an outer layer and then a
        // one-pixel inner layer, before the interior is filled.
        g.m_280509_(x - 2, y - 2, x + w + 2, y + h + 2, t == Theme.WERKSTATT ? 0xFF_4A_35_20 : 0xFF_0A_08_07);
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, t == Theme.WERKSTATT ? 0xFF_8C_8C_94 : 0xFF_5A_4A_40);
        g.m_280509_(x, y, x + w, y + h, 0xFF_0E_0B_0A);
        // depth steps
        for (int yy = y + h - 4; yy > y; yy -= 4) {
            g.m_280509_(x, yy, x + w, yy + 1, 0xFF_15_11_0F);
        }
    }

    /** Thin glass reflection drawn over a tank after the fluid. */
    public static void tankGlass(GuiGraphics g, int x, int y, int w, int h) {
        // two translucent highlight strips along the left edge
        g.m_280509_(x + 1, y + 1, x + 3, y + h - 1, 0x38_FF_FF_FF);
        g.m_280509_(x + 3, y + 1, x + 4, y + h - 1, 0x18_FF_FF_FF);
        // 25/50/75 % marks
        for (int i = 1; i < 4; i++) {
            // Integer division places the marks: with h = 40 they land at y + 30, y + 20 and y +
            // 10.
            int yy = y + h - (h * i) / 4;
            g.m_280509_(x + w - 4, yy, x + w, yy + 1, 0x90_FF_FF_FF);
        }
        // small tick marks halfway between the main marks
        for (int i = 1; i < 8; i += 2) {
            int yy = y + h - (h * i) / 8;
            g.m_280509_(x + w - 2, yy, x + w, yy + 1, 0x60_FF_FF_FF);
        }
    }

    /**
     * Animated liquid: wavy row shading derived from the fluid's own color,
     * optional bright surface line and rising bubbles.
     */
    public static void fluid(GuiGraphics g, int x0, int y0, int x1, int y1, int argb, boolean surface) {
        // An empty or inverted range draws nothing, which also keeps the bubble math below from
        // seeing a negative height.
        if (y1 <= y0) return;
        float t = time();
        for (int yy = y0; yy < y1; yy++) {
            // two waves travelling in different directions
            float wave = 0.06f * Mth.m_14031_(yy * 0.55f + t * 2.2f)
                    + 0.04f * Mth.m_14031_(yy * 0.21f - t * 1.3f);
            g.m_280509_(x0, yy, x1, yy + 1, shade(argb, 1.0f + wave));
        }
        if (surface) {
            // The top row is brightened by 1.45 and, only when the fluid is more than two rows
            // tall, the row below by 1.2.
            g.m_280509_(x0, y0, x1, y0 + 1, shade(argb, 1.45f));
            if (y1 - y0 > 2) {
                g.m_280509_(x0, y0 + 1, x1, y0 + 2, shade(argb, 1.2f));
            }
        }
        // a few rising bubbles in taller fluids
        int h = y1 - y0;
        if (h > 6) {
            for (int k = 0; k < 3; k++) {
                // Each of the three bubbles has a phase from 0 up to 1 that rises over time; the
                // x0 term offsets the phase so tanks at different positions do not bubble in step.
                float f = ((t * 0.35f + k * 0.37f + (x0 & 7) * 0.11f) % 1.0f);
                // Bubbles travel from two rows above the bottom upward through h - 4 rows, then
                // wrap back down.
                int by = y1 - 2 - (int) (f * (h - 4));
                // Math.max keeps the modulus at least 1 for narrow fluids; with x0 = 10 and x1 =
                // 26 the modulus is 10 and the three bubbles sit at columns 15, 20 and 15.
                int bx = x0 + 3 + ((k * 5 + (x0 & 3)) % Math.max(1, x1 - x0 - 6));
                g.m_280509_(bx, by, bx + 1, by + 1, shade(argb, 1.6f));
            }
        }
    }

    /** Gradient progress bar for machines, with pulsing brightness and a bright head line. */
    public static void progress(GuiGraphics g, int x, int y, int w, int h, float fraction) {
        g.m_280509_(x, y, x + w, y + h, 0xFF_1A_14_12);
        // The fraction is clamped first: w = 24 and fraction 0.5 give 12 filled columns, and any
        // fraction above 1 fills all 24.
        int filled = Math.round(w * Mth.m_14036_(fraction, 0.0f, 1.0f));
        float p = pulse(5.0f);
        for (int i = 0; i < filled; i++) {
            // The gradient runs across the full width rather than the filled part, so each column
            // keeps its color as the bar grows; Math.max avoids division by zero when w = 1.
            int c = lerpColor(0xFF_E2_58_22, 0xFF_FF_D0_40, (float) i / Math.max(1, w - 1));
            // The shared brightness factor swings between 0.9 and 1.1 with the pulse.
            g.m_280509_(x + i, y, x + i + 1, y + h, shade(c, 0.9f + 0.2f * p));
        }
        // The head line replaces the last filled column only when the bar is partly filled, so
        // empty and full bars show none.
        if (filled > 0 && filled < w) {
            g.m_280509_(x + filled - 1, y, x + filled, y + h, 0xFF_FF_F4_C0);
        }
    }

    /**
     * Slim flow arrow from x0 to x1; {@code active} draws it in a pulsing
     * accent color.
     */
    public static void arrow(GuiGraphics g, Theme t, int x0, int y, int x1, boolean active) {
        int base = t == Theme.WERKSTATT ? 0xFF_6E_50_30 : 0xFF_5A_4A_40;
        // When active, the accent is blended up to 60 percent toward the second color as the pulse
        // rises.
        int c = active ? lerpColor(t.accent, 0xFF_FF_E0_A0, pulse(4.0f) * 0.6f) : base;
        // The shaft is three rows tall (y - 1 to y + 1) and stops six pixels before x1, where the
        // head begins.
        int shaftEnd = x1 - 6;
        g.m_280509_(x0, y - 1, shaftEnd, y + 2, c);
        for (int i = 0; i < 6; i++) {
            // Head column i spans 11 - 2i rows centered on y, narrowing from 11 rows to a 1-row
            // tip at x1 - 1.
            g.m_280509_(shaftEnd + i, y - (5 - i), shaftEnd + i + 1, y + (5 - i) + 1, c);
        }
    }

    /** Pulsing outline around a box (slot hover, active elements). */
    public static void glowBox(GuiGraphics g, int x, int y, int w, int h, int argb) {
        // Intensity swings between 0.55 and 1.0; at 1.0 the inner ring has alpha 0x90 and the
        // outer 0x40.
        float p = 0.55f + 0.45f * pulse(5.0f);
        // The incoming alpha is discarded and replaced by the pulsing alphas.
        int rgb = argb & 0x00_FF_FF_FF;
        int a1 = ((int) (0x90 * p)) << 24;
        int a2 = ((int) (0x40 * p)) << 24;
        outline(g, x - 1, y - 1, w + 2, h + 2, a1 | rgb);
        outline(g, x - 2, y - 2, w + 4, h + 4, a2 | rgb);
    }

    /**
     * Filled ring segment.
     * Angles: 0 = top, increasing clockwise, in radians.
     */
    public static void ring(GuiGraphics g, float cx, float cy, float rIn, float rOut,
                            double a0, double a1, int argb) {
        if (a1 <= a0 || rOut <= rIn) return;
        // Segment count keeps each outer arc step near 3 pixels, with at least two: a full circle
        // of radius 10 gives ceil(2π·10/3) = 21 steps.
        int steps = Math.max(2, (int) Math.ceil(((a1 - a0) * rOut) / 3.0));
        // Vertices bypass the rectangle helpers and are written straight into a buffer, with
        // positions transformed by the current pose matrix.
        VertexConsumer vc = g.m_280091_().m_6299_(RenderType.m_285907_());
        Matrix4f m = g.m_280168_().m_85850_().m_252922_();
        // Unpacks the ARGB int into four 0..1 floats; the unsigned shift keeps alpha from
        // sign-extending.
        float a = ((argb >>> 24) & 0xFF) / 255.0f;
        float r = ((argb >> 16) & 0xFF) / 255.0f;
        float gr = ((argb >> 8) & 0xFF) / 255.0f;
        float b = (argb & 0xFF) / 255.0f;
        for (int i = 0; i < steps; i++) {
            double t0 = a0 + (a1 - a0) * i / steps;
            double t1 = a0 + (a1 - a0) * (i + 1) / steps;
            // Sine drives x and negated cosine drives y, so angle 0 points up on screen (smaller
            // y) and increasing angles move right, which is clockwise.
            float s0 = (float) Math.sin(t0), c0 = (float) -Math.cos(t0);
            float s1 = (float) Math.sin(t1), c1 = (float) -Math.cos(t1);
            float ix0 = cx + s0 * rIn, iy0 = cy + c0 * rIn;
            float ox0 = cx + s0 * rOut, oy0 = cy + c0 * rOut;
            float ix1 = cx + s1 * rIn, iy1 = cy + c1 * rIn;
            float ox1 = cx + s1 * rOut, oy1 = cy + c1 * rOut;
            // each segment as a quad in both windings
            vc.m_252986_(m, ix0, iy0, 0).m_85950_(r, gr, b, a).m_5752_();
            vc.m_252986_(m, ox0, oy0, 0).m_85950_(r, gr, b, a).m_5752_();
            vc.m_252986_(m, ox1, oy1, 0).m_85950_(r, gr, b, a).m_5752_();
            vc.m_252986_(m, ix1, iy1, 0).m_85950_(r, gr, b, a).m_5752_();
            vc.m_252986_(m, ix1, iy1, 0).m_85950_(r, gr, b, a).m_5752_();
            vc.m_252986_(m, ox1, oy1, 0).m_85950_(r, gr, b, a).m_5752_();
            vc.m_252986_(m, ox0, oy0, 0).m_85950_(r, gr, b, a).m_5752_();
            vc.m_252986_(m, ix0, iy0, 0).m_85950_(r, gr, b, a).m_5752_();
        }
        g.m_280262_();
    }

    /** Filled circle. */
    public static void disc(GuiGraphics g, float cx, float cy, float r, int argb) {
        // A ring with zero inner radius over a full turn; a radius of zero or less draws nothing
        // because ring() rejects rOut <= rIn.
        ring(g, cx, cy, 0, r, 0, Math.PI * 2, argb);
    }

    // ---- primitives ---------------------------------------------------------

    public static void outline(GuiGraphics g, int x, int y, int w, int h, int argb) {
        // Top and bottom rows span the full width while the side columns skip the corner pixels,
        // so no pixel is covered twice; that matters for translucent colors such as glowBox's,
        // where overlap would double the alpha.
        g.m_280509_(x, y, x + w, y + 1, argb);
        g.m_280509_(x, y + h - 1, x + w, y + h, argb);
        g.m_280509_(x, y + 1, x + 1, y + h - 1, argb);
        g.m_280509_(x + w - 1, y + 1, x + w, y + h - 1, argb);
    }

    private static void frameBand(GuiGraphics g, int x, int y, int w, int h, int argb) {
        // Only forwards to outline; the nested bands in panel() come from the callers shrinking
        // the rectangle by one pixel per level.
        outline(g, x, y, w, h, argb);
    }

    private static void rivet(GuiGraphics g, int x, int y) {
        // Three layers: a 3-by-3 base, a 2-by-2 square at its top-left, and a single pixel at the
        // center on top.
        g.m_280509_(x, y, x + 3, y + 3, 0xFF_2A_2A_2E);
        g.m_280509_(x, y, x + 2, y + 2, 0xFF_D8_D8_DE);
        g.m_280509_(x + 1, y + 1, x + 2, y + 2, 0xFF_9A_9A_A2);
    }

    /** Linear interpolation between two ARGB colors. */
    public static int lerpColor(int a, int b, float f) {
        // f is clamped to 0..1, so out-of-range factors return one of the endpoints.
        f = Mth.m_14036_(f, 0, 1);
        int aa = (a >>> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // Each channel, alpha included, interpolates on its own and is truncated by the int cast:
        // black to white with opaque alpha at 0.5 gives 127 per channel (127.5 truncated).
        return ((int) (aa + (ba - aa) * f)) << 24
                | ((int) (ar + (br - ar) * f)) << 16
                | ((int) (ag + (bg - ag) * f)) << 8
                | (int) (ab + (bb - ab) * f);
    }

    /** Multiplies the RGB channels of a color. */
    public static int shade(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        // Only the upper bound is clamped, and alpha is kept unchanged: a channel of 200 times
        // 1.45 gives 290, capped at 255; factors below 1 darken.
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * factor));
        int gg = Math.min(255, (int) (((argb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((argb & 0xFF) * factor));
        return a << 24 | r << 16 | gg << 8 | b;
    }
}
