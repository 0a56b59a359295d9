// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;

/** A container block entity that may carry a loot table to fill it from when first opened. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    @Nullable
    private ResourceLocation lootTable;
    private long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Gives the container at pos a loot table, seeded from random. */
    public static void m_222766_(BlockGetter level, RandomSource random, BlockPos pos, ResourceLocation lootTable) {
        if (level.m_7702_(pos) instanceof RandomizableContainerBlockEntity container) {
            container.lootTable = lootTable;
            // Seeds here lie from 0 up to Integer.MAX_VALUE minus one; Minecraft draws a full
            // random long.
            container.lootTableSeed = random.m_188503_(Integer.MAX_VALUE);
        }
    }

    protected abstract NonNullList<ItemStack> m_7086_();

    /** Fills it from its loot table the first time a player opens it, then forgets the table. */
    protected void unpackLootTable() {
        LootTable table = lootTable == null ? null : LootTable.get(lootTable);
        lootTable = null;
        if (table == null) return;
        // Stacks fill the first empty slots in order and any beyond the last slot are lost;
        // Minecraft's loot fill scatters and splits them over random empty slots.
        int slot = 0;
        for (ItemStack stack : table.roll(null, RandomSource.m_216335_(lootTableSeed))) {
            while (slot < m_6643_() && !m_8020_(slot).m_41619_()) slot++;
            if (slot == m_6643_()) break;
            m_7086_().set(slot, stack);
        }
        m_6596_();
    }

    public int m_6643_() {
        return m_7086_().size();
    }

    public ItemStack m_8020_(int slot) {
        // Unlike Minecraft, reading, taking or setting a slot never rolls a pending loot table.
        return m_7086_().get(slot);
    }

    public void m_6836_(int slot, ItemStack stack) {
        m_7086_().set(slot, stack);
        m_6596_();
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(m_7086_(), slot, amount);
    }

    @Override
    public boolean m_6542_(Player player) {
        return f_58857_.m_7702_(f_58858_) == this && player.m_20238_(Vec3.m_82512_(f_58858_)) <= 64.0;
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("LootTable")) {
            lootTable = new ResourceLocation(tag.m_128461_("LootTable"));
            lootTableSeed = tag.m_128454_("LootTableSeed");
        } else {
            lootTable = null;
            for (int i = 0; i < m_7086_().size(); i++) m_7086_().set(i, ItemStack.f_41583_);
            ContainerHelper.m_18980_(tag, m_7086_());
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (lootTable != null) {
            tag.m_128359_("LootTable", lootTable.toString());
            if (lootTableSeed != 0L) tag.m_128356_("LootTableSeed", lootTableSeed);
        } else {
            ListTag list = new ListTag();
            for (int i = 0; i < m_7086_().size(); i++) {
                ItemStack stack = m_7086_().get(i);
                if (stack.m_41619_()) continue;
                CompoundTag entry = new CompoundTag();
                entry.m_128344_("Slot", (byte) i);
                stack.m_41739_(entry);
                list.add(entry);
            }
            tag.m_128365_("Items", list);
        }
    }
}
