// Stand-in for JEI 15 mezz.jei.api.recipe.RecipeIngredientRole: plain replacement so torrarel builds and runs here.
package mezz.jei.api.recipe;
public enum RecipeIngredientRole {
    INPUT,
    OUTPUT,
    CATALYST
}
