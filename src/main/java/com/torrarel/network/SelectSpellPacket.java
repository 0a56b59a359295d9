/*
 * Lets the client choose the active spell slot on the sender's staff. The staff is the stack
 * returned by m_21205_, and the change goes through Spells.select.
 */
package com.torrarel.network;

import com.torrarel.spell.Spells;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/** Client → server: set the active spell slot on the staff the player holds. */
public record SelectSpellPacket(int index) {
    public static void encode(SelectSpellPacket m, FriendlyByteBuf buf) { buf.m_130130_(m.index); }

    public static SelectSpellPacket decode(FriendlyByteBuf buf) {
        return new SelectSpellPacket(buf.m_130242_());
    }

    public static void handle(SelectSpellPacket m, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer p = ctx.get().getSender();
        if (p == null) return;
        ItemStack staff = p.m_21205_();
        // index is passed through exactly as received. If the stack fails Spells.isStaff, the
        // packet has no effect, and no reply is sent either way.
        if (Spells.isStaff(staff)) Spells.select(staff, m.index);
    }
}
