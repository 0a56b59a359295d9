/*
 * Sends a chain bind to the client: an entity id, a target point and a duration in ticks, which
 * handle passes to SpellEffectsClient.addChainBind.
 */
package com.torrarel.network;

import com.torrarel.client.SpellEffectsClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: add a chain bind from an entity to a point for a number of ticks. */
public record ChainBindPacket(int entityId, double x, double y, double z, int ticks) {
    /**
     * Writes the id, then x, y and z, then ticks. decode reads them back in exactly this order, so
     * the two must change together.
     */
    public static void encode(ChainBindPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.entityId);
        buf.writeDouble(m.x); buf.writeDouble(m.y); buf.writeDouble(m.z);
        buf.m_130130_(m.ticks);
    }

    public static ChainBindPacket decode(FriendlyByteBuf buf) {
        return new ChainBindPacket(buf.m_130242_(),
                buf.readDouble(), buf.readDouble(), buf.readDouble(), buf.m_130242_());
    }

    /**
     * Runs only on the client side, so a dedicated server never loads SpellEffectsClient through
     * this path.
     */
    public static void handle(ChainBindPacket m, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SpellEffectsClient.addChainBind(m.entityId, m.x, m.y, m.z, m.ticks));
    }
}
