// Stand-in for Forge 47 net.minecraftforge.client.gui.overlay.VanillaGuiOverlay: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.gui.overlay;

import java.util.Locale;
import net.minecraft.resources.ResourceLocation;

/** The game's own HUD layers, in drawing order (they draw nothing here). */
public enum VanillaGuiOverlay {
    HOTBAR,
    ARMOR_LEVEL;

    private final ResourceLocation id = new ResourceLocation("minecraft", name().toLowerCase(Locale.ROOT));
    private final NamedGuiOverlay type = new NamedGuiOverlay(id, (gui, graphics, partialTick, width, height) -> { });

    public ResourceLocation id() {
        return id;
    }

    public NamedGuiOverlay type() {
        return type;
    }
}
