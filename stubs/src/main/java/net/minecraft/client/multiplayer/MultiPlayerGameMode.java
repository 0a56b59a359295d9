// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.MultiPlayerGameMode: plain replacement so torrarel builds and runs here.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/**
 * The client's side of the player's actions. In this one-JVM host the server handles each action
 * at once, on the player that owns the open menu.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    /** Whether a block is being broken right now. */
    public boolean isDestroying;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The server's player for the client's player: the one the client player mirrors. */
    protected Player serverPlayer() {
        return minecraft.f_91074_ == null ? null : minecraft.f_91074_.view();
    }

    public boolean m_105296_() {
        return isDestroying;
    }

    /** A click on a menu button: the open menu with that id handles it and sends its changes. */
    public void m_105208_(int containerId, int buttonId) {
        Player player = serverPlayer();
        if (player == null) return;
        AbstractContainerMenu menu = player.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && !player.m_5833_() && menu.m_6875_(player)) {
            if (menu.m_6366_(player, buttonId)) menu.m_38946_();
        }
    }

    /** A click on a slot of the open menu. */
    public void m_171799_(int containerId, int slotId, int button, ClickType clickType, Player player) {
        Player server = serverPlayer();
        if (server == null) return;
        AbstractContainerMenu menu = server.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && !server.m_5833_() && menu.m_6875_(server)) {
            menu.m_150399_(slotId, button, clickType, server);
            menu.m_38946_();
        }
    }
}
