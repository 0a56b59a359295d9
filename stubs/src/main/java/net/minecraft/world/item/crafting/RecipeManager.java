// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeManager: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The recipes the loader read from data/<namespace>/recipes; crafting takes the first that matches. */
public class RecipeManager {
    private static final RegistryAccess ACCESS = new RegistryAccess() {};
    private final List<Recipe<?>> recipes = new ArrayList<>();

    /** Host: adds a loaded recipe. */
    public void add(Recipe<?> recipe) {
        recipes.add(recipe);
    }

    /** Host: the result of a crafting grid, as the crafting table's result slot would show it. */
    @SuppressWarnings("unchecked")
    public Optional<ItemStack> craft(CraftingContainer grid, Level level) {
        for (Recipe<?> recipe : recipes) {
            if (recipe instanceof CraftingRecipe && ((Recipe<CraftingContainer>) recipe).matches(grid, level)) {
                return Optional.of(((Recipe<CraftingContainer>) recipe).assemble(grid, ACCESS));
            }
        }
        return Optional.empty();
    }

    /** Host: every loaded recipe. */
    public List<Recipe<?>> all() {
        return List.copyOf(recipes);
    }
}
