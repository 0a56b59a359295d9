// Stand-in for JEI 15 mezz.jei.api.recipe.IFocusGroup: plain replacement so torrarel builds and runs here.
package mezz.jei.api.recipe;
/** The ingredients a recipe view was opened for; the stand-in host passes an empty group. */
public interface IFocusGroup {
}
