/*
 * Sends engraving text from the client to the server. There it is passed through Engraving.clean
 * and given to the sender's PartAssemblerMenu.
 */
package com.torrarel.network;

import com.torrarel.leveling.Engraving;
import com.torrarel.menu.PartAssemblerMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the engraving text for the Part Assembler menu the player has open.
 */
public record EngraveTextPacket(String text) {

    public static void encode(EngraveTextPacket message, FriendlyByteBuf buf) {
        // The same 128 limit is passed here and in decode, and the two must stay equal.
        buf.m_130072_(message.text, 128);
    }

    public static EngraveTextPacket decode(FriendlyByteBuf buf) {
        return new EngraveTextPacket(buf.m_130136_(128));
    }

    public static void handle(EngraveTextPacket message,
                              Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        // Nothing happens when there is no sender or f_36096_ is not a PartAssemblerMenu.
        // Otherwise the menu only ever receives the cleaned text, whatever the client sent.
        if (player != null && player.f_36096_ instanceof PartAssemblerMenu menu) {
            menu.setEngraveText(player, Engraving.clean(message.text));
        }
    }
}
