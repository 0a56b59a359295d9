/*
 * Carries one entity's bubble state from server to client. encode and decode move the three fields
 * in the same order, and handle forwards them to SpellEffectsClient.setBubble on the client.
 */
package com.torrarel.network;

import com.torrarel.client.SpellEffectsClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: sync an entity's bubble state. */
public record BubbleSyncPacket(int entityId, int ticks, boolean hit) {
    /**
     * The buffer holds no field names, so this write order must match the read order in decode.
     */
    public static void encode(BubbleSyncPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.entityId);
        buf.m_130130_(m.ticks);
        buf.writeBoolean(m.hit);
    }

    public static BubbleSyncPacket decode(FriendlyByteBuf buf) {
        return new BubbleSyncPacket(buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
    }

    /**
     * The nested supplier keeps SpellEffectsClient from being referenced anywhere but the client.
     */
    public static void handle(BubbleSyncPacket m, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SpellEffectsClient.setBubble(m.entityId, m.ticks, m.hit));
    }
}
