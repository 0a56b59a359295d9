/*
 * Builds a menu with four single-item accessory slots over a Container, followed by the 36 player
 * inventory slots. Shift-transfer moves stacks between the two groups by slot-index ranges.
 */
package com.torrarel.menu;

import com.torrarel.accessory.AccessoryItem;
import com.torrarel.registry.ModMenuTypes;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Player-inventory accessory menu for the four accessory slots.
 * Shift-click transfers between accessories and inventory.
 */
public class AccessoryMenu extends AbstractContainerMenu {

    /**
     * Accessory slot i sits at x = 52 + 18·i, so the four land at 52, 70, 88 and 106 on y 28.
     */
    public static final int SLOT_X = 52;
    public static final int SLOT_Y = 28;
    public static final int PLAYER_INV_Y = 64;

    private final Container accessories;

    // Client-side open
    public AccessoryMenu(int windowId, Inventory playerInventory) {
        // A fresh four-slot SimpleContainer backs the slots here; any container passed in must
        // have at least four slots, since the loop below indexes 0 to 3.
        this(windowId, playerInventory, new SimpleContainer(4));
    }

    public AccessoryMenu(int windowId, Inventory playerInventory, Container accessories) {
        super(ModMenuTypes.ACCESSORY_MENU.get(), windowId);
        this.accessories = accessories;

        for (int i = 0; i < 4; i++) {
            m_38897_(new Slot(accessories, i, SLOT_X + i * 18, SLOT_Y) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    // Only AccessoryItem stacks pass, and alreadyWorn rejects an item already
                    // present in another accessory slot, so one accessory cannot fill two slots.
                    return stack.m_41720_() instanceof AccessoryItem && !alreadyWorn(stack, this.m_150661_());
                }

                @Override
                public int m_6641_() {
                    return 1;
                }
            });
        }

        // Player inventory
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Container indices 9 to 35 are the main rows; row 2, col 8 is index 35 at x 152,
                // y 100. The hotbar, indices 0 to 8, follows at y 122.
                m_38897_(new Slot(playerInventory, col + row * 9 + 9,
                        8 + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, PLAYER_INV_Y + 58));
        }
    }

    private boolean alreadyWorn(ItemStack stack, int exceptSlot) {
        for (int i = 0; i < accessories.m_6643_(); i++) {
            if (i != exceptSlot && accessories.m_8020_(i).m_150930_(stack.m_41720_())) return true;
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();

        // Menu indices 0 to 3 are the accessory slots and 4 to 39 the player slots, matching the
        // order they were added in the constructor.
        int own = 4;
        if (index < own) {
            if (!this.m_38903_(stack, own, own + 36, true)) return ItemStack.f_41583_;
        } else {
            if (!(stack.m_41720_() instanceof AccessoryItem)) return ItemStack.f_41583_;
            if (!this.m_38903_(stack, 0, own, false)) return ItemStack.f_41583_;
        }

        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        // Returns a copy of the stack as it was before the move; every failed branch above returns
        // the empty stack instead.
        return copy;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
