package com.torrarel.menu;

import com.torrarel.block.entity.PatternCabinetBlockEntity;
import com.torrarel.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.items.ItemStackHandler;

/** The PatternCabinetBlockEntity's 54 slots over the player inventory (layout in StoreMenu). */
public class PatternCabinetMenu extends StoreMenu {

    /** Client-side construction from the spawn packet, which carries the block position. */
    public PatternCabinetMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(windowId, playerInventory, new ItemStackHandler(STORE_SLOTS), extraData.m_130135_());
    }

    public PatternCabinetMenu(int windowId, Inventory playerInventory, ItemStackHandler store, BlockPos pos) {
        super(ModMenuTypes.PATTERN_CABINET_MENU.get(), windowId, playerInventory, store, pos,
                be -> be instanceof PatternCabinetBlockEntity);
    }
}
