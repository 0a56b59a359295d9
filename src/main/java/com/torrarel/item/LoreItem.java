package com.torrarel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An item that shows fixed lore lines in its tooltip. The foil variant carries the
 * enchantment glint.
 */
public class LoreItem extends Item {

    private final String[] lines;
    private final boolean foil;

    public LoreItem(Properties props, boolean foil, String... lines) {
        super(props);
        this.lines = lines;
        this.foil = foil;
    }

    /** Foil items always show the enchantment glint. */
    @Override
    public boolean m_5812_(ItemStack stack) {
        // Foil forces the glint; non-foil items still glint when the parent check says so.
        return foil || super.m_5812_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Lines are shown in the given order; with no lines, nothing is added to the tooltip.
        for (String line : lines) {
            tooltip.add(Component.m_237113_(line).m_130940_(ChatFormatting.GRAY));
        }
    }
}
