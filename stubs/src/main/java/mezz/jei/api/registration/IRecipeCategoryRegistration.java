// Stand-in for JEI 15 mezz.jei.api.registration.IRecipeCategoryRegistration: plain replacement so torrarel builds and runs here.
package mezz.jei.api.registration;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeCategoryRegistration {
    IJeiHelpers getJeiHelpers();

    void addRecipeCategories(IRecipeCategory<?>... recipeCategories);
}
