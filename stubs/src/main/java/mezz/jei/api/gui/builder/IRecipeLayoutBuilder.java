// Stand-in for JEI 15 mezz.jei.api.gui.builder.IRecipeLayoutBuilder: plain replacement so torrarel builds and runs here.
package mezz.jei.api.gui.builder;
import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);

    /** Ingredients that take part in lookups without being shown in a slot. */
    IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role);
}
