// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.block.model.BakedQuad: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

/**
 * Four vertices packed as ints, eight per vertex: x, y, z, colour, u, v, light, normal (floats
 * stored as their bits where they are floats).
 */
public class BakedQuad {
    protected final int[] vertices;
    protected final int tintIndex;
    protected final Direction direction;
    protected final TextureAtlasSprite sprite;
    private final boolean shade;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    public int[] getVertices() {
        return vertices;
    }

    public boolean m_111304_() {
        return tintIndex != -1;
    }

    public int m_111305_() {
        return tintIndex;
    }

    public Direction getDirection() {
        return direction;
    }

    public boolean isShade() {
        return shade;
    }
}
