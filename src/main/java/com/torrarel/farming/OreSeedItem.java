/*
 * Builds the seed tooltip: a line with the rarity name in its colour and the estimated growth
 * minutes in grey, then three fixed lines about where it grows, what a ripe crop gives and bone
 * meal.
 */
package com.torrarel.farming;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemNameBlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/** Seed for an ore crop; the tooltip shows its rarity, growth time and growing rules. */
public class OreSeedItem extends ItemNameBlockItem {
    public OreSeedItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The rarity line appears only when m_40614_() is an OreCropBlock; minutes come from the
        // live config on each call, e.g. Common at chance 2 shows "Common - grows in about 16
        // min".
        if (m_40614_() instanceof OreCropBlock cropBlock) {
            OreCrop.Rarity rarity = cropBlock.getCrop().rarity();
            tooltip.add(Component.m_237113_(rarity.displayName()).m_130940_(rarity.color())
                    .m_7220_(Component.m_237113_(" - grows in about " + rarity.averageMinutes() + " min")
                            .m_130940_(ChatFormatting.GRAY)));
        }
        // These three lines are added whatever the block is.
        tooltip.add(Component.m_237113_("Only grows on Seared Farmland").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Ripe: 2 shards and the seed back").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Bone meal has no effect").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
