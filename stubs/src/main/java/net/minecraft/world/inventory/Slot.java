// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.Slot: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import java.util.Optional;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu, reading and writing a container slot. Positions may be moved (the mod does, by reflection). */
public class Slot {
    private final int slot;
    public final Container f_40218_;
    /** Index in the menu's slot list. */
    public int f_40219_;
    public int f_40220_;
    public int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    public int m_150661_() { return slot; }

    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** Sets the stack as the client copy of a menu receives it first (keeps the name the mod overrides). */
    public void initialize(ItemStack stack) {
        m_5852_(stack);
    }

    public void m_6654_() { f_40218_.m_6596_(); }

    public int m_6641_() { return f_40218_.m_6893_(); }

    public int m_5866_(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    public boolean m_5857_(ItemStack stack) { return true; }

    public boolean m_8010_(Player player) { return true; }

    public boolean m_6659_() { return true; }

    public ItemStack m_6201_(int amount) { return f_40218_.m_7407_(slot, amount); }

    public void m_142406_(Player player, ItemStack stack) { m_6654_(); }

    /** May the player both take from and put into this slot. */
    public boolean m_150651_(Player player) { return m_8010_(player) && m_5857_(m_7993_()); }

    // ---- helpers the menu's click handling uses (host side) ----

    /** Sets the slot's stack on the player's behalf. */
    public void setByPlayer(ItemStack stack) { m_5852_(stack); }

    /** Removes up to min(count, decrement) if the player may pick up. */
    public Optional<ItemStack> tryRemove(int count, int decrement, Player player) {
        if (!m_8010_(player)) return Optional.empty();
        if (!m_150651_(player) && decrement < m_7993_().m_41613_()) return Optional.empty();
        ItemStack taken = m_6201_(Math.min(count, decrement));
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) setByPlayer(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    public ItemStack safeTake(int count, int decrement, Player player) {
        Optional<ItemStack> taken = tryRemove(count, decrement, player);
        taken.ifPresent(s -> m_142406_(player, s));
        return taken.orElse(ItemStack.f_41583_);
    }

    /** Puts up to count of the stack in; returns what is left of it. */
    public ItemStack safeInsert(ItemStack stack, int count) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack current = m_7993_();
        int n = Math.min(Math.min(count, stack.m_41613_()), m_5866_(stack) - current.m_41613_());
        if (n <= 0) return stack;
        if (current.m_41619_()) {
            setByPlayer(stack.m_41620_(n));
        } else if (ItemStack.m_150942_(current, stack)) {
            stack.m_41774_(n);
            current.m_41769_(n);
            setByPlayer(current);
        }
        return stack;
    }
}
