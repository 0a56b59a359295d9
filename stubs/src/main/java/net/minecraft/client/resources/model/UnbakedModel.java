// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.model.UnbakedModel: plain replacement so torrarel builds and runs here.
package net.minecraft.client.resources.model;

/** A model as read from its file, before baking (models are not loaded here). */
public interface UnbakedModel {
}
