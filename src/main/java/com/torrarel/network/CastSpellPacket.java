/*
 * Carries no data: encode writes nothing and decode returns a new empty record, so the message
 * only asks SpellCasting.cast to act for the sender.
 */
package com.torrarel.network;

import com.torrarel.spell.SpellCasting;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: cast the selected spell of the held staff. */
public record CastSpellPacket() {
    public static void encode(CastSpellPacket m, FriendlyByteBuf buf) {}

    public static CastSpellPacket decode(FriendlyByteBuf buf) {
        return new CastSpellPacket();
    }

    public static void handle(CastSpellPacket m, Supplier<NetworkEvent.Context> ctx) {
        // The sender is null when the message did not come from a player, and then no cast is
        // made.
        ServerPlayer p = ctx.get().getSender();
        if (p != null) SpellCasting.cast(p);
    }
}
