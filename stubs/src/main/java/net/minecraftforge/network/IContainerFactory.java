// Stand-in for Forge 47 net.minecraftforge.network.IContainerFactory: plain replacement so torrarel builds and runs here.
package net.minecraftforge.network;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Builds the client copy of a menu from window id, inventory and the extra data the server sent. */
public interface IContainerFactory<T extends AbstractContainerMenu> extends MenuType.MenuSupplier<T> {
    @Override
    T create(int windowId, Inventory inv, FriendlyByteBuf data);

    @Override
    default T m_39994_(int windowId, Inventory inv) {
        return create(windowId, inv, null);
    }
}
