// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.CraftingContainer: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** The input grid of a crafting recipe. */
public interface CraftingContainer extends Container {
}
