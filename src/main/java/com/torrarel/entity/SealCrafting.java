/*
 * Keeps seals out of reach for players who have not defeated the Primal Smith. At the end of each
 * server player tick it checks the open menu, and if slot 0 is a ResultSlot holding a smith,
 * warden or knight seal, it empties that slot and syncs the menu. Players for whom m_7500_ is true
 * are skipped.
 */
package com.torrarel.entity;

import com.torrarel.registry.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SealCrafting {
    private SealCrafting() {
    }

    private static boolean isSeal(ItemStack stack) {
        return stack.m_150930_(ModItems.SEAL_SMITH.get())
                || stack.m_150930_(ModItems.SEAL_WARDEN.get())
                || stack.m_150930_(ModItems.SEAL_KNIGHT.get());
    }

    @SubscribeEvent
    public static void onSealCraftingTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player) || player.m_7500_()) {
            return;
        }
        if (player.f_36096_.f_38839_.isEmpty()) {
            return;
        }
        // Slot 0 is treated as the crafting output. A menu whose first slot is not a ResultSlot is
        // ignored.
        Slot first = player.f_36096_.f_38839_.get(0);
        if (!(first instanceof ResultSlot) || !isSeal(first.m_7993_())) {
            return;
        }
        if (TrophyEvents.hasDefeated(player, "primal_smith")) {
            return;
        }
        // Clearing the result on every tick means a seal never stays in the slot long enough to be
        // taken. The next call pushes the emptied slot to the client.
        first.m_5852_(ItemStack.f_41583_);
        player.f_36096_.m_38946_();
        // Throttles the message so it appears only when the tick counter is divisible by 40. For
        // example, tick 80 shows it and tick 81 does not.
        if (player.f_19797_ % 40 == 0) {
            player.m_5661_(Component.m_237113_("You can only craft seals once you have defeated the Primal Smith."), true);
        }
    }
}
