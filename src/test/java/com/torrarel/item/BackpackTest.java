/*
 * Tests the backpack, which opens a chest-style menu with 27 slots whose contents are kept as an
 * "Items" list in the stack's own tag. open uses the backpack and returns whatever menu the player
 * now has open. The first test moves items in and out with slot clicks and reopens the menu to
 * read them back. The second tries each way of moving or nesting a backpack, then checks that the
 * window closes once the held backpack leaves the hand.
 */
package com.torrarel.item;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J47: the backpack - 27 slots kept in the stack, and a held backpack can't be moved into itself. */
class BackpackTest {

    private static AbstractContainerMenu open(ServerPlayer p, ItemStack backpack) {
        use(p, backpack);
        return p.f_36096_;
    }

    @Test
    void contentsAreSavedOnTheStackAndReadBack() {
        ServerPlayer p = player(6460, 100, 0);
        ItemStack backpack = new ItemStack(ModItems.BACKPACK.get());
        // Inventory index 9 is the first main slot above the hotbar. In the menu the 27 backpack
        // slots come first, then the 27 main slots, then the 9 hotbar slots, so index 9 shows as
        // menu slot 27, and the menu has 63 slots in all.
        p.m_150109_().m_6836_(9, new ItemStack(Items.f_41913_, 5));   // menu slot 27
        AbstractContainerMenu menu = open(p, backpack);
        assertInstanceOf(ChestMenu.class, menu);
        assertEquals(27 + 36, menu.f_38839_.size());

        menu.m_150399_(27, 0, ClickType.PICKUP, p);
        // After picking up from slot 27 and placing into backpack slot 4, the tag already holds
        // one compound entry (NBT type 10), before the menu is ever closed.
        menu.m_150399_(4, 0, ClickType.PICKUP, p);
        assertEquals(1, backpack.m_41783_().m_128437_("Items", 10).size());
        p.m_6915_();

        menu = open(p, backpack);
        assertEquals(5, menu.f_38839_.get(4).m_7993_().m_41613_());
        assertTrue(menu.f_38839_.get(4).m_7993_().m_150930_(Items.f_41913_));

        // Emptying it again leaves no stale list behind.
        menu.m_150399_(4, 0, ClickType.QUICK_MOVE, p);
        assertTrue(menu.f_38839_.get(4).m_7993_().m_41619_());
        assertFalse(backpack.m_41783_().m_128441_("Items"));
    }

    @Test
    void theHeldBackpackCannotBeMovedOrNested() {
        ServerPlayer p = player(6470, 100, 0);
        ItemStack backpack = new ItemStack(ModItems.BACKPACK.get());
        ItemStack second = new ItemStack(ModItems.BACKPACK.get());
        p.m_150109_().m_6836_(1, second);                               // hotbar 1: menu slot 55
        AbstractContainerMenu menu = open(p, backpack);

        // Slot 54 is hotbar 0, which holds the open backpack, so clicking it picks nothing up.
        menu.m_150399_(54, 0, ClickType.PICKUP, p);                     // its own slot
        assertTrue(menu.m_142621_().m_41619_());
        // For SWAP the button is the hotbar index, so button 0 tries to swap with the held
        // backpack. Both swaps must leave it in the main hand.
        menu.m_150399_(3, 0, ClickType.SWAP, p);                        // swap with its hotbar slot
        menu.m_150399_(30, 0, ClickType.SWAP, p);
        assertSame(backpack, p.m_21205_());
        // Button 1 would bring the second backpack from hotbar 1 into backpack slot 3, and slot 3
        // must stay empty.
        menu.m_150399_(3, 1, ClickType.SWAP, p);                        // swap another backpack in
        assertTrue(menu.f_38839_.get(3).m_7993_().m_41619_());
        menu.m_150399_(55, 0, ClickType.QUICK_MOVE, p);                 // shift-click another backpack in
        assertSame(second, p.m_150109_().m_8020_(1));
        // Even when the second backpack is carried on the cursor, it cannot be dropped into slot
        // 3. It is put back on slot 55 afterwards.
        menu.m_150399_(55, 0, ClickType.PICKUP, p);                     // carry it onto a backpack slot
        menu.m_150399_(3, 0, ClickType.PICKUP, p);
        assertTrue(menu.f_38839_.get(3).m_7993_().m_41619_());
        assertTrue(menu.m_142621_().m_150930_(ModItems.BACKPACK.get()), "still carried");
        menu.m_150399_(55, 0, ClickType.PICKUP, p);

        // The window closes once the backpack leaves the hand.
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        p.m_150109_().m_6836_(20, backpack);
        ticks(1);
        // After one tick without the backpack in the hand, the open menu is the player's own
        // inventory menu again.
        assertSame(p.f_36095_, p.f_36096_, "back to the inventory");
    }
}
