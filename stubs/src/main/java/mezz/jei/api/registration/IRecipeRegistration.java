// Stand-in for JEI 15 mezz.jei.api.registration.IRecipeRegistration: plain replacement so torrarel builds and runs here.
package mezz.jei.api.registration;
import java.util.List;
import mezz.jei.api.recipe.RecipeType;

public interface IRecipeRegistration {
    <T> void addRecipes(RecipeType<T> recipeType, List<T> recipes);
}
