// Stand-in for JEI 15 mezz.jei.library.gui.PlainDrawable: plain replacement so torrarel builds and runs here.
package mezz.jei.library.gui;
import mezz.jei.api.gui.drawable.IDrawable;
import net.minecraft.client.gui.GuiGraphics;

/** A drawable of a fixed size that draws nothing; an ingredient icon keeps its ingredient. */
public final class PlainDrawable implements IDrawable {
    private final int width;
    private final int height;
    private final Object ingredient;

    public PlainDrawable(int width, int height, Object ingredient) {
        this.width = width;
        this.height = height;
        this.ingredient = ingredient;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** The ingredient shown by an ingredient icon, else null. */
    public Object getIngredient() {
        return ingredient;
    }

    @Override
    public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
    }
}
