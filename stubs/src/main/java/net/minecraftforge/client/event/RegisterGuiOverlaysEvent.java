// Stand-in for Forge 47 net.minecraftforge.client.event.RegisterGuiOverlaysEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.event;

import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Mods add HUD layers. Each goes into the overlay map under "<mod id>:<id>" and into the drawing
 * order right above the layer it names, which must already be in the order.
 */
public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final Map<ResourceLocation, IGuiOverlay> overlays;
    private final List<ResourceLocation> orderedOverlays;
    private final String modId;

    public RegisterGuiOverlaysEvent(Map<ResourceLocation, IGuiOverlay> overlays, List<ResourceLocation> orderedOverlays, String modId) {
        this.overlays = overlays;
        this.orderedOverlays = orderedOverlays;
        this.modId = modId;
    }

    public void registerAbove(ResourceLocation other, String id, IGuiOverlay overlay) {
        int otherIndex = orderedOverlays.indexOf(other);
        if (otherIndex < 0) throw new IllegalArgumentException("Attempted to order against an unregistered overlay: " + other);
        ResourceLocation key = new ResourceLocation(modId, id);
        if (overlays.containsKey(key)) throw new IllegalStateException("Overlay already registered: " + key);
        overlays.put(key, overlay);
        orderedOverlays.add(otherIndex + 1, key);
    }
}
