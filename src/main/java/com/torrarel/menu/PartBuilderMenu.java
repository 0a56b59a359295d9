package com.torrarel.menu;

import com.torrarel.block.entity.MaterialCrateBlockEntity;
import com.torrarel.block.entity.PartBuilderBlockEntity;
import com.torrarel.registry.ModMenuTypes;

import java.util.List;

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
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

/** Part builder menu. Slot layout: 0 pattern, 1 material, 2 result. */
public class PartBuilderMenu extends AbstractContainerMenu {

    /**
     * Layout constants are public, presumably so the screen can draw at the same positions as the
     * slots registered below.
     */
    public static final int PATTERN_IN_X = 20;
    public static final int PATTERN_IN_Y = 30;
    public static final int MATERIAL_IN_X = 20;
    public static final int MATERIAL_IN_Y = 54;
    public static final int RESULT_OUT_X = 140;
    public static final int RESULT_OUT_Y = 42;
    public static final int BUTTON_X = 64;
    public static final int BUTTON_Y = 41;
    public static final int PLAYER_INV_Y = 90;

    /**
     * Slots 0-2 are the handler slots (pattern, material, result). The 36 player slots follow
     * them, so this value doubles as the first player-slot index.
     */
    private static final int RESULT_SLOTS = 3;
    private static final int PLAYER_INV_START = RESULT_SLOTS;
    /**
     * Exclusive end: 3 + 36 = 39, one past the last hotbar slot.
     */
    private static final int PLAYER_INV_END = PLAYER_INV_START + 36;

    private final BlockPos pos;
    /** The connected pattern cabinets' contents as four 16-bit "have?" bitmasks
     *  plus a cabinet count, exposed via ContainerData to highlight available pattern types. */
    private static final int CABINET_DATA = 5;
    /** Button-id base for "pull this part from the cabinet". */
    public static final int CABINET_BUTTON_BASE = 100;
    private final ContainerData cabinetData;
    private final IItemHandler itemHandler;

    /** How many tracked materials (+1 slot for the crate count). */
    private static final int CRATE_DATA = MaterialCrateBlockEntity.KEY_COUNT + 1;
    /** Button-id base for "pull this material from the crates into the material slot". */
    public static final int CRATE_BUTTON_BASE = 200;
    private final ContainerData crateData;

    /** Material used by the last successful craft, remembered so an
     *  emptied material slot can be refilled from the crates. */
    private ItemStack lastMaterial = ItemStack.f_41583_;

    public PartBuilderMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // Client side: the handler size 3 must match the three handler slots registered in the
        // main constructor, or the slot indices would not line up. The position comes from the
        // open packet's extra data.
        this(windowId, playerInventory, new ItemStackHandler(3),
                new net.minecraft.world.inventory.SimpleContainerData(CABINET_DATA),
                new net.minecraft.world.inventory.SimpleContainerData(CRATE_DATA), extraData.m_130135_());
    }

    public PartBuilderMenu(int windowId, Inventory playerInventory, IItemHandler itemHandler, BlockPos pos) {
        // Server side: both data blocks are computed live from the world around pos instead of
        // being stored.
        this(windowId, playerInventory, itemHandler, liveCabinetData(playerInventory.f_35978_.m_9236_(), pos),
                liveCrateData(playerInventory.f_35978_.m_9236_(), pos), pos);
    }

    private PartBuilderMenu(int windowId, Inventory playerInventory, IItemHandler itemHandler,
                            ContainerData cabinetData, ContainerData crateData, BlockPos pos) {
        super(ModMenuTypes.PART_BUILDER_MENU.get(), windowId);
        this.pos = pos;
        this.itemHandler = itemHandler;
        this.cabinetData = cabinetData;
        this.crateData = crateData;
        // The two data blocks are registered in a fixed order (cabinet, then crate). Client and
        // server must register them in the same order so the synced values land in the right
        // place.
        this.m_38884_(cabinetData);
        this.m_38884_(crateData);

        this.m_38897_(new SlotItemHandler(itemHandler, 0, PATTERN_IN_X, PATTERN_IN_Y));
        this.m_38897_(new SlotItemHandler(itemHandler, 1, MATERIAL_IN_X, MATERIAL_IN_Y));
        this.m_38897_(new SlotItemHandler(itemHandler, 2, RESULT_OUT_X, RESULT_OUT_Y));

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Inventory indices 9-35 are the main rows; the hotbar (0-8) is added last, 58 px
                // below the first row.
                this.m_38897_(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            this.m_38897_(new Slot(playerInventory, col, 8 + col * 18, PLAYER_INV_Y + 58));
        }
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    /**
     * ContainerData for the cabinet contents. Recomputed live from the
     * connected cabinets at most once per game tick, whenever the
     * menu's data slot sync reads it.
     */
    private static ContainerData liveCabinetData(net.minecraft.world.level.Level level, BlockPos pos) {
        return new ContainerData() {
            // Long.MIN_VALUE never equals a real game time, so the first read always computes the
            // values.
            private long stamp = Long.MIN_VALUE;
            private final int[] cache = new int[CABINET_DATA];

            @Override
            public int m_6413_(int index) {
                long now = level.m_46467_();
                // Every index read within one tick shares one scan of the cabinets instead of
                // rescanning per index.
                if (now != stamp) {
                    stamp = now;
                    // The cache is cleared first so a pattern removed since the last tick drops
                    // out of the mask.
                    java.util.Arrays.fill(cache, 0);
                    var cabinets = com.torrarel.block.entity.PatternCabinetBlockEntity.connected(level, pos);
                    cache[4] = cabinets.size(); // cabinet count, doubles as presence flag
                    for (var cabinet : cabinets) {
                        var inv = cabinet.getInventory();
                        for (int i = 0; i < inv.getSlots(); i++) {
                            com.torrarel.partbuilder.PartType type =
                                    com.torrarel.item.PatternItem.getPartType(inv.getStackInSlot(i));
                            // Four 16-bit masks cover ordinals 0-63. Each mask stays within 16
                            // bits, presumably so it survives the data-slot sync. For example,
                            // ordinal 37 sets bit 5 of cache[2].
                            if (type != null && type.ordinal() < 64) {
                                cache[type.ordinal() / 16] |= 1 << (type.ordinal() % 16);
                            }
                        }
                    }
                }
                return cache[index];
            }

            @Override
            public void m_8050_(int index, int value) {
            }

            @Override
            public int m_6499_() {
                return CABINET_DATA;
            }
        };
    }

    private static List<MaterialCrateBlockEntity> crates(net.minecraft.world.level.Level level, BlockPos pos) {
        return com.torrarel.block.entity.StationGroup.find(level, pos, MaterialCrateBlockEntity.class);
    }

    /** Live station-group crate manifest as ContainerData, same
     *  once-per-tick recompute scheme as the cabinet mask. */
    private static ContainerData liveCrateData(net.minecraft.world.level.Level level, BlockPos pos) {
        return new ContainerData() {
            private long stamp = Long.MIN_VALUE;
            private final int[] cache = new int[CRATE_DATA];

            @Override
            public int m_6413_(int index) {
                long now = level.m_46467_();
                if (now != stamp) {
                    stamp = now;
                    java.util.Arrays.fill(cache, 0);
                    var found = crates(level, pos);
                    // The last entry holds the crate count. Entries 0 to KEY_COUNT-1 hold
                    // per-material totals.
                    cache[CRATE_DATA - 1] = found.size(); // crate count, doubles as presence flag
                    for (var crate : found) {
                        var inv = crate.getInventory();
                        for (int i = 0; i < inv.getSlots(); i++) {
                            ItemStack stack = inv.getStackInSlot(i);
                            int key = MaterialCrateBlockEntity.materialKey(stack);
                            // Items with no material key (negative) or a key beyond the tracked
                            // range are left out of the totals.
                            if (key >= 0 && key < CRATE_DATA - 1) {
                                // Capped at 32767 so the total stays within a signed 16-bit value,
                                // even when many crates hold the same material.
                                cache[key] = Math.min(32767, cache[key] + stack.m_41613_());
                            }
                        }
                    }
                }
                return cache[index];
            }

            @Override
            public void m_8050_(int index, int value) {
            }

            @Override
            public int m_6499_() {
                return CRATE_DATA;
            }
        };
    }

    /** Whether the station group has any material crate at all. */
    public boolean hasCrate() {
        return crateData.m_6413_(CRATE_DATA - 1) > 0;
    }

    /** How many of the material named by {@code key} the crates hold. */
    public int crateCount(int key) {
        return key >= 0 && key < CRATE_DATA - 1 ? crateData.m_6413_(key) : 0;
    }

    /** Route a stack (leftover or displaced) back into the crates, then
     *  the inventory, then the ground. */
    private void returnToCrates(Player player, ItemStack stack) {
        ItemStack rest = stack;
        // The crates are tried in the order the station-group lookup returns them, and the loop
        // stops as soon as nothing is left.
        for (var crate : crates(player.m_9236_(), pos)) {
            if (rest.m_41619_()) {
                return;
            }
            rest = net.minecraftforge.items.ItemHandlerHelper.insertItemStacked(
                    crate.getInventory(), rest, false);
        }
        if (!rest.m_41619_()) {
            // Anything that fits in no crate goes to the player's inventory.
            player.m_150109_().m_150079_(rest);
        }
    }

    /** Fill the material slot from the crates. {@code like} selects the
     *  material (empty slot + non-empty {@code like} = refill the item
     *  the slot last held). Returns whether anything was pulled within
     *  this call (the server-synced mask catches up lazily). */
    private boolean pullFromCrates(Player player, int key, ItemStack like) {
        // Runs only on the server. A handler that cannot be set directly is never touched.
        if (player.m_9236_().f_46443_ || !(itemHandler instanceof IItemHandlerModifiable in)) {
            return false;
        }
        // Works on a copy. The slot is written back only at the end, or when a wrong occupant is
        // swapped out.
        ItemStack inSlot = in.getStackInSlot(1).m_41777_();
        boolean moved = false;
        for (var crate : crates(player.m_9236_(), pos)) {
            var inv = crate.getInventory();
            for (int i = 0; i < inv.getSlots(); i++) {
                ItemStack stack = inv.getStackInSlot(i);
                if (stack.m_41619_()
                        || MaterialCrateBlockEntity.materialKey(stack) != key
                        || (!like.m_41619_() && !ItemStack.m_150942_(stack, like))) {
                    continue;
                }
                if (!inSlot.m_41619_() && !ItemStack.m_150942_(stack, inSlot)) {
                    // Replace the wrong occupant; the mismatched
                    // original heads back to the crates.
                    if (moved) {
                        continue;
                    }
                    in.setStackInSlot(1, ItemStack.f_41583_);
                    returnToCrates(player, inSlot);
                    inSlot = ItemStack.f_41583_;
                    // Re-read the crate stack: the displaced item may have been inserted into this
                    // very crate slot.
                    stack = inv.getStackInSlot(i);
                    if (stack.m_41619_()) {
                        continue;
                    }
                }
                // For an empty slot, room is the crate stack's max stack size. Otherwise it is the
                // space left in the slot's own stack.
                int room = inSlot.m_41619_() ? stack.m_41741_() : inSlot.m_41741_() - inSlot.m_41613_();
                if (room <= 0) {
                    in.setStackInSlot(1, inSlot);
                    return true;
                }
                // The extraction is real, not simulated. The amount taken is limited by both room
                // and what this crate slot holds.
                ItemStack taken = inv.extractItem(i, room, false);
                if (!taken.m_41619_()) {
                    if (inSlot.m_41619_()) {
                        inSlot = taken;
                    } else {
                        inSlot.m_41769_(taken.m_41613_());
                    }
                    moved = true;
                }
            }
        }
        if (moved) {
            in.setStackInSlot(1, inSlot);
        }
        return moved;
    }

    /** Before a craft, top up the material slot from the crates when it
     *  holds less than the craft needs, matching the slot's material or,
     *  if the slot is empty, the last material used. */
    private void refillFromCrates(Player player) {
        if (player.m_9236_().f_46443_) {
            return;
        }
        var type = com.torrarel.item.PatternItem.getPartType(itemHandler.getStackInSlot(0));
        if (type == null) {
            return;
        }
        ItemStack inSlot = itemHandler.getStackInSlot(1);
        // An empty slot falls back to the material of the last successful craft. If there has been
        // none, like is empty, and a negative key ends the refill.
        ItemStack like = inSlot.m_41619_() ? lastMaterial : inSlot;
        int key = MaterialCrateBlockEntity.materialKey(like);
        if (key < 0) {
            return;
        }
        // Keys from SAND_KEY upward need a single item. Lower keys need the part type's required
        // amount.
        int needed = key >= MaterialCrateBlockEntity.SAND_KEY
                ? 1 : com.torrarel.partbuilder.PartBuilding.requiredAmount(type);
        if (inSlot.m_41613_() < needed) {
            pullFromCrates(player, key, like);
        }
    }

    /** Whether any pattern cabinet is connected. */
    public boolean hasCabinet() {
        return cabinetData.m_6413_(4) > 0;
    }

    /** Whether the cabinet holds a pattern of this exact type. */
    public boolean cabinetHas(com.torrarel.partbuilder.PartType type) {
        int ordinal = type.ordinal();
        // Ordinals 64 and up have no bit in the mask and always read as absent. Example: ordinal
        // 37 tests bit 5 of mask 2.
        return ordinal < 64 && ((cabinetData.m_6413_(ordinal / 16) >> (ordinal % 16)) & 1) != 0;
    }

    /** Swap the cabinet's matching pattern into the pattern slot; the
     *  previous pattern goes back into the cabinets, or the player's
     *  inventory if they are full. */
    private boolean takeFromCabinet(Player player, com.torrarel.partbuilder.PartType wanted) {
        if (player.m_9236_().f_46443_ || !(itemHandler instanceof IItemHandlerModifiable in)) {
            return false;
        }
        ItemStack current = in.getStackInSlot(0);
        // Asking for the type already in the slot does nothing, so no pattern is swapped.
        if (com.torrarel.item.PatternItem.getPartType(current) == wanted) {
            return false;
        }
        var cabinets = com.torrarel.block.entity.PatternCabinetBlockEntity.connected(player.m_9236_(), pos);
        for (var cabinet : cabinets) {
            var inv = cabinet.getInventory();
            for (int i = 0; i < inv.getSlots(); i++) {
                if (com.torrarel.item.PatternItem.getPartType(inv.getStackInSlot(i)) == wanted) {
                    // Only one pattern is taken. The old slot content is copied before it is
                    // overwritten below.
                    ItemStack taken = inv.extractItem(i, 1, false);
                    if (!taken.m_41619_()) {
                        ItemStack old = current.m_41777_();
                        in.setStackInSlot(0, taken);
                        // Displaced slot content: cabinets first,
                        // player inventory as fallback.
                        for (var target : cabinets) {
                            if (old.m_41619_()) {
                                break;
                            }
                            old = net.minecraftforge.items.ItemHandlerHelper.insertItemStacked(
                                    target.getInventory(), old, false);
                        }
                        if (!old.m_41619_()) {
                            player.m_150109_().m_150079_(old);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays open only while the block entity is a part builder and the player is
        // within range of the block's centre (+0.5 on each axis).
        return player.m_9236_().m_7702_(pos) instanceof PartBuilderBlockEntity
                && player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // After masking: 200-255 are crate pulls, 100-199 are cabinet pulls, and 0-99 trigger a
        // craft. The crate check must come first because crate ids also pass the cabinet check.
        id &= 0xFF; // only the low byte carries the button id
        // Crate ids carry the dynamic material key, so range-check
        // it: a forged packet can't index out of bounds.
        if (id >= CRATE_BUTTON_BASE) {
            int key = id - CRATE_BUTTON_BASE;
            // A key below the crate-data size minus one is within the tracked material keys. The
            // empty like pulls any stack with that key.
            return key < CRATE_DATA - 1 && pullFromCrates(player, key, ItemStack.f_41583_);
        }
        // Ids from the cabinet base pull the part with that ordinal
        // from the connected cabinets.
        if (id >= CABINET_BUTTON_BASE) {
            com.torrarel.partbuilder.PartType[] all = com.torrarel.partbuilder.PartType.values();
            int ordinal = id - CABINET_BUTTON_BASE;
            // Ordinals past the end of values() are rejected before indexing.
            return ordinal < all.length && takeFromCabinet(player, all[ordinal]);
        }
        // Deliberately ignore the id: the block entity reads the
        // selected pattern from slot 0 itself, so a forged packet can
        // never name a pattern the player hasn't actually put there.
        if (player.m_9236_().m_7702_(pos) instanceof PartBuilderBlockEntity builder) {
            // The refill happens before the copy below, so lastMaterial reflects the material the
            // craft actually used.
            refillFromCrates(player);
            // Capture the material before the craft consumes it.
            ItemStack used = itemHandler.getStackInSlot(1).m_41777_();
            boolean crafted = builder.craftPart();
            // Remember the material for the next refill.
            if (crafted && !used.m_41619_()) {
                lastMaterial = used;
            }
            if (crafted) {
                com.torrarel.fx.ForgeFx.bench(player.m_9236_(), pos,
                        com.torrarel.fx.ForgeFx.Bench.PART_BUILDER);
            }
            return crafted;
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
            if (index < PLAYER_INV_START) {
                // Slots 0-2 move into the player range, last slots first because of the reverse
                // flag.
                if (!this.m_38903_(stackInSlot, PLAYER_INV_START, PLAYER_INV_END, true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(stackInSlot, 0, RESULT_SLOTS - 1, false)) {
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
