// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.model.Material: plain replacement so torrarel builds and runs here.
package net.minecraft.client.resources.model;

/** A texture in an atlas (only named here, as a sprite getter's argument type). */
public class Material {
}
