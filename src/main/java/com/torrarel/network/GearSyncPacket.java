/*
 * Pushes the player's gear step count to the client. Gear.syncClient receives it together with a
 * time value read from the client level.
 */
package com.torrarel.network;

import com.torrarel.trait.Gear;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: sync the player's gear step count. */
public record GearSyncPacket(int steps) {
    public static void encode(GearSyncPacket m, FriendlyByteBuf buf) { buf.m_130130_(m.steps); }

    public static GearSyncPacket decode(FriendlyByteBuf buf) {
        return new GearSyncPacket(buf.m_130242_());
    }

    public static void handle(GearSyncPacket m, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            Minecraft mc = Minecraft.m_91087_();
            // When f_91073_ is null, 0L is passed as the time instead of the result of m_46467_,
            // so Gear.syncClient can receive a zero time.
            long now = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0L;
            Gear.syncClient(m.steps, now);
        });
    }
}
