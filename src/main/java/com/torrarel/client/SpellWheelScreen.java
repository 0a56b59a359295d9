package com.torrarel.client;

import com.torrarel.network.ModNetwork;
import com.torrarel.network.SelectSpellPacket;
import com.torrarel.spell.Spell;
import com.torrarel.spell.Spells;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;
import java.util.Locale;

import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/**
 * The spell-select overlay. Opens while the select key is held; the slot wedge nearest
 * the cursor gets selected when the key comes up (or on a LMB click). The key state is
 * also polled from GLFW every tick.
 */
public class SpellWheelScreen extends Screen {
    /** Inner radius of the cursor-less "no change" dead zone. */
    private static final int DEAD_ZONE = 18;

    // grows with the spell count, never below 64
    private final int radius;
    /**
     * Outer edge of the backdrop disc, always 24 beyond radius. The header and detail text are
     * placed relative to it, not to radius.
     */
    private final int discRadius;

    private final ItemStack staff;
    private final List<Spell> spells;
    private final int current;

    /** Spell index under the cursor, or -1 for none / cursor inside the dead zone. */
    private int hovered = -1;
    /**
     * Release, key press, click and tick can all reach confirm. Only the first call may select and
     * send, so this is set before anything else happens.
     */
    private boolean done = false;

    public SpellWheelScreen(ItemStack staff) {
        super(Component.m_237113_("Spell Selection"));
        this.staff = staff;
        this.spells = Spells.list(staff);
        this.current = Spells.selectedIndex(staff);
        // With integer maths this is five per spell. 12 spells give 60 and fall back to 64. 16
        // spells give 80, with a disc radius of 104.
        this.radius = Math.max(64, spells.size() * 30 / 6);
        this.discRadius = radius + 24;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        // Re-derive the wheel binding's state straight from GLFW; once it is up, confirm.
        if (f_96541_ == null) {
            // The window handle comes from f_96541_, so the poll is skipped until it is set.
            return;
        }
        var key = ArrowWheelClient.WHEEL_KEY.getKey();
        long window = f_96541_.m_91268_().m_85439_();
        // Mouse bindings are read with glfwGetMouseButton and keyboard ones through
        // InputConstants. A binding whose code equals that of InputConstants.f_84822_ always
        // counts as released, so the wheel confirms on the first tick.
        boolean down = key.m_84868_() == InputConstants.Type.MOUSE
                ? GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS
                : key.m_84873_() == InputConstants.f_84822_.m_84873_()
                        ? false
                        : InputConstants.m_84830_(window, key.m_84873_());
        if (!down) {
            confirm();
        }
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Pressing the wheel key again while the screen is open confirms as well.
        if (ArrowWheelClient.WHEEL_KEY.m_90832_(keyCode, scanCode)) {
            confirm();
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Otherwise hovered is only refreshed in render, so the click position is measured
            // before confirming.
            updateHovered(mouseX, mouseY);
            confirm();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void confirm() {
        if (done) {
            return;
        }
        done = true;
        // An out-of-range or unchanged index sends nothing and plays nothing, but the first
        // confirm still reaches m_7379_ below.
        if (hovered >= 0 && hovered < spells.size() && hovered != current) {
            Spells.select(staff, hovered); // applied locally right away
            ModNetwork.sendToServer(new SelectSpellPacket(hovered));
            GuiSounds.spellSelect();
        }
        m_7379_();
    }

    // --- radial geometry ---

    private void updateHovered(double mouseX, double mouseY) {
        int previous = hovered;
        computeHovered(mouseX, mouseY);
        // A sound plays only on moving onto a different slot. Falling back into the dead zone is
        // silent.
        if (hovered != previous && hovered >= 0) {
            GuiSounds.hover();
        }
    }

    /**
     * Slot 0 straight up; the direction from screen centre picks the wedge whose bucket
     * the cursor angle falls in. The cursor must reach out past {@link #DEAD_ZONE} before
     * anything gets hovered.
     */
    private void computeHovered(double mouseX, double mouseY) {
        double dx = mouseX - this.f_96543_ / 2.0;
        double dy = mouseY - this.f_96544_ / 2.0;
        // With an empty list nothing can be hovered, and the step below would divide by zero.
        if (dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE || spells.isEmpty()) {
            hovered = -1;
            return;
        }
        // Swapping the atan2 arguments and negating dy puts 0 at screen-up. The angle grows
        // clockwise because screen y points down, so straight right is PI/2.
        double angle = Math.atan2(dx, -dy); // 0 = up, clockwise, full turn
        if (angle < 0) {
            angle += Math.PI * 2.0;
        }
        double step = Math.PI * 2.0 / spells.size();
        // Adding half a step centres each wedge on its slot angle. The modulo folds the half-wedge
        // just left of up back into slot 0. With 4 spells (step about 1.571), an angle of 6.11
        // gives floor(4.39) = 4, which wraps to 0.
        hovered = (int) Math.floor((angle + step / 2.0) / step) % spells.size();
    }

    // --- rendering ---

    /** Time the screen opened, in milliseconds, for the open animation. */
    private final long openedAt = Util.m_137550_();

    /** Mage-purple accent. */
    private static final int ACCENT = 0xFF9A6AE0;

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        updateHovered(mouseX, mouseY);
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;

        // Ramps from 0 to 1 over the first 150 ms and is then eased out. For example, open 0.5
        // gives eased 0.75 and a scale of 0.9625.
        float open = Mth.m_14036_((Util.m_137550_() - openedAt) / 150.0f, 0f, 1f);
        float eased = 1f - (1f - open) * (1f - open);
        float s = 0.85f + 0.15f * eased;     // the whole wheel scales in with the
        float r = radius * s;                // open animation: icons, ring, wedges
        float dr = discRadius * s;           // and the backdrop disc

        // Backdrop: a dark disc, ringed in the mage accent.
        EmberGui.disc(g, cx, cy, dr, ((int) (176 * eased) << 24) | 0x120a1c);
        // The alpha bytes grow from 0 with eased, so the backdrop fades in while it scales.
        EmberGui.ring(g, cx, cy, dr - 2, dr, 0, Math.PI * 2, ((int) (192 * eased) << 24) | 0x9a6ae0);
        EmberGui.ring(g, cx, cy, dr - 5, dr - 4, 0, Math.PI * 2, ((int) (80 * eased) << 24) | 0x9a6ae0);

        // Slot wedges.
        int n = Math.max(1, spells.size());
        // n is at least 1, so step never divides by zero. With no spells the loop draws nothing.
        double step = Math.PI * 2.0 / n;
        // At 4 spells, 8% of a step is 0.126, so the 0.035 cap applies. At 64 spells the gap
        // shrinks to about 0.008.
        double arcGap = Math.min(0.035, step * 0.08); // thin seam between wedges
        float outerInset = 20;
        float innerR = r - outerInset;
        float outerR = r + outerInset;
        for (int i = 0; i < spells.size(); i++) {
            Spell spell = spells.get(i);
            // This uses the same centring as computeHovered, so a drawn wedge covers exactly the
            // angles that pick its slot.
            double a0 = i * step - step / 2 + arcGap; // slot i centred on its angle, clockwise
            double a1 = i * step + step / 2 - arcGap;
            boolean hot = i == hovered;

            // Any alpha in the spell colour is dropped so that a computed alpha can be ORed into
            // the top byte.
            int rgb = spell.getRgb() & 0xFFFFFF;
            float oR = hot ? outerR + 5 : outerR;
            // Hovered wedges pulse gently in their spell colour; idle ones are a dark purple.
            int fill = hot ? ((int) (112 + 48 * EmberGui.pulse(6f)) << 24) | rgb
                    : ((int) (64 * eased) << 24) | 0x302040;
            EmberGui.ring(g, cx, cy, innerR, oR, a0, a1, fill);
            EmberGui.ring(g, cx, cy, oR - (i == current ? 2.5f : 1f), oR, a0, a1,
                    i == current ? 0xFF000000 | rgb : 0x50FFFFFF); // current spell bordered in its colour

            float frac = SpellClient.cooldownFraction(spell);
            if (frac > 0) {
                EmberGui.ring(g, cx, cy, innerR, oR, a0, a0 + (a1 - a0) * frac, 0xA0000000);
            }

            // Icon at the slot angle, clockwise from up; slot 0 up top.
            double ang = i * step;
            // Sin for x and minus cos for y match the atan2 convention above, so a slot at PI/2
            // sits straight right.
            float ix = cx + (float) Math.sin(ang) * r;
            float iy = cy - (float) Math.cos(ang) * r;
            g.m_280168_().m_85836_();
            // Translating before scaling grows the hovered icon about its own slot point. The push
            // and pop keep one slot's transform out of the next.
            g.m_280168_().m_252880_(ix, iy, 0);
            float is = hot ? 1.35f : 1.0f;
            g.m_280168_().m_85841_(is, is, 1f);
            SpellIcons.draw(g, spell, -8, -8);
            g.m_280168_().m_85849_();
        }

        // Centre disc: previews the hovered spell.
        EmberGui.disc(g, cx, cy, DEAD_ZONE, hovered == -1 ? 0x50FFFFFF : 0x80000000);
        // The centre disc uses the unscaled DEAD_ZONE, which is the same radius at which hovering
        // starts.
        EmberGui.ring(g, cx, cy, DEAD_ZONE, DEAD_ZONE + 1.5f, 0, Math.PI * 2,
                ((int) (160 * eased) << 24) | 0x9a6ae0);
        if (hovered >= 0) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, cy, 0);
            g.m_280168_().m_85841_(1.6f, 1.6f, 1f);
            SpellIcons.draw(g, spells.get(hovered), -8, -8);
            g.m_280168_().m_85849_();
        }

        // Header above the wheel, the hovered spell's details below it.
        g.m_280137_(this.f_96547_, "Choose a Spell", cx, (int) (cy - dr - 12), 0xE0C8FF);
        String title;
        String detail;
        int titleColor = 0xFFFFFF;
        if (hovered < 0) {
            title = "No change";
            detail = "Move the mouse in a direction, release the key";
        } else {
            Spell spell = spells.get(hovered);
            title = spell.getDisplayName();
            titleColor = spell.getRgb();
            // Locale.ROOT keeps a dot as the decimal separator. The cooldown is divided by 20
            // before printing, so 50 shows as 2.5 s.
            detail = String.format(Locale.ROOT, "%s \u00b7 %.1f s cooldown",
                    Spells.statText(staff, spell), Spells.cooldown(staff, spell) / 20.0f);
        }
        g.m_280137_(this.f_96547_, title, cx, (int) (cy + dr + 6), titleColor);
        g.m_280137_(this.f_96547_, detail, cx, (int) (cy + dr + 17), 0xA0A0A0);
        // Called last, so anything the superclass draws lands on top of the wheel.
        super.m_88315_(g, mouseX, mouseY, partial);
    }
}
