/*
 * Draws the Pattern Cabinet's 176 by 224 inventory screen and routes input between its station
 * tabs and the normal slot handling. Every frame the backdrop pass draws tabs, panel, a well and
 * one frame per slot, then the main render pass adds item and tab tooltips on top. The tabs'
 * drawing, tooltips and clicks all take the same top-left corner, computed as half the leftover
 * screen space on each axis.
 */
package com.torrarel.client;

import com.torrarel.menu.PatternCabinetMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** Inventory screen for the Pattern Cabinet block (see PatternCabinetMenu). */
public class PatternCabinetScreen extends AbstractContainerScreen<PatternCabinetMenu> {
    /**
     * One theme shared by the panel, well, slot and title calls, so changing it restyles the whole
     * screen at once.
     */
    private static final EmberGui.Theme THEME = EmberGui.Theme.WERKSTATT;

    private final StationTabs stationTabs;

    public PatternCabinetScreen(PatternCabinetMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        this.f_97727_ = 224;
        this.stationTabs = new StationTabs(menu.getBlockPos());
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Centres the image: on a 480 by 270 screen the corner is x = (480 - 176) / 2 = 152 and y
        // = (270 - 224) / 2 = 23.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        EmberGui.beginFrame(mouseX, mouseY);

        // Station tabs are drawn first, before the panel.
        stationTabs.render(graphics, x, y);

        // Main panel fills the image.
        EmberGui.panel(graphics, THEME, x, y, this.f_97726_, this.f_97727_);

        // One bordered well behind the slot grid.
        int pad = 6;
        // The well spans y + 15 to y + 129 and is 176 - 12 = 164 wide, leaving a 6-pixel margin on
        // each side.
        EmberGui.well(graphics, THEME, x + pad, y + 15, this.f_97726_ - pad * 2, 114);

        // Slot offsets are relative to the image corner, so each frame is drawn at the corner plus
        // that offset.
        for (Slot slot : this.f_97732_.f_38839_) {
            EmberGui.slot(graphics, THEME, x + slot.f_40220_, y + slot.f_40221_, true);
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Runs before the superclass draw, so whatever it draws ends up beneath the slots and
        // items.
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        // Item tooltip for the hovered slot, only while nothing is carried.
        if (this.f_97732_.m_142621_().m_41619_()) {
            for (Slot slot : this.f_97732_.f_38839_) {
                // The 16 by 16 hit box uses the slot's image-relative offsets, matching the frames
                // drawn in the backdrop pass.
                if (slot.m_6657_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                    ItemStack stack = slot.m_7993_();
                    // The flag follows the f_92125_ option, picking f_256730_ when it is set and
                    // f_256752_ otherwise.
                    TooltipFlag.Default flag = this.f_96541_.f_91066_.f_92125_ ? TooltipFlag.Default.f_256730_
                            : TooltipFlag.Default.f_256752_;
                    graphics.m_280677_(this.f_96547_, stack.m_41651_(this.f_96541_.f_91074_, flag),
                            stack.m_150921_(), mouseX, mouseY);
                    // Stops at the first match, so at most one item tooltip is drawn per frame.
                    break;
                }
            }
        }
        // The tab tooltip is drawn after the item tooltip, so it lands on top of it.
        stationTabs.renderTooltip(graphics, this.f_96547_, (this.f_96543_ - this.f_97726_) / 2,
                (this.f_96544_ - this.f_97727_) / 2, mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 reaches the tabs. A click they consume returns true and never reaches the
        // slots; any other click falls through to the superclass.
        if (button == 0 && stationTabs.mouseClicked(
                (this.f_96543_ - this.f_97726_) / 2, (this.f_96544_ - this.f_97727_) / 2, mouseX, mouseY)) {
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Position (8, 6) keeps the title above the well, which begins 15 pixels down.
        EmberGui.title(graphics, this.f_96547_, THEME, this.f_96539_, 8, 6);
    }
}
