// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.Screen: plain replacement so torrarel builds and runs here.
package net.minecraft.client.gui.screens;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * A screen: a title, a size, the widgets on it (drawn in order, given input in order). Nothing is
 * drawn here, but render, init and input run the same steps as in the game.
 */
public abstract class Screen extends AbstractContainerEventHandler implements Renderable {
    protected final Component f_96539_;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> f_169369_ = new ArrayList<>();
    protected Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : List.copyOf(f_169369_)) renderable.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** Escape closes the screen; other keys go to the focused widget. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    protected <T extends GuiEventListener & Renderable> T m_142416_(T widget) {
        f_169369_.add(widget);
        children.add(widget);
        return widget;
    }

    protected void m_169411_(GuiEventListener listener) {
        if (listener instanceof Renderable r) f_169369_.remove(r);
        children.remove(listener);
    }

    protected void m_169413_() {
        f_169369_.clear();
        children.clear();
    }

    @Override
    public List<? extends GuiEventListener> m_6702_() {
        return children;
    }

    /** Sets the screen up for the size: fresh widgets from init, then Forge's Init.Post. */
    public final void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_7522_(null);
        m_169413_();
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, children, this::addEventWidget, this::m_169411_));
    }

    private void addEventWidget(GuiEventListener listener) {
        if (listener instanceof Renderable r) f_169369_.add(r);
        children.add(listener);
    }

    protected void m_7856_() {
    }

    public void m_86600_() {
    }

    public void m_7861_() {
    }

    public void m_280273_(GuiGraphics guiGraphics) {
    }

    public boolean m_7043_() {
        return true;
    }

    /** Whether a Shift key is held. */
    public static boolean m_96638_() {
        long window = Minecraft.m_91087_().m_91268_().m_85439_();
        return InputConstants.m_84830_(window, 340) || InputConstants.m_84830_(window, 344);
    }
}
