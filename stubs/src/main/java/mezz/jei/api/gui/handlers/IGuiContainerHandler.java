// Stand-in for JEI 15 mezz.jei.api.gui.handlers.IGuiContainerHandler: plain replacement so torrarel builds and runs here.
package mezz.jei.api.gui.handlers;
import java.util.List;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

public interface IGuiContainerHandler<T extends AbstractContainerScreen<?>> {
    /** Screen areas outside the main GUI that JEI must not draw over. */
    default List<Rect2i> getGuiExtraAreas(T containerScreen) {
        return List.of();
    }
}
