package com.torrarel.client;

import com.torrarel.menu.AccessoryMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/**
 * Client screen for {@link AccessoryMenu}, themed by {@link #THEME}: a row of four
 * accessory slots over the player inventory, a Back button that returns to the
 * inventory screen, and a tooltip pass for hovered slots.
 */
public class AccessoryScreen extends AbstractContainerScreen<AccessoryMenu> {

    private static final EmberGui.Theme THEME = EmberGui.Theme.WERKSTATT;

    private static final int BACK_W = 44;
    private static final int BACK_H = 14;
    private static final int BACK_X = 126;
    private static final int BACK_Y = 3;

    public AccessoryScreen(AccessoryMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 176;
        // Inventory rows start at y+64 and the hotbar at y+122, leaving a 4-pixel gap after the
        // third row, which ends at y+118.
        this.f_97727_ = 148; // taller: a row of accessory slots over the standard inventory
    }

    /**
     * Draws the panel, the well holding the accessory row, the Back button, and the
     * inventory slot frames.
     */
    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Centres the panel. Example: a 480-wide screen gives x = (480 - 176) / 2 = 152.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        EmberGui.beginFrame(mouseX, mouseY);

        EmberGui.panel(g, THEME, x, y, this.f_97726_, this.f_97727_);

        // Accessory row — four slots in a well.
        EmberGui.well(g, THEME, x + 6, y + 19, this.f_97726_ - 12, 39);
        // BACK_X, BACK_Y, BACK_W and BACK_H are also the click area in the mouse handler. Drawing
        // and hit-testing must use the same values.
        EmberGui.button(g, f_96547_, THEME, x + BACK_X, y + BACK_Y, BACK_W, BACK_H, "Back", true);

        // Slots at x+52, 70, 88 and 106 span 52..124, leaving 52 pixels on each side of the
        // 176-wide panel.
        for (int i = 0; i < 4; i++) {
            EmberGui.resultSlot(g, THEME, x + 52 + i * 18, y + 28);
        }

        // Player-inventory bands.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                EmberGui.slot(g, THEME, x + 8 + col * 18, y + 64 + row * 18, true);
            }
        }
        for (int col = 0; col < 9; col++) {
            EmberGui.slot(g, THEME, x + 8 + col * 18, y + 64 + 58, true);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // No tooltips while an item is carried on the cursor.
        if (!this.f_97732_.m_142621_().m_41619_()) {
            return;
        }

        for (Slot slot : this.f_97732_.f_38839_) {
            if (slot.m_6657_() && this.m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                ItemStack stack = slot.m_7993_();
                TooltipFlag.Default flag = this.f_96541_.f_91066_.f_92125_ ? TooltipFlag.Default.f_256730_ : TooltipFlag.Default.f_256752_;
                g.m_280677_(f_96547_, stack.m_41651_(this.f_96541_.f_91074_, flag), stack.m_150921_(), mouseX, mouseY);
                // Only the first matching slot under the cursor gets a tooltip.
                return;
            }
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            int bx = (this.f_96543_ - this.f_97726_) / 2 + BACK_X;
            int by = (this.f_96544_ - this.f_97727_) / 2 + BACK_Y;
            // Right edge and bottom edge are exclusive. The Back button only reacts when nothing
            // is carried on the cursor. Otherwise the click goes to the menu.
            if (mouseX >= bx && mouseX < bx + BACK_W && mouseY >= by && mouseY < by + BACK_H
                    && this.f_97732_.m_142621_().m_41619_()) {
                GuiSounds.click(THEME);
                // Return to the inventory client-side rather than sending an open packet.
                this.f_96541_.f_91074_.m_6915_();
                this.f_96541_.m_91152_(new InventoryScreen(this.f_96541_.f_91074_));
                return true;
            }
        }
        // Clicks outside the Back button, and any non-left click, go to the normal container
        // handling.
        return super.m_6375_(mouseX, mouseY, button);
    }

    /** Draws the screen title. */
    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        EmberGui.title(g, f_96547_, THEME, this.f_96539_, 8, 6);
    }
}
