/*
 * Carries the selected-arrow tag over to the new player entity when a player is cloned, and sends
 * the server's selection to a player at login so the client copy starts out matching it.
 */
package com.torrarel.ranged;

import com.torrarel.network.ModNetwork;
import com.torrarel.network.SyncArrowSelectionPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "torrarel")
public final class ArrowSelectionEvents {
    private ArrowSelectionEvents() {
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        if (event.getOriginal().getPersistentData().m_128441_(ArrowSelection.TAG)) {
            // Only copied when the old entity has the tag; a copy of the tag is stored, so the two
            // entities' persistent data stay separate.
            event.getEntity().getPersistentData().m_128365_(ArrowSelection.TAG, event.getOriginal().getPersistentData().m_128469_(ArrowSelection.TAG).m_6426_());
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetwork.sendToPlayer(player, new SyncArrowSelectionPacket(ArrowSelection.getSelected(player)));
        }
    }
}
