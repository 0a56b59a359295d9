// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.AbstractWidget: plain replacement so torrarel builds and runs here.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

/** A rectangle on a screen that can be shown, enabled, focused and clicked. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /**
     * Unlike the game's widget, a tooltip set here is stored but never shown, since the render
     * method does not update or draw it.
     */
    protected int f_93618_;
    protected int f_93619_;
    private int x;
    private int y;
    private Component message;
    protected boolean f_93622_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public void m_252865_(int x) {
        this.x = x;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        m_87963_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** Draws the widget itself (nothing is drawn here). */
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    public void m_5716_(double mouseX, double mouseY) {
    }

    protected boolean m_93680_(double mouseX, double mouseY) {
        return f_93623_ && f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    protected boolean m_7972_(int button) {
        return button == 0;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (f_93623_ && f_93624_ && m_7972_(button) && m_93680_(mouseX, mouseY)) {
            // The game plays the button click sound before onClick; this stub plays no sound.
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean m_5953_(double mouseX, double mouseY) {
        return m_93680_(mouseX, mouseY);
    }

    @Override
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean m_93696_() {
        return focused;
    }
}
