/*
 * Carries no data: encode writes nothing and decode returns a new empty record, so the message
 * only signals the sender's air jump to Relics.airJump.
 */
package com.torrarel.network;

import com.torrarel.accessory.Relics;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: the wind feather's jump in mid-air. */
public record AirJumpPacket() {
    public static void encode(AirJumpPacket m, FriendlyByteBuf buf) {}

    public static AirJumpPacket decode(FriendlyByteBuf buf) {
        return new AirJumpPacket();
    }

    public static void handle(AirJumpPacket m, Supplier<NetworkEvent.Context> ctx) {
        // The sender is null when the message did not come from a player, and then nothing
        // happens.
        ServerPlayer p = ctx.get().getSender();
        if (p != null) Relics.airJump(p);
    }
}
