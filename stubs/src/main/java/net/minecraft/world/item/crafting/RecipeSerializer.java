// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeSerializer: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.crafting;

/** Reads a recipe kind from data; registered in the recipe_serializer registry. */
public interface RecipeSerializer<T extends Recipe<?>> {
}
