package com.torrarel.network;

import com.torrarel.ranged.ArrowSelection;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → server: the player picked an arrow. The payload is the picked template itself —
 * an empty stack for the automatic option, otherwise an arrow template. Stacks that are not
 * arrows are ignored.
 */
public record SelectArrowPacket(ItemStack template) {

    public static void encode(SelectArrowPacket message, FriendlyByteBuf buf) {
        buf.m_130055_(message.template);
    }

    public static SelectArrowPacket decode(FriendlyByteBuf buf) {
        return new SelectArrowPacket(buf.m_130267_());
    }

    public static void handle(SelectArrowPacket message,
                              Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player == null) {
            return;
        }

        ItemStack template = message.template;
        // The empty check comes first, so Automatic never depends on isArrow.
        if (template.m_41619_()) {
            // Automatic: no pinned template.
            ArrowSelection.setSelected(player, ItemStack.f_41583_);
            player.m_5661_(Component.m_237113_("Active Arrow: Automatic"), true);
            return;
        }

        // A non-arrow stack changes nothing and sends no message to the player.
        if (!ArrowSelection.isArrow(template)) {
            return; // not an arrow - silently dropped
        }

        // Only the stack that makeTemplate returns is stored and shown, not the stack as received
        // from the client.
        ItemStack clean = ArrowSelection.makeTemplate(template);
        ArrowSelection.setSelected(player, clean);
        player.m_5661_(Component.m_237113_("Active Arrow: ")
                .m_7220_(clean.m_41786_()), true);
    }
}
