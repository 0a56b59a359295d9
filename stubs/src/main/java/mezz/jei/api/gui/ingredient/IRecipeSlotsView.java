// Stand-in for JEI 15 mezz.jei.api.gui.ingredient.IRecipeSlotsView: plain replacement so torrarel builds and runs here.
package mezz.jei.api.gui.ingredient;
/** The laid-out slots of a recipe, handed to IRecipeCategory.draw. */
public interface IRecipeSlotsView {
}
