/*
 * Holds 54 slots that accept only pattern and blank pattern items, saves them under the "Slots"
 * key, and hands the same handler to the Forge item-handler capability and to the cabinet menu.
 * Every slot change passes through the handler's onContentsChanged hook, so the block entity is
 * marked through m_6596_ without callers doing it. The static connected method walks breadth-first
 * over station blocks to gather the cabinets that share one group, with a cap on how many station
 * blocks one call examines.
 */
package com.torrarel.block.entity;

import com.torrarel.item.BlankPatternItem;
import com.torrarel.item.PatternItem;
import com.torrarel.menu.PatternCabinetMenu;
import com.torrarel.network.SwitchStationPacket;
import com.torrarel.registry.ModBlockEntities;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Shared pattern storage for the pattern station. Its slots are exposed as an item
 * handler capability, and cabinets reachable through connected station blocks are
 * found with {@link #connected}.
 */
public class PatternCabinetBlockEntity extends BlockEntity implements MenuProvider {

    /** Number of pattern slots. */
    public static final int SLOT_COUNT = 54;

    /** Group traversal cap — bounds the per-interaction cost of finding connected cabinets. */
    private static final int MAX_GROUP = 24;

    /**
     * Anonymous subclass ties slot edits and insertion checks to this block entity; this one
     * instance backs the capability, the menu and saved data.
     */
    private final ItemStackHandler slots = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            PatternCabinetBlockEntity.this.m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Rejects any stack that isPattern refuses, so inserts through both the capability and
            // the menu are limited to the two pattern item classes.
            return isPattern(stack);
        }
    };
    /**
     * Created once and returned for every side; invalidateCaps invalidates it so holders of the
     * optional stop reaching the slots afterwards.
     */
    private final LazyOptional<IItemHandler> itemHandlerOptional = LazyOptional.of(() -> slots);

    public PatternCabinetBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PATTERN_CABINET.get(), pos, state);
    }

    /** True for patterns and blank patterns. */
    public static boolean isPattern(ItemStack stack) {
        return stack.m_41720_() instanceof PatternItem || stack.m_41720_() instanceof BlankPatternItem;
    }

    public ItemStackHandler getInventory() {
        return slots;
    }

    /**
     * Every pattern cabinet reachable from {@code start} through connected station blocks,
     * including one at {@code start} itself. At most {@link #MAX_GROUP} station blocks are
     * visited.
     */
    public static List<PatternCabinetBlockEntity> connected(Level level, BlockPos start) {
        // visited is seeded with start and grows as neighbours are queued, so each position enters
        // the queue at most once even when several station blocks touch it.
        List<PatternCabinetBlockEntity> result = new ArrayList<>();
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        visited.add(start);
        int checked = 0;
        // The loop ends when the queue empties or MAX_GROUP station blocks have been counted; with
        // a group of 30 stations only the first 24 reached in breadth-first order are examined and
        // the rest stay queued.
        while (!queue.isEmpty() && checked < MAX_GROUP) {
            BlockPos pos = queue.poll();
            // Positions that fail m_46749_ are skipped before counting, so they neither use up the
            // cap nor spread the search.
            if (!level.m_46749_(pos)) continue;
            // Only walk through station blocks.
            if (!SwitchStationPacket.isStation(level.m_8055_(pos).m_60734_())) continue;
            // Only station blocks reach this point, so only they count toward MAX_GROUP and only
            // they queue neighbours; the walk never spreads past a non-station block.
            checked++;
            if (level.m_7702_(pos) instanceof PatternCabinetBlockEntity cabinet) {
                result.add(cabinet);
            }
            // All six neighbours are queued; whether each one is a station block is decided only
            // when it is polled.
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.m_121945_(dir);
                if (visited.add(next)) {
                    queue.add(next);
                }
            }
        }
        return result;
    }

    // ----- MenuProvider -----

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Pattern Cabinet");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        // The sound plays only when the level is present and its f_46443_ flag is false; the menu
        // is built in every case.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11725_, SoundSource.BLOCKS, 0.5F,
                    f_58857_.f_46441_.m_188501_() * 0.1F + 0.9F);
        }
        // The menu gets the live handler, so edits made in the menu still go through isItemValid
        // and onContentsChanged.
        return new PatternCabinetMenu(windowId, playerInventory, slots, f_58858_);
    }

    // ----- Capability exposure -----

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            // The same optional is returned whatever side is asked for.
            return itemHandlerOptional.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        itemHandlerOptional.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Slots", slots.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without Slots leaves the current slot contents as they are instead of clearing
        // them.
        if (tag.m_128441_("Slots")) {
            slots.deserializeNBT(tag.m_128469_("Slots"));
        }
    }
}
