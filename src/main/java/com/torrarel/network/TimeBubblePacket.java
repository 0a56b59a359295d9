/*
 * Adds a time bubble on the client at a point, with a radius and a lifetime in ticks, by passing
 * the values to SpellEffectsClient.addTimeBubble.
 */
package com.torrarel.network;

import com.torrarel.client.SpellEffectsClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: add a time bubble at a position with a radius and duration. */
public record TimeBubblePacket(double x, double y, double z, float radius, int ticks) {
    /**
     * The order is x, y and z as doubles, then radius as a float, then ticks, matching decode.
     * radius is a float on both ends, so no value changes in transit.
     */
    public static void encode(TimeBubblePacket m, FriendlyByteBuf buf) {
        buf.writeDouble(m.x); buf.writeDouble(m.y); buf.writeDouble(m.z);
        buf.writeFloat(m.radius);
        buf.m_130130_(m.ticks);
    }

    public static TimeBubblePacket decode(FriendlyByteBuf buf) {
        return new TimeBubblePacket(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readFloat(), buf.m_130242_());
    }

    /**
     * Runs only on the client, so the server never loads SpellEffectsClient through this handler.
     */
    public static void handle(TimeBubblePacket m, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SpellEffectsClient.addTimeBubble(m.x, m.y, m.z, m.radius, m.ticks));
    }
}
