/*
 * Decides whether two stacks are the same item with equal tags once the Damage, TorrarelSpellIndex
 * and TorrarelLevel entries are left out.
 */
package com.torrarel.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Compares two stacks of the same item, ignoring their damage, spell index and
 * level tags.
 */
public final class StackCompare {

    private StackCompare() {}

    public static boolean sameIgnoringDamage(ItemStack a, ItemStack b) {
        // The same reference counts as equal even when empty.
        if (a == b) return true;
        if (a.m_41619_() || b.m_41619_()) return false;
        if (!a.m_150930_(b.m_41720_())) return false;

        // A missing tag becomes an empty one, so a stack with no tag matches a stack whose tag
        // holds only the three ignored keys.
        CompoundTag ta = a.m_41783_() == null ? new CompoundTag() : a.m_41783_().m_6426_();
        CompoundTag tb = b.m_41783_() == null ? new CompoundTag() : b.m_41783_().m_6426_();
        ta.m_128473_("Damage");
        tb.m_128473_("Damage");
        ta.m_128473_("TorrarelSpellIndex");
        tb.m_128473_("TorrarelSpellIndex");
        ta.m_128473_("TorrarelLevel");
        tb.m_128473_("TorrarelLevel");
        return ta.equals(tb);
    }
}
