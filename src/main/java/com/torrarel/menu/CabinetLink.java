package com.torrarel.menu;

import com.torrarel.block.entity.PatternCabinetBlockEntity;
import com.torrarel.item.PatternItem;
import com.torrarel.partbuilder.PartType;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;

/**
 * Presence view of the pattern cabinets connected to a crafting block, for its menu, plus
 * storing patterns into those cabinets.
 */
public final class CabinetLink {

    /** 4 x 16 presence bits (one per {@link PartType} ordinal) + 1 linked-cabinet count. */
    public static final int DATA_COUNT = 5;

    private CabinetLink() {}

    /**
     * Live {@link ContainerData} recomputed against the connected cabinets of the block at
     * {@code pos}. Cached against the level game time so the per-tick refresh + per-slot reads
     * within one tick scan the cabinets only once.
     */
    public static ContainerData live(Level level, BlockPos pos) {
        return new ContainerData() {
            // Starts at Long.MIN_VALUE so the first read scans.
            private long stamp = Long.MIN_VALUE;
            private final int[] cache = new int[DATA_COUNT];

            @Override
            public int m_6413_(int index) {
                long now = level.m_46467_();
                // One scan per game tick. Cabinet changes made later in the same tick show up only
                // on the next tick.
                if (now != stamp) {
                    stamp = now;
                    Arrays.fill(cache, 0);
                    List<PatternCabinetBlockEntity> cabinets = PatternCabinetBlockEntity.connected(level, pos);
                    cache[4] = cabinets.size();
                    for (PatternCabinetBlockEntity cabinet : cabinets) {
                        ItemStackHandler inv = cabinet.getInventory();
                        for (int i = 0; i < inv.getSlots(); i++) {
                            PartType t = PatternItem.getPartType(inv.getStackInSlot(i));
                            // Only ordinals 0 to 63 fit the four 16-bit words, so ordinal 37 sets
                            // bit 5 of cache[2]. Higher part types never show as present.
                            if (t != null && t.ordinal() < 64) {
                                cache[t.ordinal() / 16] |= 1 << (t.ordinal() % 16);
                            }
                        }
                    }
                }
                // index must be 0 to 4; anything else throws.
                return cache[index];
            }

            @Override
            public void m_8050_(int index, int value) {}

            @Override
            public int m_6499_() {
                return DATA_COUNT;
            }
        };
    }

    /** Whether any cabinet is linked. */
    public static boolean present(ContainerData data) {
        return data.m_6413_(4) > 0;
    }

    /** Whether {@code type}'s pattern is somewhere in a linked cabinet. */
    public static boolean has(ContainerData data, PartType type) {
        int i = type.ordinal();
        // Reads the same layout the cache writes, so types at ordinal 64 or above always report
        // false.
        return i < 64 && ((data.m_6413_(i / 16) >> (i % 16)) & 1) != 0;
    }

    /** Inserts {@code stack} into the linked cabinets in turn; returns the remainder. */
    public static ItemStack store(Level level, BlockPos pos, ItemStack stack) {
        ItemStack rest = stack;
        for (PatternCabinetBlockEntity cabinet : PatternCabinetBlockEntity.connected(level, pos)) {
            // Stops once the stack is used up. An empty input or no cabinets returns the given
            // stack itself.
            if (rest.m_41619_()) break;
            rest = ItemHandlerHelper.insertItemStacked(cabinet.getInventory(), rest, false);
        }
        return rest;
    }
}
