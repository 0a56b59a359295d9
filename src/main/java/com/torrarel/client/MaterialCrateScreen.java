/*
 * Draws the material crate's container screen: a themed panel with a well and slot frames, station
 * tabs, and item tooltips. Background, foreground and overlay passes each recompute the same
 * centered origin from the screen and GUI sizes.
 */
package com.torrarel.client;

import com.torrarel.menu.MaterialCrateMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.TooltipFlag;

public class MaterialCrateScreen extends AbstractContainerScreen<MaterialCrateMenu> {
    private static final EmberGui.Theme THEME = EmberGui.Theme.WERKSTATT;
    private final StationTabs stationTabs;

    public MaterialCrateScreen(MaterialCrateMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 224;
        // The tabs are keyed to the crate's block position taken from the menu.
        this.stationTabs = new StationTabs(menu.getBlockPos());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // This centers the GUI. For example, a screen 400 wide gives x = (400-176)/2 = 112.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        // This must run before any EmberGui drawing in the frame, since it receives the mouse
        // position for that frame.
        EmberGui.beginFrame(mouseX, mouseY);
        // The tabs are drawn before the panel, so the panel covers any part of them that overlaps
        // it.
        stationTabs.render(graphics, x, y);
        EmberGui.panel(graphics, THEME, x, y, f_97726_, f_97727_);
        EmberGui.well(graphics, THEME, x + 6, y + 18 - 3, f_97726_ - 12, 114);
        for (var slot : this.f_97732_.f_38839_) {
            // Each menu slot gets a frame at its own menu-relative position, offset by the GUI
            // origin.
            EmberGui.slot(graphics, THEME, x + slot.f_40220_, y + slot.f_40221_, true);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is dimmed before the base pass draws the slots and items on top of it.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Tooltip of the first hovered non-empty slot, only while nothing is carried
        if (this.f_97732_.m_142621_().m_41619_()) {
            for (var slot : this.f_97732_.f_38839_) {
                if (slot.m_6657_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                    var stack = slot.m_7993_();
                    // Advanced tooltips are shown when the client's advanced-tooltips option is
                    // on.
                    var flag = this.f_96541_.f_91066_.f_92125_ ? TooltipFlag.Default.f_256730_
                            : TooltipFlag.Default.f_256752_;
                    graphics.m_280677_(this.f_96547_, stack.m_41651_(this.f_96541_.f_91074_, flag),
                            stack.m_150921_(), mouseX, mouseY);
                    break;
                }
            }
        }
        // The tab tooltip is drawn last, so it sits above item tooltips.
        stationTabs.renderTooltip(graphics, this.f_96547_, (this.f_96543_ - this.f_97726_) / 2, (this.f_96544_ - this.f_97727_) / 2, mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        // Left clicks go to the tabs first. A click a tab consumes never reaches the slots.
        if (button == 0 && stationTabs.mouseClicked(x, y, mouseX, mouseY)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        EmberGui.title(graphics, this.f_96547_, THEME, this.f_96539_, 8, 6);
    }
}
