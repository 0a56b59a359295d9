// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.TextureManager: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** The textures registered by id. */
public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> byPath = new ConcurrentHashMap<>();

    public void m_118495_(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.put(path, texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture m_118506_(ResourceLocation path) {
        return byPath.get(path);
    }
}
