/*
 * Marks a stack as a part by storing a part type and a material, each as an enum constant name, in
 * the stack's tag. The of factory writes both names, and the two getters read them back, turning a
 * missing tag, a missing key or an unknown name into null. The name and the tooltip need both
 * values; without either one they show a plain "Part" name and add no lines. When
 * ArrowSpecial.ofPart recognises the stack, that special replaces the material in the name, and
 * the tooltip switches to arrow hints.
 */
package com.torrarel.item;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartType;
import com.torrarel.ranged.ArrowSpecial;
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
 * A crafted part. The part's type and the material it is made of live in NBT.
 */
public class PartItem extends Item {

    /**
     * The factory and the getters share these keys, so renaming one leaves stacks that were
     * already written unreadable, and both getters then return null for them.
     */
    private static final String TAG_PART_TYPE = "PartType";
    private static final String TAG_MATERIAL  = "Material";

    public PartItem(Properties properties) {
        super(properties);
    }

    /** Build a part stack of the given type and material. */
    public static ItemStack of(PartType partType, TorrarelMaterial material) {
        // The stack is always the registered part item, so callers pass only the type and the
        // material.
        ItemStack stack = new ItemStack(ModItems.PART.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(TAG_PART_TYPE, partType.name());
        tag.m_128359_(TAG_MATERIAL, material.name());
        return stack;
    }

    @Nullable
    public static PartType getPartType(ItemStack stack) {
        // The tag may be absent, so it is null-checked before any key is read.
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG_PART_TYPE)) return null;
        try {
            // valueOf needs an exact constant name; any other string throws and is caught below,
            // so a bad value reads the same as a missing one.
            return PartType.valueOf(tag.m_128461_(TAG_PART_TYPE));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Nullable
    public static TorrarelMaterial getMaterial(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Same pattern as getPartType, on the material key.
        if (tag == null || !tag.m_128441_(TAG_MATERIAL)) return null;
        try {
            return TorrarelMaterial.valueOf(tag.m_128461_(TAG_MATERIAL));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        PartType type = getPartType(stack);
        TorrarelMaterial material = getMaterial(stack);
        // Both values are required, so a part stack with only a type still shows the generic name.
        if (type == null || material == null) {
            return Component.m_237113_("Part");
        }
        // A special arrow part names itself by its special, not the material.
        ArrowSpecial special = ArrowSpecial.ofPart(stack);
        // e.g. "<part display name> (<special or material display name>)".
        return Component.m_237113_(type.getDisplayName() + " ("
                + (special != null ? special.getDisplayName() : material.getDisplayName()) + ")");
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        PartType type = getPartType(stack);
        TorrarelMaterial material = getMaterial(stack);
        if (type == null || material == null) {
            return;
        }
        // A special arrow part gets its own two lines and returns early, so it never shows the
        // material line or the casting-table line.
        ArrowSpecial special = ArrowSpecial.ofPart(stack);
        if (special != null) {
            tooltip.add(Component.m_237113_("Special part: " + special.describe())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
            tooltip.add(Component.m_237113_("Combine it at the Part Assembler with a tip or shaft and fletching to make an arrow.")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        // Ordinary parts name the material here, while the display name above uses the part's full
        // display name.
        tooltip.add(Component.m_237113_(type.getShortLabel() + " part made of " + material.getDisplayName())
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Combine it at the Part Assembler with the matching other parts to make a tool or armor piece.")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Can also be placed in a Casting Table as a template for a cast.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
