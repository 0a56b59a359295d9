/*
 * Carries no data: encode writes nothing and decode returns a new empty record, so the message
 * only signals the sender's pull to Relics.chainPull.
 */
package com.torrarel.network;

import com.torrarel.accessory.Relics;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: the forge chain pulls the looked-at mob. */
public record ChainPullPacket() {
    public static void encode(ChainPullPacket m, FriendlyByteBuf buf) {}

    public static ChainPullPacket decode(FriendlyByteBuf buf) {
        return new ChainPullPacket();
    }

    public static void handle(ChainPullPacket m, Supplier<NetworkEvent.Context> ctx) {
        // The sender is null when the message did not come from a player, and then nothing
        // happens.
        ServerPlayer p = ctx.get().getSender();
        if (p != null) Relics.chainPull(p);
    }
}
