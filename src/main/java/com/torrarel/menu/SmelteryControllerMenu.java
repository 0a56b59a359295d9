/*
 * Backs the smeltery controller screen: an 11-value ContainerData carries the controller's state,
 * and a fixed 9×7 grid of input cells shows a scrollable window onto the controller's item
 * handler, followed by the player inventory and hotbar. scrollRow is the shared state: every
 * InputSlot maps its grid cell through inputIndex, so changing the row changes which handler slots
 * the grid reads and writes. Button ids from SCROLL_BUTTON_BASE up set that row and resend all
 * slot contents. Lower ids are handed to the block entity as a molten layer to move to the bottom.
 * Shift-clicks move items one per empty active input slot.
 */
package com.torrarel.menu;

import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;

public class SmelteryControllerMenu extends AbstractContainerMenu {

    /**
     * Layout as read by the getters: 0 formed flag, 1 interior blocks, 2–5 low halves of
     * fuel/molten amount and capacity, 6 active input slots, and 7–10 the high halves of 2–5.
     */
    private static final int DATA_COUNT = 11;
    public static final int INPUT_GRID_COLS = 9;
    public static final int INPUT_GRID_ROWS = 7;
    public static final int SCROLL_BUTTON_BASE = 100;
    public static final int INPUT_SLOT_SIZE = 18;
    public static final int INPUT_GRID_X = 8;
    public static final int INPUT_GRID_Y = 20;

    /**
     * The 63 grid cells (9×7) are added first, so player slots occupy 63–98 and the end bound of
     * 99 is exclusive.
     */
    private static final int PLAYER_INV_START = 63;
    private static final int PLAYER_INV_END = PLAYER_INV_START + 36;
    public static final int PLAYER_INV_Y = 154;

    private final ContainerData data;
    private final BlockPos pos;
    private final IItemHandler itemHandler;
    /**
     * Stored unclamped; readers clamp it again because the active slot count can shrink after it
     * was set.
     */
    private int scrollRow = 0;

    // Client-side constructor
    public SmelteryControllerMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        this(windowId, playerInventory,
                new net.minecraft.world.inventory.SimpleContainerData(DATA_COUNT),
                new net.minecraftforge.items.ItemStackHandler(SmelteryControllerBlockEntity.getMaxInputSlots()),
                extraData.m_130135_());
    }

    // Server-side constructor
    public SmelteryControllerMenu(int windowId, Inventory playerInventory,
                                  ContainerData data, IItemHandler itemHandler, BlockPos pos) {
        super(ModMenuTypes.SMELTERY_CONTROLLER_MENU.get(), windowId);
        // Checks that the supplied data has at least DATA_COUNT entries before it is registered
        // for syncing below.
        this.m_38886_(data, DATA_COUNT);
        this.data = data;
        this.pos = pos;
        this.itemHandler = itemHandler;

        this.m_38884_(data);

        // Input slots — fixed 9×7 grid of virtual slots.
        // Scrolling shifts which handler slots they show.
        // All 63 slots always exist (visibility controlled by isActive).
        for (int row = 0; row < INPUT_GRID_ROWS; row++) {
            for (int col = 0; col < INPUT_GRID_COLS; col++) {
                // This is the grid cell number (0–62), not a handler index; row 2, col 3 gives
                // cell 21.
                int slot = row * INPUT_GRID_COLS + col;
                this.m_38897_(new InputSlot(slot, INPUT_GRID_X + col * INPUT_SLOT_SIZE, INPUT_GRID_Y + row * INPUT_SLOT_SIZE));
            }
        }

        // Player inventory (3 rows)
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        // Hotbar
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, PLAYER_INV_Y + 58));
        }
    }

    /** A virtual input slot that delegates to the scroll-shifted index in the item handler. */
    private final class InputSlot extends Slot {
        /**
         * All item reads and writes are overridden to go to itemHandler at the scrolled index, so
         * the one-item SimpleContainer passed to super is not where the items live.
         */
        private final int visible;

        InputSlot(int visible, int x, int y) {
            super(new net.minecraft.world.SimpleContainer(1), 0, x, y);
            this.visible = visible;
        }

        /**
         * Recomputed on every call, so a scroll change retargets every cell without rebuilding
         * slots.
         */
        private int index() { return inputIndex(visible); }

        private boolean usable() {
            // With 20 active slots and scroll row 0, cells 20–62 are inactive and refuse
            // placement.
            return index() < Math.min(getActiveInputSlots(), itemHandler.getSlots());
        }

        @Override public boolean m_8010_(Player player) {
            // Unlike placement, pickup checks only that the handler slot exists and a simulated
            // one-item extract succeeds, so items beyond the active count can still be taken out.
            return index() < itemHandler.getSlots()
                    && !itemHandler.extractItem(index(), 1, true).m_41619_();
        }
        @Override public boolean m_5857_(ItemStack stack) {
            return usable() && !stack.m_41619_() && itemHandler.isItemValid(index(), stack);
        }
        @Override public boolean m_6659_() { return usable(); }

        @Override public ItemStack m_7993_() {
            return index() < itemHandler.getSlots() ? itemHandler.getStackInSlot(index()) : ItemStack.f_41583_;
        }
        @Override public void m_5852_(ItemStack stack) {
            // Writes straight through to the handler; out-of-range
            // indices are ignored.
            if (index() < itemHandler.getSlots()
                    && itemHandler instanceof IItemHandlerModifiable inv) {
                inv.setStackInSlot(index(), stack);
            }
            this.m_6654_();
        }
        public void initialize(ItemStack stack) { m_5852_(stack); }

        @Override public void m_6654_() {}
        /**
         * Each cell holds at most one item, matching moveIntoInputSlots, which puts one item per
         * slot.
         */
        @Override public int m_6641_() { return 1; }
        @Override public int m_5866_(ItemStack stack) { return 1; }
        @Override public ItemStack m_6201_(int amount) {
            // A real (non-simulated) extract straight from the handler.
            return index() < itemHandler.getSlots()
                    ? itemHandler.extractItem(index(), amount, false) : ItemStack.f_41583_;
        }
    }

    /** Current scroll row, clamped to the valid range. */
    public int getScrollRow() {
        // E.g. with max row 1, a stored 5 reads as 1 and a stored -2 as 0.
        return Math.max(0, Math.min(scrollRow, getMaxScrollRow()));
    }

    public void setScrollRow(int row) {
        this.scrollRow = Math.max(0, Math.min(row, getMaxScrollRow()));
    }

    /** Maps a grid cell (0..INPUT_GRID_COLS*INPUT_GRID_ROWS) to the actual input slot index. */
    public int inputIndex(int visible) {
        // At scroll row 2, cell 5 maps to handler slot 5 + 2 × 9 = 23.
        return visible + getScrollRow() * INPUT_GRID_COLS;
    }

    public boolean isFormed() {
        return this.data.m_6413_(0) == 1;
    }

    public int getInteriorBlocks() {
        return this.data.m_6413_(1);
    }

    public int getFuelAmount() {
        return wide(2);
    }

    public int getFuelCapacity() {
        return wide(3);
    }

    public int getMoltenAmount() {
        return wide(4);
    }

    public int getMoltenCapacity() {
        return wide(5);
    }

    /** A value synced as two shorts: its low 16 bits at index, its high 16 bits at index + 5. */
    private int wide(int index) {
        // The low half is masked so a sign-extended short cannot fill the high bits. Example:
        // 70000 is sent as 4464 and 1; 4464 | 1 << 16 gives 70000.
        return (this.data.m_6413_(index) & 0xFFFF) | this.data.m_6413_(index + 5) << 16;
    }

    public int getActiveInputSlots() {
        return this.data.m_6413_(6);
    }

    public int getMaxScrollRow() {
        // Ceiling division: 70 active slots need 8 rows, so max scroll is 1; 63 or fewer give 0.
        int totalRows = (getActiveInputSlots() + INPUT_GRID_COLS - 1) / INPUT_GRID_COLS;
        return Math.max(0, totalRows - INPUT_GRID_ROWS);
    }

    public BlockPos getBlockPos() {
        return this.pos;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the controller block entity is still at pos and the
        // player is within 8 blocks (squared distance 64) of its centre.
        return player.m_9236_().m_7702_(pos) instanceof SmelteryControllerBlockEntity
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        id &= 0xFF; // only the low byte carries the button id
        // Ids 100–255 become a scroll row of id − 100, clamped by setScrollRow.
        if (id >= SCROLL_BUTTON_BASE) {
            setScrollRow(id - SCROLL_BUTTON_BASE);
            // Resend everything so the client sees the newly scrolled
            // input slot contents.
            this.m_150429_();
            return true;
        }
        if (player.m_9236_().m_7702_(pos) instanceof SmelteryControllerBlockEntity smeltery) {
            // Ids 0–99 are passed as the layer index, and the block entity's result becomes the
            // click result.
            return smeltery.moveMoltenLayerToBottom(id);
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stackInSlot = slot.m_7993_();
            result = stackInSlot.m_41777_();

            // Indices below 63 are input grid cells.
            if (index < PLAYER_INV_START) {
                // From virtual input slots to player inventory
                if (!this.m_38903_(stackInSlot, PLAYER_INV_START, PLAYER_INV_END, true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                // From player inventory into empty active input slots, one item each.
                if (!this.moveIntoInputSlots(stackInSlot)) {
                    return ItemStack.f_41583_;
                }
            }
            // The move shrinks stackInSlot in place; an emptied stack clears the slot, which for
            // an input cell writes through to the handler.
            if (stackInSlot.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }

    /** Shift-click into the input slots: puts one item into each empty
     *  slot within the active range that accepts it. */
    private boolean moveIntoInputSlots(ItemStack stack) {
        boolean moved = false;
        // Fills only handler slots below both the active count and the handler's size, starting at
        // slot 0 regardless of scroll.
        int usable = Math.min(getActiveInputSlots(), itemHandler.getSlots());
        for (int i = 0; i < usable && !stack.m_41619_(); i++) {
            if (itemHandler.getStackInSlot(i).m_41619_()
                    && itemHandler.isItemValid(i, stack)
                    && itemHandler.insertItem(i, stack.m_255036_(1), true).m_41619_()) {
                itemHandler.insertItem(i, stack.m_41620_(1), false);
                moved = true;
            }
        }
        // False makes the shift-click return an empty stack, telling the caller nothing moved.
        return moved;
    }
}
