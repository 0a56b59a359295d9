/*
 * Asks the server to open the accessory menu for the sending player. The packet has no fields, so
 * its arrival is the whole message.
 */
package com.torrarel.network;

import com.torrarel.accessory.Accessories;
import com.torrarel.menu.AccessoryMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/** Client → server: opens the accessory slots. */
public record OpenAccessoriesPacket() {

    /**
     * There is nothing to write. decode likewise reads nothing and returns a new instance.
     */
    public static void encode(OpenAccessoriesPacket m, FriendlyByteBuf buf) {}

    public static OpenAccessoriesPacket decode(FriendlyByteBuf buf) {
        return new OpenAccessoriesPacket();
    }

    public static void handle(OpenAccessoriesPacket m, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer player = ctx.get().getSender();
        if (player == null) {
            return;
        }
        // The factory runs when the menu is built, so Accessories.load(player) is called on each
        // opening. The screen title is the fixed text "Accessories".
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                (id, inventory, p) -> new AccessoryMenu(id, inventory, Accessories.load(player)),
                Component.m_237113_("Accessories")));
    }
}
