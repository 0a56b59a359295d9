/*
 * Holds the client's selected-arrow template in one static field, EMPTY until set stores a copy of
 * the given stack.
 */
package com.torrarel.ranged;

import net.minecraft.world.item.ItemStack;

public final class ClientArrowSelection {
    private static ItemStack selected = ItemStack.f_41583_;

    private ClientArrowSelection() {
    }

    public static ItemStack get() {
        return selected;
    }

    public static void set(ItemStack template) {
        selected = template.m_41777_();
    }
}
