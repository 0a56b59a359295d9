package com.torrarel.menu;

import com.torrarel.block.entity.MaterialCrateBlockEntity;
import com.torrarel.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.items.ItemStackHandler;

/** The MaterialCrateBlockEntity's 54 slots over the player inventory (layout in StoreMenu). */
public class MaterialCrateMenu extends StoreMenu {

    /** Client-side construction from the spawn packet, which carries the block position. */
    public MaterialCrateMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(windowId, playerInventory, new ItemStackHandler(STORE_SLOTS), extraData.m_130135_());
    }

    public MaterialCrateMenu(int windowId, Inventory playerInventory, ItemStackHandler store, BlockPos pos) {
        super(ModMenuTypes.MATERIAL_CRATE_MENU.get(), windowId, playerInventory, store, pos,
                be -> be instanceof MaterialCrateBlockEntity);
    }
}
