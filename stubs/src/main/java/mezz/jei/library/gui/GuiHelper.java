// Stand-in for JEI 15 mezz.jei.library.gui.GuiHelper: plain replacement so torrarel builds and runs here.
package mezz.jei.library.gui;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.ingredients.IIngredientType;

/**
 * The slot and ingredient drawables made here draw nothing, unlike JEI's, which render a slot
 * texture and the ingredient icon.
 */
public final class GuiHelper implements IGuiHelper {
    private final IDrawable slot = new PlainDrawable(18, 18, null);

    @Override
    public IDrawable createBlankDrawable(int width, int height) {
        return new PlainDrawable(width, height, null);
    }

    @Override
    public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
        return new PlainDrawable(16, 16, ingredient);
    }

    @Override
    public IDrawable getSlotDrawable() {
        return slot;
    }
}
