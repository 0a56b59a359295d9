// Stand-in for JEI 15 mezz.jei.api.helpers.IGuiHelper: plain replacement so torrarel builds and runs here.
package mezz.jei.api.helpers;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.ingredients.IIngredientType;

public interface IGuiHelper {
    IDrawable createBlankDrawable(int width, int height);

    <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient);

    /** The vanilla 18x18 slot frame. */
    IDrawable getSlotDrawable();
}
