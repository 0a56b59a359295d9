// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.inventory.InventoryScreen: plain replacement so torrarel builds and runs here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/** The player's own inventory screen. */
public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    public InventoryScreen(Player player) {
        super(inventoryMenu(player), player.m_150109_(), Component.m_237115_("container.crafting"));
    }

    // HOST: the player's own inventory menu (Player.f_36095_, made with InventoryMenu(Inventory, boolean, Player))
    // is not in the stand-in; the open menu is used when it is an inventory menu.
    private static InventoryMenu inventoryMenu(Player player) {
        if (player.f_36096_ instanceof InventoryMenu menu) return menu;
        throw new IllegalStateException("the player has no inventory menu here");
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
    }
}
