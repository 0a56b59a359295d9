/*
 * Tells the client which drain beam links a caster to a target, and of what kind, by handing all
 * three values to SpellEffectsClient.setDrainBeam.
 */
package com.torrarel.network;

import com.torrarel.client.SpellEffectsClient;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: set the drain beam between a caster and a target. */
public record DrainBeamPacket(int casterId, int targetId, int kind) {
    public static void encode(DrainBeamPacket m, FriendlyByteBuf buf) {
        buf.m_130130_(m.casterId);
        buf.writeInt(m.targetId);
        // Only the low 8 bits of kind are written, and decode reads them back as a signed byte. So
        // only kinds from -128 to 127 arrive unchanged; for example, 200 comes back as -56.
        buf.writeByte(m.kind);
    }

    public static DrainBeamPacket decode(FriendlyByteBuf buf) {
        return new DrainBeamPacket(buf.m_130242_(), buf.readInt(), buf.readByte());
    }

    public static void handle(DrainBeamPacket m, Supplier<NetworkEvent.Context> ctx) {
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SpellEffectsClient.setDrainBeam(m.casterId, m.targetId, m.kind));
    }
}
