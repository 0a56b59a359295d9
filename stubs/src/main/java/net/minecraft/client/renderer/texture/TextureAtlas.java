// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.TextureAtlas: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/**
 * An atlas of 16x16 sprites. No images are stitched here: each sprite name gets its own cell the
 * first time it is asked for, so every sprite has distinct, real UVs.
 */
public class TextureAtlas extends AbstractTexture {
    public static final ResourceLocation f_118259_ = new ResourceLocation("textures/atlas/blocks.png");

    private static final int CELL = 16;
    private static final int CELLS_PER_ROW = 256;
    private static final int SIZE = CELL * CELLS_PER_ROW;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> texturesByName = new ConcurrentHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public synchronized TextureAtlasSprite m_118316_(ResourceLocation name) {
        TextureAtlasSprite sprite = texturesByName.get(name);
        if (sprite == null) {
            int index = texturesByName.size();
            int x = (index % CELLS_PER_ROW) * CELL;
            int y = (index / CELLS_PER_ROW) * CELL;
            sprite = new TextureAtlasSprite(location, new SpriteContents(name, CELL, CELL), SIZE, SIZE, x, y);
            texturesByName.put(name, sprite);
        }
        return sprite;
    }
}
