/*
 * Client screen built from a list of arrow templates. The constructor finds which slot matches the
 * client's current selection, render recomputes the hovered slot every frame, and confirm applies
 * it. Three paths reach confirm: m_86600_ finding the wheel binding no longer held, a press of the
 * wheel key, or a left click. The done flag lets only the first of these act. A change is set in
 * ClientArrowSelection and sent as a SelectArrowPacket, and the screen closes with or without a
 * change.
 */
package com.torrarel.client;

import com.torrarel.network.ModNetwork;
import com.torrarel.network.SelectArrowPacket;
import com.torrarel.ranged.ArrowSelection;
import com.torrarel.ranged.ClientArrowSelection;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/**
 * The arrow-select overlay, made like SpellWheelScreen: slot 0 straight up is Automatic, the
 * arrow kinds follow clockwise. The slot nearest the cursor is chosen when the wheel key comes
 * up, on a second press of it, or on a left click.
 */
public class ArrowWheelScreen extends Screen {
    /**
     * Radius in screen units around the centre where slotAt returns -1, so a cursor left at the
     * centre changes nothing.
     */
    private static final int DEAD_ZONE = 18;
    /**
     * Slot bands span RADIUS-20 to RADIUS+20, and slot icons sit on the RADIUS circle.
     */
    private static final int RADIUS = 64;

    /** Slot 0 is Automatic (an empty template), slot i is kinds[i - 1]. */
    private final List<ItemStack> kinds;
    /**
     * Slot of the current selection. It is 0 when the client selection is empty, i+1 for the last
     * matching kind, or -1 when nothing matches, in which case no slot is outlined.
     */
    private final int current;
    private int hovered = -1;
    /**
     * Set by the first confirm, so later calls return at once: a key release after a click sends
     * no second packet.
     */
    private boolean done = false;

    public ArrowWheelScreen(List<ItemStack> kinds) {
        super(Component.m_237113_("Arrow Selection"));
        this.kinds = kinds;
        int selected = ClientArrowSelection.get().m_41619_() ? 0 : -1;
        for (int i = 0; i < kinds.size(); i++) {
            if (ArrowSelection.matches(kinds.get(i), ClientArrowSelection.get())) selected = i + 1;
        }
        this.current = selected;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_86600_() {
        if (f_96541_ == null) return;
        var key = ArrowWheelClient.WHEEL_KEY.getKey();
        long window = f_96541_.m_91268_().m_85439_();
        // A mouse binding is read straight from GLFW. For a key binding, a code equal to
        // InputConstants.f_84822_'s code counts as released, so such a binding confirms on the
        // first tick.
        boolean down = key.m_84868_() == InputConstants.Type.MOUSE
                ? GLFW.glfwGetMouseButton(window, key.m_84873_()) == GLFW.GLFW_PRESS
                : key.m_84873_() != InputConstants.f_84822_.m_84873_() && InputConstants.m_84830_(window, key.m_84873_());
        if (!down) confirm();
    }

    @Override
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        // Pressing the wheel key again confirms; other keys go to the default handling.
        if (ArrowWheelClient.WHEEL_KEY.m_90832_(keyCode, scanCode)) {
            confirm();
            return true;
        }
        return super.m_7920_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // The slot is recomputed from the click point, so a click counts even if render has
            // not yet updated hovered.
            hovered = slotAt(mouseX, mouseY);
            confirm();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void confirm() {
        if (done) return;
        done = true;
        // Nothing is sent for -1 or for the slot already current. Choosing slot 0 sends the empty
        // template, which stands for Automatic.
        if (hovered >= 0 && hovered != current) {
            ItemStack template = hovered == 0 ? ItemStack.f_41583_ : kinds.get(hovered - 1);
            ClientArrowSelection.set(template);
            ModNetwork.sendToServer(new SelectArrowPacket(template));
            GuiSounds.arrowSelect();
        }
        m_7379_();
    }

    /** Slot under the cursor, 0 straight up and clockwise; -1 inside the dead zone. */
    private int slotAt(double mouseX, double mouseY) {
        double dx = mouseX - this.f_96543_ / 2.0;
        double dy = mouseY - this.f_96544_ / 2.0;
        if (dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE) return -1;
        // atan2(dx, -dy) measures from straight up and turns clockwise, because screen y grows
        // downward. Negative results are shifted into 0 to 2π.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += Math.PI * 2.0;
        double step = Math.PI * 2.0 / (kinds.size() + 1);
        // With 4 kinds, n is 5 and step is 72°. Straight right is 90°: (90+36)/72 = 1.75, floor 1,
        // slot 1. At 350°: (350+36)/72 ≈ 5.36, floor 5, % 5 gives 0, so slot 0 covers both sides
        // of straight up.
        return (int) Math.floor((angle + step / 2.0) / step) % (kinds.size() + 1);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        // The hover sound plays only when the cursor moves onto a different real slot, not when it
        // enters the dead zone.
        int previous = hovered;
        hovered = slotAt(mouseX, mouseY);
        if (hovered != previous && hovered >= 0) GuiSounds.hover();
        int cx = this.f_96543_ / 2;
        int cy = this.f_96544_ / 2;
        int n = kinds.size() + 1;
        double step = Math.PI * 2.0 / n;
        EmberGui.disc(g, cx, cy, RADIUS + 24, 0xB0120a1c);
        for (int i = 0; i < n; i++) {
            // Each sector spans half a step on either side of its centre angle, matching the
            // rounding in slotAt.
            double a0 = i * step - step / 2, a1 = i * step + step / 2;
            EmberGui.ring(g, cx, cy, RADIUS - 20, RADIUS + 20, a0, a1, i == hovered ? 0xA0C8A060 : 0x50302040);
            if (i == current) EmberGui.ring(g, cx, cy, RADIUS + 18, RADIUS + 20, a0, a1, 0xFFC8A060);
            // sin for x and minus cos for y put angle 0 straight up and turn clockwise, the same
            // frame slotAt uses.
            int ix = cx + (int) (Math.sin(i * step) * RADIUS);
            int iy = cy - (int) (Math.cos(i * step) * RADIUS);
            // Slot 0 shows a text label. Kind icons are offset by 8 to centre a 16-pixel item on
            // the point.
            if (i == 0) g.m_280137_(this.f_96547_, "Auto", ix, iy - 4, 0xFFFFFF);
            else g.m_280480_(kinds.get(i - 1), ix - 8, iy - 8);
        }
        // The bottom line names the slot under the cursor, or "No change" inside the dead zone.
        String title = hovered < 0 ? "No change" : hovered == 0 ? "Automatic"
                : kinds.get(hovered - 1).m_41786_().getString();
        g.m_280137_(this.f_96547_, "Choose Arrows", cx, cy - RADIUS - 36, 0xE0C8FF);
        g.m_280137_(this.f_96547_, title, cx, cy + RADIUS + 30, 0xFFFFFF);
        super.m_88315_(g, mouseX, mouseY, partial);
    }
}
