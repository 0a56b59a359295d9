// Stand-in for Minecraft 1.20.1 net.minecraft.world.MenuProvider: plain replacement so torrarel builds and runs here.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something that opens a menu: its title and its menu. */
public interface MenuProvider extends MenuConstructor {
    Component m_5446_();
}
