/*
 * Keeps a second dagger in the off hand while the main hand holds one, driven by main-hand
 * equipment changes on the server and by a poll every 20 game ticks. Two per-player maps carry
 * state from equip to unequip: DISPLACED_OFFHAND_ITEM holds the off-hand item the dagger replaced,
 * and ORIGIN_SLOT the inventory slot the dagger came from. syncOffhandDagger decides from both
 * hands whether equip, unequip or restore runs. Logout and death empty both maps, returning the
 * displaced item to the inventory or dropping it.
 */
package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Dual wield: when a dagger lands in the main hand, another dagger from the
 * inventory is moved into the off-hand slot, and the previous off-hand item is
 * kept aside. When the main hand no longer holds a dagger, the off-hand dagger
 * goes back to its original slot, another empty slot, or onto the ground if
 * the inventory is full, and the kept item returns to the off-hand.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class DaggerDualWieldHandler {

    private static final boolean DEBUG = false;

    private DaggerDualWieldHandler() {}

    /**
     * One displaced item per player; an empty off hand stores nothing, and a second displacement
     * before a restore pushes the older item back into the inventory or drops it.
     */
    private static final Map<UUID, ItemStack> DISPLACED_OFFHAND_ITEM = new HashMap<>();
    /**
     * Index into f_35974_ the off-hand dagger was taken from; read and removed once on unequip.
     */
    private static final Map<UUID, Integer> ORIGIN_SLOT = new HashMap<>();

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getSlot() != EquipmentSlot.MAINHAND) return;
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.m_9236_().f_46443_) return;
        syncOffhandDagger(player, "event");
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        // Poll the slot every second as a fallback for state changes that
        // LivingEquipmentChangeEvent does not announce. The check is
        // idempotent.
        if (event.player.m_9236_().m_46467_() % 20 != 0) return;
        syncOffhandDagger(event.player, "tick");
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        flushDisplacedItem(event.getEntity());
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Player player) {
            flushDisplacedItem(player);
        }
    }

    private static void flushDisplacedItem(Player player) {
        // ORIGIN_SLOT is dropped without moving the off-hand dagger, so that dagger stays in the
        // off hand after this.
        if (player.m_9236_().f_46443_) return;
        ORIGIN_SLOT.remove(player.m_20148_());
        ItemStack displaced = DISPLACED_OFFHAND_ITEM.remove(player.m_20148_());
        if (displaced == null || displaced.m_41619_()) return;

        // When adding to the inventory reports failure, the item is dropped instead.
        if (!player.m_150109_().m_36054_(displaced)) {
            player.m_36176_(displaced, false);
        }
    }

    private static void syncOffhandDagger(Player player, String source) {
        ItemStack mainStack = player.m_21205_();
        boolean mainIsDagger = isDagger(mainStack);
        ItemStack offhandStack = player.m_21206_();
        boolean offIsDagger = isDagger(offhandStack);

        // Dagger only in main hand: equip. Dagger only in off hand: unequip. Neither and an empty
        // off hand: restore. Two daggers, or a non-dagger item in the off hand with no main
        // dagger: nothing, so a displaced item waits until the off hand is empty.
        if (mainIsDagger && !offIsDagger) {
            equipSecondDagger(player, source);
        } else if (!mainIsDagger && offIsDagger) {
            unequipOffhandDagger(player, source);
        } else if (!mainIsDagger && offhandStack.m_41619_()) {
            if (restoreDisplacedOffhandItem(player, source)) return;
        }
    }

    private static void equipSecondDagger(Player player, String source) {
        Inventory inventory = player.m_150109_();
        int foundSlot = -1;
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            // Skips f_35977_, the selected slot, so the main-hand dagger itself is not taken; the
            // first other dagger in list order wins.
            if (i == inventory.f_35977_) continue;
            if (isDagger(inventory.f_35974_.get(i))) { foundSlot = i; break; }
        }
        // No spare dagger changes nothing; the tick poll tries again every 20 ticks.
        if (foundSlot < 0) return;

        ItemStack secondDagger = inventory.f_35974_.get(foundSlot);
        ItemStack previousOffhand = inventory.f_35976_.get(0);
        inventory.f_35976_.set(0, secondDagger);
        // The dagger is moved, not copied: its slot becomes empty, which lets placeBack return it
        // there later.
        inventory.f_35974_.set(foundSlot, ItemStack.f_41583_);

        ORIGIN_SLOT.put(player.m_20148_(), foundSlot);

        // An empty off hand leaves any earlier displaced item stored as it was.
        if (!previousOffhand.m_41619_()) {
            ItemStack stale = DISPLACED_OFFHAND_ITEM.put(player.m_20148_(), previousOffhand);
            // An earlier displaced item that was not yet restored is evicted to the inventory or
            // dropped rather than overwritten.
            if (stale != null && !stale.m_41619_()) {
                if (!inventory.m_36054_(stale)) player.m_36176_(stale, false);
            }
        }
        inventory.m_6596_();
    }

    private static void unequipOffhandDagger(Player player, String source) {
        Inventory inventory = player.m_150109_();
        ItemStack offhandDagger = inventory.f_35976_.get(0);
        ItemStack displaced = DISPLACED_OFFHAND_ITEM.remove(player.m_20148_());
        // The off hand gets back the displaced item, or becomes empty when none was stored.
        inventory.f_35976_.set(0, displaced != null ? displaced : ItemStack.f_41583_);

        // After a flush ORIGIN_SLOT has no entry, so placeBack gets null and goes straight to the
        // first empty slot.
        placeBack(player, offhandDagger, ORIGIN_SLOT.remove(player.m_20148_()));
        inventory.m_6596_();
    }

    private static boolean restoreDisplacedOffhandItem(Player player, String source) {
        ItemStack displaced = DISPLACED_OFFHAND_ITEM.remove(player.m_20148_());
        if (displaced == null || displaced.m_41619_()) return false;
        player.m_150109_().f_35976_.set(0, displaced);
        player.m_150109_().m_6596_();
        return true;
    }

    private static void placeBack(Player player, ItemStack stack, Integer originSlot) {
        Inventory inventory = player.m_150109_();
        // The origin slot is reused only when in range, not the selected slot and still empty.
        // Example: dagger taken from slot 5, slot 5 filled since, so the first empty non-selected
        // slot is used.
        if (originSlot != null && originSlot >= 0
                && originSlot < inventory.f_35974_.size()
                && originSlot != inventory.f_35977_
                && inventory.f_35974_.get(originSlot).m_41619_()) {
            inventory.f_35974_.set(originSlot, stack);
            return;
        }
        for (int i = 0; i < inventory.f_35974_.size(); i++) {
            if (i == inventory.f_35977_) continue;
            if (inventory.f_35974_.get(i).m_41619_()) {
                inventory.f_35974_.set(i, stack);
                return;
            }
        }
        // A full list of slots falls through to the same add-or-drop path as flushDisplacedItem.
        if (!inventory.m_36054_(stack)) player.m_36176_(stack, false);
    }

    private static boolean isDagger(ItemStack stack) {
        return stack.m_41720_() instanceof ToolItem
                && ToolItem.getToolType(stack) == ToolType.DAGGER;
    }
}
