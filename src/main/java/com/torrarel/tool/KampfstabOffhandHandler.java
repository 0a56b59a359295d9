package com.torrarel.tool;

import com.torrarel.item.StackCompare;
import com.torrarel.item.ToolItem;
import com.torrarel.item.TwoHandedItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps the off-hand free while a two-handed weapon is held, checked on every server tick.
 *
 * While a two-handed weapon is in the main hand, the off-hand item is remembered and moved into the inventory
 * (or dropped if the inventory is full). Once the main hand no longer holds a two-handed weapon and the off-hand
 * is empty, a matching stack is taken from the inventory and put back into the off-hand.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class KampfstabOffhandHandler {
    private KampfstabOffhandHandler() {
    }

    /**
     * Holds at most one stack per player. Displacing the off-hand again overwrites the entry, so
     * only the latest item is restored.
     */
    private static final Map<UUID, ItemStack> REMEMBERED_OFFHAND = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the end phase on the server side moves items or touches the map.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Player player = event.player;
        UUID id = player.m_20148_();

        if (isTwoHandedWeapon(player.m_21205_())) {
            ItemStack offhand = player.m_21206_();
            if (!offhand.m_41619_()) {
                // This is stored before the off-hand is cleared, so the entry describes what was
                // there even if the stack is then dropped.
                REMEMBERED_OFFHAND.put(id, offhand.m_41777_());
                player.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
                // If the stack is dropped, the entry stays. The later restore then finds no match
                // unless the player picks the item up again.
                if (!player.m_150109_().m_36054_(offhand)) player.m_36176_(offhand, false);
            }
        } else {
            restoreRememberedOffhand(player, id);
        }
    }

    /** True for {@link TwoHandedItem}s and tools whose type is two-handed. */
    public static boolean isTwoHandedWeapon(ItemStack stack) {
        if (stack.m_41720_() instanceof TwoHandedItem) return true;
        ToolType type = ToolItem.getToolType(stack);
        return type != null && type.isTwoHanded();
    }

    private static void restoreRememberedOffhand(Player player, UUID id) {
        ItemStack remembered = REMEMBERED_OFFHAND.get(id);
        // A missing or empty entry is cleared every tick; removing an absent key does nothing.
        if (remembered == null || remembered.m_41619_()) {
            REMEMBERED_OFFHAND.remove(id);
            return;
        }
        // The entry is kept while the off-hand is occupied, so the restore retries each tick.
        if (!player.m_21206_().m_41619_()) return; // off-hand already occupied — try again later
        // Take the remembered item back out of the main inventory.
        REMEMBERED_OFFHAND.remove(id);
        // The entry is already removed at this point, so if no matching stack is found the restore
        // is given up, not retried.
        NonNullList<ItemStack> items = player.m_150109_().f_35974_;
        for (int i = 0; i < items.size(); i++) {
            ItemStack candidate = items.get(i);
            if (!candidate.m_41619_() && StackCompare.sameIgnoringDamage(candidate, remembered)) {
                // Takes up to the remembered count from the first match, ignoring damage. Example:
                // 16 remembered and 10 in the slot returns 10 and empties the slot.
                ItemStack toReturn = candidate.m_41620_(remembered.m_41613_());
                if (candidate.m_41619_()) items.set(i, ItemStack.f_41583_);
                player.m_21008_(InteractionHand.OFF_HAND, toReturn);
                return;
            }
        }
    }
}
