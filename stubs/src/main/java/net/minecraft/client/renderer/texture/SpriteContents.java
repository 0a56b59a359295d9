// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.SpriteContents: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite's name and pixel size. */
public class SpriteContents {
    private final ResourceLocation name;
    final int width;
    final int height;

    public SpriteContents(ResourceLocation name, int width, int height) {
        this.name = name;
        this.width = width;
        this.height = height;
    }

    public ResourceLocation name() {
        return name;
    }
}
