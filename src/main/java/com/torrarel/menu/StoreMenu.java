package com.torrarel.menu;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Layout shared by the pattern cabinet and the material crate: the 54 store slots as a 6x9 grid
 * from y 18, then the player inventory and hotbar below, in a 176x224 screen.
 */
public abstract class StoreMenu extends AbstractContainerMenu {
    public static final int STORE_SLOTS = 54;
    public static final int STORE_Y = 18;
    public static final int PLAYER_INV_Y = 140;
    public static final int HOTBAR_Y = 198;

    /** Slot indices: 0 to 53 the store, 54 to 89 the player. END is exclusive. */
    private static final int PLAYER_INV_START = STORE_SLOTS;
    private static final int PLAYER_INV_END = STORE_SLOTS + 36;

    private final BlockPos pos;
    private final Predicate<BlockEntity> ownBlock;

    protected StoreMenu(MenuType<?> type, int windowId, Inventory playerInventory, ItemStackHandler store,
                        BlockPos pos, Predicate<BlockEntity> ownBlock) {
        super(type, windowId);
        this.pos = pos;
        this.ownBlock = ownBlock;
        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new SlotItemHandler(store, col + row * 9, 8 + col * 18, STORE_Y + row * 18));
            }
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, 8 + col * 18, HOTBAR_Y));
        }
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    @Override
    public boolean m_6875_(Player player) {
        return ownBlock.test(player.m_9236_().m_7702_(pos))
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stackInSlot = slot.m_7993_();
            result = stackInSlot.m_41777_();
            // Store slots go to the player, hotbar first; player slots go into the store, where
            // the handler refuses what does not belong there.
            boolean moved = index < STORE_SLOTS
                    ? m_38903_(stackInSlot, PLAYER_INV_START, PLAYER_INV_END, true)
                    : m_38903_(stackInSlot, 0, STORE_SLOTS, false);
            if (!moved) {
                return ItemStack.f_41583_;
            }
            if (stackInSlot.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }
}
