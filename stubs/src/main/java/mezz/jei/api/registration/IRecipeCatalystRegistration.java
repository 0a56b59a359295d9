// Stand-in for JEI 15 mezz.jei.api.registration.IRecipeCatalystRegistration: plain replacement so torrarel builds and runs here.
package mezz.jei.api.registration;
import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes);
}
