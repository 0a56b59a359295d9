// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.CraftingRecipe: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

/** A crafting-grid recipe. */
public interface CraftingRecipe extends Recipe<CraftingContainer> {
    CraftingBookCategory m_245232_();
}
