// Stand-in for JEI 15 mezz.jei.api.ingredients.subtypes.UidContext: plain replacement so torrarel builds and runs here.
package mezz.jei.api.ingredients.subtypes;
public enum UidContext {
    Ingredient,
    Recipe
}
