/*
 * Gives the client the player's current arrow selection as a template stack, which
 * ClientArrowSelection.set stores exactly as it arrives.
 */
package com.torrarel.network;

import com.torrarel.ranged.ClientArrowSelection;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the player's current arrow selection, or empty for automatic. */
public record SyncArrowSelectionPacket(ItemStack template) {

    public static void encode(SyncArrowSelectionPacket message, FriendlyByteBuf buf) {
        buf.m_130055_(message.template);
    }

    public static SyncArrowSelectionPacket decode(FriendlyByteBuf buf) {
        return new SyncArrowSelectionPacket(buf.m_130267_());
    }

    public static void handle(SyncArrowSelectionPacket message,
                              Supplier<NetworkEvent.Context> ctx) {
        // ClientArrowSelection.set is called directly, without a DistExecutor wrapper. An empty
        // template stands for automatic selection.
        ClientArrowSelection.set(message.template);
    }
}
