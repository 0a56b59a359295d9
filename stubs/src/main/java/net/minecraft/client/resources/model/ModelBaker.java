// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.model.ModelBaker: plain replacement so torrarel builds and runs here.
package net.minecraft.client.resources.model;

/** Bakes models during model loading (models are not loaded here). */
public interface ModelBaker {
}
