// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.block.model.ItemOverride: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.block.model;

/** One model override of an item model (models are not loaded here). */
public class ItemOverride {
}
