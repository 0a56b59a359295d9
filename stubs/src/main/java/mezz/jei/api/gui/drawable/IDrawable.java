// Stand-in for JEI 15 mezz.jei.api.gui.drawable.IDrawable: plain replacement so torrarel builds and runs here.
package mezz.jei.api.gui.drawable;
import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    int getWidth();

    int getHeight();

    void draw(GuiGraphics guiGraphics, int xOffset, int yOffset);
}
