// Stand-in for JEI 15 mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter: plain replacement so torrarel builds and runs here.
package mezz.jei.api.ingredients.subtypes;
@FunctionalInterface
public interface IIngredientSubtypeInterpreter<T> {
    String apply(T ingredient, UidContext context);
}
