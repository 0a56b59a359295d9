/*
 * Stores a single part type in a pattern stack's tag, as its enum constant name. The of factory
 * writes it, and getPartType reads it back, returning null for a missing tag, a missing key or an
 * unknown name. The display name and the tooltip both come from that type, so an untyped pattern
 * shows the bare name "Pattern" and no tooltip lines.
 */
package com.torrarel.item;

import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A reusable part pattern. Only the part type it stands for lives in the NBT.
 */
public class PatternItem extends Item {

    /**
     * This is the same key string PartItem uses, and getPartType does not check the stack's item,
     * so it reads this key from any stack it is given.
     */
    private static final String TAG_PART_TYPE = "PartType";

    public PatternItem(Properties properties) {
        super(properties);
    }

    /** Build a pattern stack for the given part type. */
    public static ItemStack of(PartType partType) {
        // The stack is always the registered pattern item.
        ItemStack stack = new ItemStack(ModItems.PATTERN.get());
        stack.m_41784_().m_128359_(TAG_PART_TYPE, partType.name());
        return stack;
    }

    @Nullable
    public static PartType getPartType(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_PART_TYPE)) return null;
        try {
            // A name that matches no constant throws IllegalArgumentException, which is caught so
            // that the stack reads as an untyped pattern.
            return PartType.valueOf(tag.m_128461_(TAG_PART_TYPE));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        PartType type = getPartType(stack);
        return type != null
                ? Component.m_237113_("Pattern: " + type.getDisplayName())
                : Component.m_237113_("Pattern");
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        PartType type = getPartType(stack);
        // An untyped pattern adds nothing, which leaves only the generic name.
        if (type == null) {
            return;
        }
        tooltip.add(Component.m_237113_("Pattern for: " + type.getDisplayName())
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Use it at the Part Builder with a raw material to make a part,")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("or cast it into a shaped Cast at the Casting Table.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Reusable - not consumed in the process.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
