// Stand-in for JEI 15 mezz.jei.api.registration.ISubtypeRegistration: plain replacement so torrarel builds and runs here.
package mezz.jei.api.registration;
import mezz.jei.api.ingredients.IIngredientTypeWithSubtypes;
import mezz.jei.api.ingredients.subtypes.IIngredientSubtypeInterpreter;

public interface ISubtypeRegistration {
    <B, I> void registerSubtypeInterpreter(IIngredientTypeWithSubtypes<B, I> type, B base,
                                           IIngredientSubtypeInterpreter<I> interpreter);
}
