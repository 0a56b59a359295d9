// Stand-in for JEI 15 mezz.jei.api.runtime.IIngredientManager: plain replacement so torrarel builds and runs here.
package mezz.jei.api.runtime;
import java.util.Collection;
import mezz.jei.api.ingredients.IIngredientType;

public interface IIngredientManager {
    <V> void removeIngredientsAtRuntime(IIngredientType<V> ingredientType, Collection<V> ingredients);
}
