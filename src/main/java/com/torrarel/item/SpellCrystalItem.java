/*
 * Records one spell on a crystal stack by storing the spell's id string under TAG_SPELL. getSpell
 * resolves that id back through Spell.byId, and the display name, the tooltip and the model index
 * all come from its result. A crystal with no resolvable spell keeps the item's default name,
 * shows only the two usage lines and maps to model index 0.
 */
package com.torrarel.item;

import com.torrarel.registry.ModItems;
import com.torrarel.spell.Spell;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A magic crystal holding one spell, ready to be applied to a Magic Staff.
 * The spell lives in NBT.
 */
public class SpellCrystalItem extends Item {

    public static final String TAG_SPELL = "Spell";

    public SpellCrystalItem(Properties properties) {
        super(properties);
    }

    public static ItemStack of(Spell spell) {
        // The stack is always the registered crystal item, which getSpell requires before it reads
        // the tag.
        ItemStack stack = new ItemStack(ModItems.SPELL_CRYSTAL.get());
        stack.m_41784_().m_128359_(TAG_SPELL, spell.getId());
        return stack;
    }

    @Nullable
    public static Spell getSpell(ItemStack stack) {
        // Unlike the PartItem and PatternItem getters, this one checks the item, so an empty
        // stack, or a spell tag on any other item, reads as no spell.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof SpellCrystalItem)) return null;
        CompoundTag tag = stack.m_41783_();
        // The stored id goes straight to Spell.byId, and what byId returns for it decides whether
        // a spell is found.
        return tag == null ? null : Spell.byId(tag.m_128461_(TAG_SPELL));
    }

    /**
     * Model predicate value: 0 for a crystal without spell, otherwise the spell's
     * ordinal plus one.
     */
    public static float modelIndex(ItemStack stack) {
        Spell spell = getSpell(stack);
        // The spell with ordinal 0 gives 1.0 and the next gives 2.0, so reordering the Spell
        // constants changes which model each crystal picks.
        return spell == null ? 0 : spell.ordinal() + 1;
    }

    @Override
    public net.minecraft.network.chat.Component m_7626_(ItemStack stack) {
        Spell spell = getSpell(stack);
        // The name is tinted with the spell's colour; without a spell the item's default name
        // stays.
        return spell == null ? super.m_7626_(stack)
                : net.minecraft.network.chat.Component.m_237113_(spell.getDisplayName() + " Crystal")
                        .m_130940_(spell.getColor());
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<net.minecraft.network.chat.Component> tooltip, TooltipFlag flag) {
        Spell spell = getSpell(stack);
        if (spell != null) {
            tooltip.add(net.minecraft.network.chat.Component.m_237113_(spell.getDescription())
                    .m_130940_(ChatFormatting.GRAY));
        }
        // These usage lines are added whether or not a spell was found.
        tooltip.add(net.minecraft.network.chat.Component.m_237113_("Apply to a Magic Staff in the Part Assembler (purple slot).")
                .m_130940_(ChatFormatting.DARK_PURPLE));
        tooltip.add(net.minecraft.network.chat.Component.m_237113_("Removing the spell returns the crystal.")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
