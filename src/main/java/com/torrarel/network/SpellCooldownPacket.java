/*
 * Reports one spell slot's cooldown to the client, as ticks remaining and total ticks, which are
 * handed to SpellClient.syncCooldown.
 */
package com.torrarel.network;

import com.torrarel.client.SpellClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: a spell slot's cooldown progress. */
public record SpellCooldownPacket(int spell, int ticksLeft, int fullTicks) {
    /**
     * spell, ticksLeft and fullTicks go out in this order, and decode reads them back identically.
     * All three are ints, so swapping two here would go unnoticed at decode.
     */
    public static void encode(SpellCooldownPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.spell);
        buf.m_130130_(m.ticksLeft);
        buf.m_130130_(m.fullTicks);
    }

    public static SpellCooldownPacket decode(FriendlyByteBuf buf) {
        return new SpellCooldownPacket(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
    }

    /**
     * Runs only on the client, and both counts are passed on exactly as sent.
     */
    public static void handle(SpellCooldownPacket m, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SpellClient.syncCooldown(m.spell, m.ticksLeft, m.fullTicks));
    }
}
