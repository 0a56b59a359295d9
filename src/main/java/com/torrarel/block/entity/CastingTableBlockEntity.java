/*
 * Keeps one loose cast item on a casting table alongside the inherited container state, and
 * supplies the fill box and cool time that the base class reads. Every change to the cast calls
 * m_6596_. The cast is written to the tag under the key CastItem and read back from it.
 */
package com.torrarel.block.entity;

import com.torrarel.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A casting container with one optional loose cast item lying on top. */
public class CastingTableBlockEntity extends CastingContainerBlockEntity {
    private ItemStack castItem = ItemStack.f_41583_;

    public CastingTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CASTING_TABLE.get(), pos, state);
    }

    public ItemStack getCastItem() { return castItem; }

    public void setCastItem(ItemStack castItem) {
        this.castItem = castItem;
        m_6596_();
    }

    /**
     * Hands back the current stack and puts f_41583_ in its place, so a second call straight after
     * returns f_41583_ rather than the same stack again.
     */
    public ItemStack takeCastItem() {
        ItemStack taken = castItem;
        castItem = ItemStack.f_41583_;
        m_6596_();
        return taken;
    }

    /**
     * Heights and inset are fractions of a block: the fill runs from 13/16 = 0.8125 to 14/16 =
     * 0.875, a layer one sixteenth thick, inset 1/16 = 0.0625 from each side.
     */
    @Override public double getFillMinY() { return 13.0 / 16.0; }
    @Override public double getFillMaxY() { return 14.0 / 16.0; }
    @Override public double getFillInsetXZ() { return 1.0 / 16.0; }

    @Override public int getCoolDurationTicks() { return 60; }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (!castItem.m_41619_()) tag.m_128365_("CastItem", castItem.m_41739_(new CompoundTag()));
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without CastItem resets the cast to f_41583_ instead of keeping the old value,
        // which pairs with the save side skipping the key when m_41619_ is true.
        castItem = tag.m_128441_("CastItem") ? ItemStack.m_41712_(tag.m_128469_("CastItem")) : ItemStack.f_41583_;
    }
}
