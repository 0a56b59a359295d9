/*
 * Container menu for the stencil table, holding two table slots (blank input at index 0, pattern
 * output at 1), then 36 player-inventory slots and a synced ContainerData block with the linked
 * cabinet's state. The client builds it from the spawn packet with an empty two-slot handler, and
 * the server builds it with the table's real handler and live cabinet data. Both sides go through
 * one private constructor, so slot indices match on each side. Sidebar clicks arrive as menu
 * button ids, which pick a PartType and ask the table block entity to craft a pattern, possibly
 * into the cabinet.
 */
package com.torrarel.menu;

import com.torrarel.block.entity.StencilTableBlockEntity;
import com.torrarel.fx.ForgeFx;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/**
 * Layout: blank-recipe input, pattern output, sidebar of individual part
 * buttons, and the player inventory.
 */
public class StencilTableMenu extends AbstractContainerMenu {

    /** Sidebar button geometry. */
    public static final int SIDEBAR_BUTTON_X = 3;
    public static final int SIDEBAR_BUTTON_START_Y = 20;
    public static final int SIDEBAR_BUTTON_GAP_Y = 22;
    public static final int SIDEBAR_BUTTON_GAP_X = 22;
    public static final int SIDEBAR_MAX_ROWS = 7;
    /**
     * Ceiling division of the part count by the row limit, never below one column; e.g. 10 part
     * types give (10 + 6) / 7 = 2 columns.
     */
    public static final int SIDEBAR_COLUMNS =
            Math.max(1, (PartType.values().length + SIDEBAR_MAX_ROWS - 1) / SIDEBAR_MAX_ROWS);
    /**
     * One 24-pixel column plus 22 for each extra column; with 2 columns the sidebar is 24 + 22 =
     * 46 wide, which puts MAIN_PANEL_X at 50.
     */
    public static final int SIDEBAR_WIDTH =
            24 + (SIDEBAR_COLUMNS - 1) * SIDEBAR_BUTTON_GAP_X;
    public static final int SIDEBAR_GAP = 4;

    /** Main panel and slot positions, to the right of the sidebar. */
    public static final int MAIN_PANEL_X = SIDEBAR_WIDTH + SIDEBAR_GAP;
    public static final int BLANK_IN_X = MAIN_PANEL_X + 20;
    public static final int BLANK_IN_Y = 30;
    public static final int PATTERN_OUT_X = MAIN_PANEL_X + 140;
    public static final int PATTERN_OUT_Y = 30;
    public static final int PLAYER_INV_Y = 66;

    /**
     * Quick-move bounds follow the add order in the constructor: 0 and 1 are the table slots, 2 to
     * 37 the player slots, and the end bound 38 is exclusive.
     */
    private static final int RESULT_SLOTS = 2; // blank in, pattern out
    private static final int PLAYER_INV_START = 2;
    private static final int PLAYER_INV_END = 38;

    private final BlockPos pos;
    private final ContainerData cabinetData;

    /** Client-side construction from the spawn packet. */
    public StencilTableMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // Handler and data start empty and get their contents through menu syncing from the
        // server; only the block position, read from the packet, comes from the buffer. Five data
        // values are set aside to receive the cabinet state.
        this(windowId, playerInventory, new ItemStackHandler(2),
                new SimpleContainerData(5), extraData.m_130135_());
    }

    public StencilTableMenu(int windowId, Inventory playerInventory, IItemHandler itemHandler, BlockPos pos) {
        // Server side: cabinet state comes from CabinetLink for the player's level and the table
        // position.
        this(windowId, playerInventory, itemHandler,
                CabinetLink.live(playerInventory.f_35978_.m_9236_(), pos), pos);
    }

    private StencilTableMenu(int windowId, Inventory playerInventory, IItemHandler itemHandler,
                              ContainerData cabinetData, BlockPos pos) {
        super(ModMenuTypes.STENCIL_TABLE_MENU.get(), windowId);
        this.pos = pos;
        this.cabinetData = cabinetData;
        // Registering the data lets the menu send its values to the client, where hasCabinet and
        // cabinetHas read them.
        m_38884_(cabinetData);

        // Slot 0: blank stencil input.
        m_38897_(new SlotItemHandler(itemHandler, 0, BLANK_IN_X, BLANK_IN_Y));

        // Slot 1: pattern output.
        m_38897_(new SlotItemHandler(itemHandler, 1, PATTERN_OUT_X, PATTERN_OUT_Y));

        // Player inventory.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Player inventory indices 9 to 35 form the main grid, since 0 to 8 are the
                // hotbar; e.g. row 1, col 0 maps to index 18, drawn at y = PLAYER_INV_Y + 18 = 84.
                m_38897_(new Slot(playerInventory,
                        col + row * 9 + 9,
                        MAIN_PANEL_X + 8 + col * 18,
                        PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // Hotbar indices 0 to 8 sit in their own row at y 124 and are added last, so they
            // occupy menu slots 29 to 37.
            m_38897_(new Slot(playerInventory, col, MAIN_PANEL_X + 8 + col * 18, 124));
        }
    }

    public BlockPos getBlockPos() { return pos; }

    /** Linked cabinet state, mirrored to the client via ContainerData. */
    public boolean hasCabinet() { return CabinetLink.present(cabinetData); }

    public boolean cabinetHas(PartType type) { return CabinetLink.has(cabinetData, type); }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while a stencil table still stands at pos and the player's
        // squared distance to its centre is at most 64, i.e. within 8 blocks.
        return player.m_9236_().m_7702_(pos) instanceof StencilTableBlockEntity
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D,
                        pos.m_123343_() + 0.5D) <= 64.0D;
    }

    public static final int CABINET_BUTTON_BASE = 100;

    @Override
    public boolean m_6366_(Player player, int id) {
        id &= 0xFF; // only the low byte carries the button id
        PartType[] types = PartType.values();
        // Ids from CABINET_BUTTON_BASE up target the cabinet; e.g. id 103 becomes a cabinet
        // request for PartType index 3, while id 3 crafts into the output slot.
        boolean toCabinet = id >= CABINET_BUTTON_BASE;
        if (toCabinet) {
            id -= CABINET_BUTTON_BASE;
        }
        if (id < 0 || id >= types.length) {
            return false;
        }
        // Crafting happens only if the block entity at pos is still a stencil table; with
        // toCabinet false the cabinet call is skipped by short-circuiting.
        if (player.m_9236_().m_7702_(pos) instanceof StencilTableBlockEntity table) {
            // Cabinet crafting falls back to the normal output slot.
            boolean crafted = toCabinet && table.craftPatternIntoCabinet(types[id])
                    || table.craftPattern(types[id]);
            // Effects play on any success, including one reached through the fallback to the
            // output slot.
            if (crafted) {
                ForgeFx.bench(player.m_9236_(), pos, ForgeFx.Bench.STENCIL);
            }
            return crafted;
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        // Shift-click moves table slots into the player range, filling from its end, and moves
        // player slots only into the blank input, since the end bound 1 is exclusive.
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stackInSlot = slot.m_7993_();
            result = stackInSlot.m_41777_();

            if (index < RESULT_SLOTS) {
                if (!m_38903_(stackInSlot, PLAYER_INV_START, PLAYER_INV_END, true)) {
                    // Returning empty when nothing could move tells the caller the transfer is
                    // finished.
                    return ItemStack.f_41583_;
                }
            } else if (!m_38903_(stackInSlot, 0, 1, false)) {
                return ItemStack.f_41583_;
            }

            // A fully moved stack empties the slot; a partial move only marks the slot changed.
            if (stackInSlot.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }
}
