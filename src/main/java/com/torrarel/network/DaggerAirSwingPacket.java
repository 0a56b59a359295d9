/*
 * Carries no data: encode writes nothing and decode returns a new empty record, so the message
 * only reports the sender's missed swing to DaggerCombatHandler.onAirSwing.
 */
package com.torrarel.network;

import com.torrarel.tool.DaggerCombatHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: a dagger swing that hit nothing. */
public record DaggerAirSwingPacket() {
    public static void encode(DaggerAirSwingPacket m, FriendlyByteBuf buf) {}

    public static DaggerAirSwingPacket decode(FriendlyByteBuf buf) {
        return new DaggerAirSwingPacket();
    }

    public static void handle(DaggerAirSwingPacket m, Supplier<NetworkEvent.Context> ctx) {
        // The sender is null when the message did not come from a player, and then nothing
        // happens.
        ServerPlayer p = ctx.get().getSender();
        if (p != null) DaggerCombatHandler.onAirSwing(p);
    }
}
