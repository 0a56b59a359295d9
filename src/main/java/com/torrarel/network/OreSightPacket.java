/*
 * Starts ore sight on the client for the given number of ticks by passing the count to
 * SpellEffectsClient.startOreSight.
 */
package com.torrarel.network;

import com.torrarel.client.SpellEffectsClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: start ore sight for a number of ticks. */
public record OreSightPacket(int ticks) {
    public static void encode(OreSightPacket m, FriendlyByteBuf buf) { buf.m_130130_(m.ticks); }

    public static OreSightPacket decode(FriendlyByteBuf buf) {
        return new OreSightPacket(buf.m_130242_());
    }

    public static void handle(OreSightPacket m, Supplier<NetworkEvent.Context> ctx) {
        // The call is made only on the client, so the server side never loads SpellEffectsClient
        // from here.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> SpellEffectsClient.startOreSight(m.ticks));
    }
}
