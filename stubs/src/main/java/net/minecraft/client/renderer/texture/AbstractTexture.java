// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.AbstractTexture: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
    @Override
    public void close() {
    }
}
