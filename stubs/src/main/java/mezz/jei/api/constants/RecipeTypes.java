// Stand-in for JEI 15 mezz.jei.api.constants.RecipeTypes: plain replacement so torrarel builds and runs here.
package mezz.jei.api.constants;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.CraftingRecipe;

public final class RecipeTypes {
    public static final RecipeType<CraftingRecipe> CRAFTING =
            RecipeType.create("minecraft", "crafting", CraftingRecipe.class);

    private RecipeTypes() {
    }
}
