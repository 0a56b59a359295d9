// Stand-in for JEI 15 mezz.jei.api.registration.IGuiHandlerRegistration: plain replacement so torrarel builds and runs here.
package mezz.jei.api.registration;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public interface IGuiHandlerRegistration {
    <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass,
                                                                       IGuiContainerHandler<T> guiHandler);
}
