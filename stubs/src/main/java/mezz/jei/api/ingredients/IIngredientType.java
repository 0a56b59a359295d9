// Stand-in for JEI 15 mezz.jei.api.ingredients.IIngredientType: plain replacement so torrarel builds and runs here.
package mezz.jei.api.ingredients;
public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
