/*
 * Gives a plain item a fixed two-line tooltip: a grey description and a dark grey hint naming the
 * Stencil Table. It keeps no state and reads nothing from the stack, so every stack shows the same
 * text.
 */
package com.torrarel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A blank that the Stencil Table turns into a pattern for one part. */
public class BlankPatternItem extends Item {

    public BlankPatternItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
                        TooltipFlag flag) {
        tooltip.add(Component.m_237113_("A blank for a pattern.")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Turn it into a pattern for a specific part at the Stencil Table.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
