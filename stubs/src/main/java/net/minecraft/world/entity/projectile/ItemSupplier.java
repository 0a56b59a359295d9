// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.ItemSupplier: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.item.ItemStack;

/** An entity that shows (and carries) an item. */
public interface ItemSupplier {
    ItemStack m_7846_();
}
