// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

/** Serializer of a code-computed recipe whose data holds only its book category. */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) {
        this.constructor = constructor;
    }

    /** Host: the recipe for an id and the data's "category" (misc when absent). */
    public T create(ResourceLocation id, CraftingBookCategory category) {
        return constructor.m_247717_(id, category == null ? CraftingBookCategory.MISC : category);
    }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T m_247717_(ResourceLocation id, CraftingBookCategory category);
    }
}
