// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: plain replacement so torrarel builds and runs here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

/**
 * A screen over a menu: the image is centred, the background and labels are drawn around the
 * widgets, the slot under the mouse is tracked, and clicks on slots go to the menu.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected final T f_97732_;
    protected final Component f_169604_;
    protected Slot f_97734_;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
    }

    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int left = this.f_97735_;
        int top = this.f_97736_;
        // Unlike the game with Forge, no container background or foreground events are posted
        // here. No slot contents, hover highlight or carried stack are drawn either; only the
        // hovered slot is worked out.
        m_7286_(guiGraphics, partialTick, mouseX, mouseY);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280168_().m_85836_();
        guiGraphics.m_280168_().m_252880_((float) left, (float) top, 0.0F);
        this.f_97734_ = null;
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) {
                this.f_97734_ = slot;
            }
        }
        m_280003_(guiGraphics, mouseX, mouseY);
        guiGraphics.m_280168_().m_85849_();
    }

    protected void m_280072_(GuiGraphics guiGraphics, int x, int y) {
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && f_97734_.m_6657_()) {
            guiGraphics.m_280153_(f_96547_, f_97734_.m_7993_(), x, y);
        }
    }

    /**
     * Empty in this stub, so the title and inventory labels are never drawn, unlike the game.
     */
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
    }

    protected abstract void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY);

    /** Whether the mouse is over the rectangle (in image coordinates), with a pixel of slack. */
    protected boolean m_6774_(int x, int y, int width, int height, double mouseX, double mouseY) {
        mouseX -= this.f_97735_;
        mouseY -= this.f_97736_;
        return mouseX >= (double) (x - 1) && mouseX < (double) (x + width + 1)
                && mouseY >= (double) (y - 1) && mouseY < (double) (y + height + 1);
    }

    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    protected boolean m_7467_(double mouseX, double mouseY, int left, int top, int button) {
        return mouseX < left || mouseY < top || mouseX >= left + f_97726_ || mouseY >= top + f_97727_;
    }

    /** Widgets first; then a left or right click on a slot (shift: quick move) or outside the image (drop). */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        // Only single left and right clicks reach the menu here. The game also handles double
        // clicks, drag-splitting and pick-block clicks, and returns true for any click the widgets
        // did not take.
        if (button != 0 && button != 1) return false;
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = slot == null && m_7467_(mouseX, mouseY, f_97735_, f_97736_, button);
        if (slot == null && !outside) return false;
        int slotId = slot != null ? slot.f_40219_ : -999;
        ClickType type = slot != null && m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        m_6597_(slot, slotId, button, type);
        return true;
    }

    protected void m_6597_(Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) slotId = slot.f_40219_;
        f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) return true;
        // Unlike the game, hotbar number keys and the drop key are not applied to the hovered
        // slot.
        if (f_96541_.f_91066_.f_92092_.m_90832_(keyCode, scanCode)) m_7379_();
        return true;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (f_96541_.f_91074_ != null && f_96541_.f_91074_.m_6084_()) {
            m_181908_();
        } else if (f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_6915_();
        }
    }

    protected void m_181908_() {
    }

    @Override
    public void m_7861_() {
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_97732_.m_6877_(f_96541_.f_91074_);
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public T m_6262_() {
        return f_97732_;
    }

    public int getGuiLeft() {
        return f_97735_;
    }

    public int getGuiTop() {
        return f_97736_;
    }

    public Slot getSlotUnderMouse() {
        return f_97734_;
    }
}
