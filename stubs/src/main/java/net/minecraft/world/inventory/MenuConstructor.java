// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.MenuConstructor: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** Makes the server-side menu for a window id. */
@FunctionalInterface
public interface MenuConstructor {
    AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player);
}
