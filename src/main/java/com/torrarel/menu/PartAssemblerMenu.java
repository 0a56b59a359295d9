/*
 * Server and client menu for a part assembler block: it lays out 14 block slots (part assembly,
 * repair, plate and modifier stations) and 36 player inventory slots, and works out the pixel
 * positions for the screen. The menu reads a single synced value, the selected buildable type, and
 * sends button clicks and slot takes to the block entity found at its stored position. Shift-click
 * routing, the two read-only result slots and button ids all depend on the block slot index order
 * set in the constructor. Taking a result, by clicking or by shift-click, runs the block entity's
 * consume step and then its bench effect.
 */
package com.torrarel.menu;

import com.torrarel.advancement.EmberAdvancements;
import com.torrarel.block.entity.PartAssemblerBlockEntity;
import com.torrarel.fx.ForgeFx;
import com.torrarel.item.SpellCrystalItem;
import com.torrarel.modifier.Modifiers;
import com.torrarel.partbuilder.BuildableType;
import com.torrarel.partbuilder.BuildableTypes;
import com.torrarel.registry.ModMenuTypes;
import com.torrarel.spell.Spell;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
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
 * Each action looks up the block entity by the stored position when it runs, so a missing or
 * replaced block just turns clicks and takes into no-ops.
 */
public class PartAssemblerMenu extends AbstractContainerMenu {

    /** Layout of the sidebar with one button per buildable type. */
    public static final int SIDEBAR_BUTTON_X = 3;
    public static final int SIDEBAR_BUTTON_START_Y = 20;
    public static final int SIDEBAR_BUTTON_GAP_Y = 22;
    public static final int SIDEBAR_BUTTON_GAP_X = 22;
    public static final int SIDEBAR_MAX_ROWS = 7;
    /**
     * Ceiling division of the type count by the 7 rows: 9 types give (9 + 6) / 7 = 2 columns, and
     * the max keeps at least one column even with no types.
     */
    public static final int SIDEBAR_COLUMNS = Math.max(1, (BuildableTypes.ALL.size() + SIDEBAR_MAX_ROWS - 1) / SIDEBAR_MAX_ROWS);
    /**
     * One column gives 3 * 2 + 18 = 24 pixels; each extra column adds 22, so two columns give 46.
     */
    public static final int SIDEBAR_WIDTH = SIDEBAR_BUTTON_X * 2 + 18 + (SIDEBAR_COLUMNS - 1) * SIDEBAR_BUTTON_GAP_X;
    public static final int SIDEBAR_GAP = 4;
    /**
     * Every station and the player inventory are placed relative to this offset, so the whole main
     * panel moves right as the sidebar gains columns (28 with one column).
     */
    public static final int MAIN_PANEL_X = SIDEBAR_WIDTH + SIDEBAR_GAP;
    /**
     * Slot positions of the part assembly, plate and modifier stations.
     */
    public static final int HEAD_IN_X = MAIN_PANEL_X + 86;
    public static final int HEAD_IN_Y = 24;
    public static final int ROD_IN_X = MAIN_PANEL_X + 68;
    public static final int ROD_IN_Y = 42;
    public static final int BINDING_IN_X = MAIN_PANEL_X + 50;
    public static final int BINDING_IN_Y = 60;
    public static final int RESULT_OUT_X = MAIN_PANEL_X + 140;
    public static final int RESULT_OUT_Y = HEAD_IN_Y + 18;
    public static final int PLATE_IN_X = HEAD_IN_X + 20;
    public static final int PLATE_IN_Y = HEAD_IN_Y;
    public static final int PLAYER_INV_Y = 96;
    public static final int MOD_LABEL_Y = 176;
    public static final int MOD_CENTER_X = MAIN_PANEL_X + 50;
    public static final int MOD_CENTER_Y = 208;
    public static final int MOD_MAIN_X = MOD_CENTER_X;
    public static final int MOD_MAIN_Y = 188;
    public static final int MOD_SECONDARY_X = MOD_CENTER_X - 20;
    public static final int MOD_SECONDARY_Y = 208;
    public static final int MOD_MULTIPLIER_X = MOD_CENTER_X + 20;
    public static final int MOD_MULTIPLIER_Y = 208;
    public static final int MOD_SECONDARY_MAIN_X = MOD_CENTER_X;
    public static final int MOD_SECONDARY_MAIN_Y = 228;
    public static final int MOD_RESULT_X = MAIN_PANEL_X + 138;
    public static final int MOD_RESULT_Y = 208;
    public static final int MOD_MODIFIER_X = MOD_CENTER_X + 20;
    public static final int MOD_MODIFIER_Y = 188;
    public static final int MOD_PANEL_BOTTOM = 254;
    /** Right-hand panel next to the main panel. */
    public static final int LEFT_PANEL_WIDTH = 176;
    public static final int PANEL_GAP = 4;
    /**
     * Starts 180 pixels after the main panel's left edge: the 176-pixel panel plus a 4-pixel gap.
     */
    public static final int RIGHT_PANEL_X = MAIN_PANEL_X + LEFT_PANEL_WIDTH + PANEL_GAP;
    /** Repair station. */
    public static final int REPAIR_TARGET_X = RIGHT_PANEL_X + 30;
    public static final int REPAIR_TARGET_Y = 118;
    public static final int REPAIR_MATERIAL_X = RIGHT_PANEL_X + 96;
    public static final int REPAIR_MATERIAL_Y = 118;
    public static final int REPAIR_BUTTON_X = RIGHT_PANEL_X + 12;
    public static final int REPAIR_BUTTON_Y = 142;
    public static final int REPAIR_BUTTON_WIDTH = 126;
    public static final int REPAIR_BUTTON_HEIGHT = 14;
    /**
     * Button ids share one byte-sized space: 230 to 245 remove spells, 250 repairs, and any other
     * id is treated as a buildable type index.
     */
    public static final int REPAIR_BUTTON_ID = 250;
    /** Base button id for removing a spell; the spell index is added to it. */
    public static final int SPELL_REMOVE_BUTTON_ID = 230;

    /**
     * Menu slots 0 to 13 are the block's handler slots; the player inventory then takes menu slots
     * 14 up to, but not including, 50.
     */
    private static final int RESULT_SLOTS = 14;
    private static final int PLAYER_INV_START = RESULT_SLOTS;
    private static final int PLAYER_INV_END = PLAYER_INV_START + 36;
    private static final int DATA_COUNT = 1;
    /**
     * Position in the data container where the selected type index is kept.
     */
    private static final int SELECTED_TYPE_INDEX = 0;

    private final ContainerData data;
    private final BlockPos pos;

    /** Client-side constructor; reads the block position from the buffer. */
    public PartAssemblerMenu(int windowId, Inventory playerInv, FriendlyByteBuf extra) {
        // The client builds its own empty 14-slot handler and one-entry data so that its slot and
        // data indices line up with the server menu.
        this(windowId, playerInv, new ItemStackHandler(RESULT_SLOTS), new SimpleContainerData(DATA_COUNT),
                extra.m_130135_());
    }

    public PartAssemblerMenu(int windowId, Inventory playerInv, IItemHandler items,
            ContainerData data, BlockPos pos) {
        super(ModMenuTypes.PART_ASSEMBLER_MENU.get(), windowId);
        this.m_38886_(data, DATA_COUNT);
        this.data = data;
        this.pos = pos;
        this.m_38884_(data);

        // ---- Part assembly station ----
        this.m_38897_(new SlotItemHandler(items, 0, HEAD_IN_X, HEAD_IN_Y));
        this.m_38897_(new SlotItemHandler(items, 1, ROD_IN_X, ROD_IN_Y));
        this.m_38897_(new SlotItemHandler(items, 2, BINDING_IN_X, BINDING_IN_Y));
        this.m_38897_(new ResultSlot(items, 3, RESULT_OUT_X, RESULT_OUT_Y, pos));

        // ---- Repair station ----
        this.m_38897_(new SlotItemHandler(items, 4, REPAIR_TARGET_X, REPAIR_TARGET_Y));
        this.m_38897_(new SlotItemHandler(items, 5, REPAIR_MATERIAL_X, REPAIR_MATERIAL_Y));

        // ---- Plate input ----
        this.m_38897_(new SlotItemHandler(items, 6, PLATE_IN_X, PLATE_IN_Y));

        // ---- Modifier station ----
        this.m_38897_(new SlotItemHandler(items, 7, MOD_CENTER_X, MOD_CENTER_Y));
        this.m_38897_(new SlotItemHandler(items, 8, MOD_MAIN_X, MOD_MAIN_Y));
        this.m_38897_(new SlotItemHandler(items, 9, MOD_SECONDARY_X, MOD_SECONDARY_Y));
        this.m_38897_(new SlotItemHandler(items, 10, MOD_MULTIPLIER_X, MOD_MULTIPLIER_Y));
        this.m_38897_(new SlotItemHandler(items, 11, MOD_SECONDARY_MAIN_X, MOD_SECONDARY_MAIN_Y));
        // The modifier result sits at 12, between the input slots 7 to 11 and the modifier slot
        // 13, which is why shift-click routing skips it with two separate ranges.
        this.m_38897_(new ModResultSlot(items, 12, MOD_RESULT_X, MOD_RESULT_Y, pos));
        this.m_38897_(new SlotItemHandler(items, 13, MOD_MODIFIER_X, MOD_MODIFIER_Y));

        // ---- Player inventory (3x9 main, then hotbar) ----
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Inventory indices 9 to 35 go to menu slots 14 to 40; for example row 1, column 2
                // is inventory slot 20 at x = MAIN_PANEL_X + 44, y = 114.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, MAIN_PANEL_X + 8 + col * 18,
                        PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // The hotbar, inventory indices 0 to 8, becomes menu slots 41 to 49 at y = 96 + 54 + 4
            // = 154, four pixels under the main grid.
            this.m_38897_(new Slot(playerInv, col, MAIN_PANEL_X + 8 + col * 18, PLAYER_INV_Y + 3 * 18 + 4));
        }
    }

    public BlockPos getBlockPos() {
        return this.pos;
    }

    /**
     * Clears the engrave text on the server-side block entity when the menu is closed.
     */
    @Override
    public void m_6877_(net.minecraft.world.entity.player.Player player) {
        super.m_6877_(player);
        // The block entity is looked up again at close time; if the block is gone, the text reset
        // is skipped.
        if (!player.m_9236_().f_46443_
                && player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be) {
            be.setEngraveText("");
        }
    }

    /**
     * Passes the engrave text to the block entity at this menu's position.
     */
    public void setEngraveText(Player player, String text) {
        // Requires the same validity check the menu uses, so text from a player who has moved away
        // or whose block is gone is dropped.
        if (player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be
                && this.m_6875_(player)) {
            be.setEngraveText(text);
        }
    }

    public BuildableType getSelectedType() {
        BuildableType type = BuildableTypes.byIndex(this.data.m_6413_(SELECTED_TYPE_INDEX));
        // An index with no matching type, such as the initial value before anything is selected,
        // falls back to the first registered type.
        return type != null ? type : BuildableTypes.ALL.get(0);
    }

    /**
     * The menu stays valid while the block entity is present and the player is within reach of the block.
     */
    @Override
    public boolean m_6875_(Player player) {
        // Distance is measured from the block's centre, by adding 0.5 to each coordinate, and
        // compared against 64.0.
        return player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity
                && player.m_20275_(this.pos.m_123341_() + 0.5D, this.pos.m_123342_() + 0.5D,
                        this.pos.m_123343_() + 0.5D) <= 64.0D;
    }

    /**
     * Slot indices:
     *   0..2  Part inputs (head, rod, binding)
     *   3     Part result                                         -- ResultSlot, read-only
     *   4     Repair target
     *   5     Repair material
     *   6     Plate input
     *   7     Modifier slot: center
     *   8     Modifier slot: main
     *   9     Modifier slot: secondary
     *   10    Modifier slot: multiplier
     *   11    Modifier slot: secondary main
     *   12    Modifier slot: result                               -- ModResultSlot, read-only output
     *   13    Modifier slot: modifier
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        // The copy of the clicked stack is returned; an empty return marks that nothing moved.
        ItemStack original = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        boolean takeAssembleResult = false;
        boolean takeResultMod = false;
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            original = stack.m_41777_();
            // Both flags are set only when the clicked slot actually held an item, so an empty
            // result slot never triggers consumption.
            takeAssembleResult = (index == 3);
            takeResultMod = (index == 12);
            if (index < RESULT_SLOTS) {
                // Any block slot, inputs included, empties only into the player inventory range 14
                // to 49.
                if (!this.m_38903_(stack, PLAYER_INV_START, PLAYER_INV_END, true)) {
                    return ItemStack.f_41583_;
                }
            } else {
                // A modifier item goes to the modifier slot first when the center slot holds a modifiable item.
                boolean tryFirst = Modifiers.isModifierItem(stack)
                        && Modifiers.kindOf(this.f_38839_.get(7).m_7993_()) != null;
                if ((!tryFirst || !this.m_38903_(stack, 13, RESULT_SLOTS, false))
                        && !this.m_38903_(stack, 0, 7, false)
                        && !this.m_38903_(stack, 7, 12, false)
                        && !this.m_38903_(stack, 13, RESULT_SLOTS, false)) {
                    return ItemStack.f_41583_;
                }
            }
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
            // Shift-clicking out a result counts as taking it, so run the same consume/effect tail
            // that the result slots run on take. It runs after the slot is reset, so the preview
            // it recomputes is not cleared again.
            if (takeAssembleResult && player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be) {
                // Mirrors ResultSlot's take hook so that shift-clicking the part result uses up
                // the inputs exactly as a normal take does.
                be.consumePartsAfterTake();
                ForgeFx.bench(player.m_9236_(), this.pos, ForgeFx.Bench.ASSEMBLE);
            }
            if (takeResultMod && player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be2) {
                // Mirrors ModResultSlot's take hook, including the advancement grant.
                be2.consumeModAfterTake();
                ForgeFx.bench(player.m_9236_(), this.pos, ForgeFx.Bench.MODIFY);
                EmberAdvancements.grant(player, "modifikator");
            }
        }
        return original;
    }

    /**
     * Routes server-side button clicks from the screen: repair, spell removal, or selecting a
     * BuildableType by index.
     */
    @Override
    public boolean m_6366_(Player player, int id) {
        // Only the lower byte of the id is used.
        int slot = id & 0xFF;
        if (slot == REPAIR_BUTTON_ID) {
            return handleRepairClick(player);
        }
        if (slot >= SPELL_REMOVE_BUTTON_ID && slot < SPELL_REMOVE_BUTTON_ID + 16) {
            // Look up the spell before removing it so its crystal can be handed back.
            Spell removedSpell =
                    player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be
                            ? be.spellAt(slot - SPELL_REMOVE_BUTTON_ID) : null;
            // False when the block entity is missing or refuses the index, and then no crystal or
            // effect follows.
            boolean removed = player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be
                    && be.removeSpell(slot - SPELL_REMOVE_BUTTON_ID);
            if (removed) {
                // A crystal is handed back only when a spell was found and the world check passes;
                // the effect runs whenever removal succeeded.
                if (removedSpell != null && !player.m_9236_().f_46443_) {
                    player.m_150109_().m_150079_(SpellCrystalItem.of(removedSpell));
                }
                ForgeFx.bench(player.m_9236_(), this.pos, ForgeFx.Bench.SPELL_REMOVE);
            }
            return removed;
        }
        // Ids left over at this point are type indices; an unknown index is rejected without
        // touching the block entity.
        BuildableType type = BuildableTypes.byIndex(slot);
        if (type == null) {
            return false;
        }
        if (player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be) {
            be.selectType(type);
            return true;
        }
        return false;
    }

    private boolean handleRepairClick(Player player) {
        // Returns true for every repair outcome while the block entity exists; only REPAIRED plays
        // the effect and grants the advancement, and the other outcomes only show a message.
        if (player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be) {
            PartAssemblerBlockEntity.RepairOutcome outcome = be.repairTick();
            switch (outcome) {
                case EMPTY -> player.m_5661_(Component.m_237113_("§7Insert a target item and matching material first."), true);
                case ALREADY_FULL -> player.m_5661_(Component.m_237113_("§7Already fully repaired."), true);
                case NO_MATCH -> player.m_5661_(Component.m_237113_("§cThis material does not match any part of the target item."), true);
                case REPAIRED -> {
                    player.m_5661_(Component.m_237113_("§aRepaired."), true);
                    ForgeFx.bench(player.m_9236_(), this.pos, ForgeFx.Bench.REPAIR);
                    EmberAdvancements.grant(player, "reparieren");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Result slot that consumes the inputs when taken; nothing can be placed into it.
     */
    private static class ResultSlot extends SlotItemHandler {
        /**
         * Kept so the take hook can find the block entity when the item is taken.
         */
        private final BlockPos pos;

        ResultSlot(IItemHandler handler, int slot, int x, int y, BlockPos pos) {
            super(handler, slot, x, y);
            this.pos = pos;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Rejecting every stack makes this slot output-only.
            return false;
        }

        @Override
        public void m_142406_(Player player, ItemStack stack) {
            // Inputs are consumed before the default take handling runs.
            if (player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be) {
                be.consumePartsAfterTake();
                ForgeFx.bench(player.m_9236_(), this.pos, ForgeFx.Bench.ASSEMBLE);
            }
            super.m_142406_(player, stack);
        }
    }

    /**
     * Output-only slot for the modifier station; taking from it consumes the modifier inputs,
     * plays the modify effect and grants the modifier advancement.
     */
    private static class ModResultSlot extends SlotItemHandler {
        private final BlockPos pos;

        ModResultSlot(IItemHandler handler, int slot, int x, int y, BlockPos pos) {
            super(handler, slot, x, y);
            this.pos = pos;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override
        public void m_142406_(Player player, ItemStack stack) {
            // Same order as the part result: consume, effect and advancement first, then the
            // default take handling.
            if (player.m_9236_().m_7702_(this.pos) instanceof PartAssemblerBlockEntity be) {
                be.consumeModAfterTake();
                ForgeFx.bench(player.m_9236_(), this.pos, ForgeFx.Bench.MODIFY);
                EmberAdvancements.grant(player, "modifikator");
            }
            super.m_142406_(player, stack);
        }
    }
}
