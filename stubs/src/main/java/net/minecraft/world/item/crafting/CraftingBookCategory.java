// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.CraftingBookCategory: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC
}
