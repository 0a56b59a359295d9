// Stand-in for JEI 15 mezz.jei.api.ingredients.IIngredientTypeWithSubtypes: plain replacement so torrarel builds and runs here.
package mezz.jei.api.ingredients;
/** An ingredient type whose ingredients have a base (an Item for ItemStacks) that subtype interpreters key on. */
public interface IIngredientTypeWithSubtypes<B, I> extends IIngredientType<I> {
    B getBase(I ingredient);
}
