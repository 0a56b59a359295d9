// Stand-in for JEI 15 mezz.jei.api.gui.builder.IRecipeSlotBuilder: plain replacement so torrarel builds and runs here.
package mezz.jei.api.gui.builder;
import mezz.jei.api.gui.drawable.IDrawable;

public interface IRecipeSlotBuilder extends IIngredientAcceptor<IRecipeSlotBuilder> {
    IRecipeSlotBuilder setBackground(IDrawable background, int xOffset, int yOffset);

    IRecipeSlotBuilder setFluidRenderer(long capacity, boolean showCapacity, int width, int height);
}
