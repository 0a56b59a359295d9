// Stand-in for Forge 47 net.minecraftforge.client.gui.overlay.NamedGuiOverlay: plain replacement so torrarel builds and runs here.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.resources.ResourceLocation;

/** A HUD layer with its id. */
public record NamedGuiOverlay(ResourceLocation id, IGuiOverlay overlay) {
}
