/*
 * Keeps up to 27 stacks inside the backpack stack's own NBT and shows them through a chest-style
 * menu. On the server, the hand action builds a Menu over a SimpleContainer from contents. That
 * container loads the saved Items list and writes the full slot list back into the stack each time
 * its overridden hook runs, so the stack is the only lasting storage. The Menu drops clicks that
 * would move the held backpack or nest one backpack in another, and it stays valid only while that
 * same stack object is held.
 */
package com.torrarel.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Backpack with 27 slots. Right-click opens a 27-slot chest window; contents persist
 * in the stack's NBT.
 */
public class BackpackItem extends Item {

    /**
     * Slot count shared by the container, the saved list and the tooltip; the menu's 3 rows of 9
     * must match it.
     */
    private static final int SIZE = 27;

    public BackpackItem(Item.Properties properties) {
        super(properties.m_41487_(1));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only this branch builds the menu: the level flag must be false and the player must be a
        // ServerPlayer; otherwise the stack is returned untouched in a different result holder.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // A backpack held in the main hand locks its own hotbar slot while the menu
            // is open, so it cannot be moved away or into itself.
            int locked = hand == InteractionHand.MAIN_HAND ? player.m_150109_().f_35977_ : -1;
            // The lambda captures this exact stack, which the Menu later checks by reference; for
            // the other hand, locked is -1, which turns the slot lock off.
            serverPlayer.m_5893_(new SimpleMenuProvider(
                    (id, inventory, p) -> new Menu(id, inventory, stack, locked), stack.m_41786_()));
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11678_, SoundSource.PLAYERS, 0.8f, 1.0f);
            return InteractionResultHolder.m_19096_(stack);
        }
        return InteractionResultHolder.m_19090_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Counts saved entries rather than slots, e.g. a list with 5 entries shows 5 / 27; a stack
        // with no tag or no Items key shows 0.
        int used = 0;
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_("Items")) {
            used = tag.m_128437_("Items", 10).size();
        }
        tooltip.add(Component.m_237113_("Right-click: open (" + used + " / " + SIZE + " slots used)")
                .m_130940_(ChatFormatting.GRAY));
    }

    private static SimpleContainer contents(ItemStack backpack) {
        SimpleContainer container = new SimpleContainer(SIZE) {
            @Override
            public void m_6596_() {
                super.m_6596_();
                // Copies all 27 current slots and removes the old key before saving, so a stale
                // list never survives a save that writes fewer entries or none.
                NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
                for (int i = 0; i < SIZE; i++) {
                    items.set(i, m_8020_(i));
                }
                CompoundTag tag = backpack.m_41784_();
                tag.m_128473_("Items");
                ContainerHelper.m_18976_(tag, items, false);
            }
        };
        // A stack with no tag or no Items key yields an empty 27-slot container.
        CompoundTag tag = backpack.m_41783_();
        if (tag != null && tag.m_128441_("Items")) {
            NonNullList<ItemStack> items = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
            ContainerHelper.m_18980_(tag, items);
            for (int i = 0; i < SIZE; i++) {
                container.m_6836_(i, items.get(i));
            }
        }
        return container;
    }

    /** Chest window over the backpack contents; the player's hotbar slots start at index 54. */
    private static final class Menu extends ChestMenu {
        private final ItemStack backpack;
        /**
         * lockedHotbar is the hotbar index of the held backpack or -1; lockedSlot is the matching
         * menu slot id, e.g. index 2 gives 56.
         */
        private final int lockedSlot;
        private final int lockedHotbar;

        Menu(int id, Inventory inventory, ItemStack backpack, int lockedHotbar) {
            // The container is built fresh for each menu, so the stack's NBT is the only state
            // shared between openings.
            super(MenuType.f_39959_, id, inventory, contents(backpack), 3);
            this.backpack = backpack;
            this.lockedHotbar = lockedHotbar;
            this.lockedSlot = lockedHotbar < 0 ? -1 : 54 + lockedHotbar;
        }

        @Override
        public void m_150399_(int slotId, int button, ClickType type, Player player) {
            // Block every way of moving the hand-held backpack stack: clicks on its own
            // hotbar slot, swaps involving it or the offhand, and any attempt to put a
            // backpack inside this one.
            boolean selfTouch = slotId == lockedSlot
                    || (type == ClickType.SWAP && (button == lockedHotbar || button == 40));
            // For a backpack slot (id below 27) the carried stack is checked; for a player slot
            // only a quick move of a backpack counts, e.g. shift-moving a backpack from slot 40.
            if (!selfTouch && slotId >= 0 && slotId < f_38839_.size()) {
                ItemStack inSlot = f_38839_.get(slotId).m_7993_();
                boolean intoBackpack = slotId < SIZE
                        ? m_142621_().m_41720_() instanceof BackpackItem
                        : (type == ClickType.QUICK_MOVE && inSlot.m_41720_() instanceof BackpackItem);
                // Swap buttons 0 to 8 on a backpack slot are blocked when that hotbar stack is a
                // backpack, e.g. button 3 on slot 10.
                if (intoBackpack || (type == ClickType.SWAP && slotId < SIZE && button >= 0 && button < 9
                        && player.m_150109_().m_8020_(button).m_41720_() instanceof BackpackItem)) {
                    selfTouch = true;
                }
            }
            // Blocked clicks skip super entirely, so nothing in either inventory moves.
            if (!selfTouch) {
                super.m_150399_(slotId, button, type, player);
            }
        }

        @Override
        public boolean m_6875_(Player player) {
            // Compares by reference, so a copy with equal contents does not keep the menu open.
            return player.m_21205_() == backpack || player.m_21206_() == backpack;
        }
    }
}
