// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.TextureAtlasSprite: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

/** A sprite's place in its atlas, with the real UV arithmetic. */
public class TextureAtlasSprite {
    private final ResourceLocation atlasLocation;
    private final SpriteContents contents;
    private final float u0;
    private final float u1;
    private final float v0;
    private final float v1;

    protected TextureAtlasSprite(ResourceLocation atlasLocation, SpriteContents contents, int atlasWidth, int atlasHeight, int x, int y) {
        this.atlasLocation = atlasLocation;
        this.contents = contents;
        this.u0 = (float) x / (float) atlasWidth;
        this.u1 = (float) (x + contents.width) / (float) atlasWidth;
        this.v0 = (float) y / (float) atlasHeight;
        this.v1 = (float) (y + contents.height) / (float) atlasHeight;
    }

    public SpriteContents contents() {
        return contents;
    }

    public float m_118409_() {
        return u0;
    }

    public float m_118410_() {
        return u1;
    }

    public float m_118411_() {
        return v0;
    }

    public float m_118412_() {
        return v1;
    }

    /** The atlas u for a sprite-local u in 0..16. */
    public float m_118367_(double u) {
        float diff = u1 - u0;
        return u0 + diff * (float) u / 16.0F;
    }

    /** The atlas v for a sprite-local v in 0..16. */
    public float m_118393_(double v) {
        float diff = v1 - v0;
        return v0 + diff * (float) v / 16.0F;
    }

    /** The sprite-local u (0..16) of an atlas u. */
    public float getUOffset(float u) {
        float diff = u1 - u0;
        return (u - u0) / diff * 16.0F;
    }

    /** The sprite-local v (0..16) of an atlas v. */
    public float getVOffset(float v) {
        float diff = v1 - v0;
        return (v - v0) / diff * 16.0F;
    }

    @Override
    public String toString() {
        return "TextureAtlasSprite{name='" + contents.name() + "', u0=" + u0 + ", u1=" + u1 + ", v0=" + v0 + ", v1=" + v1 + "}";
    }
}
