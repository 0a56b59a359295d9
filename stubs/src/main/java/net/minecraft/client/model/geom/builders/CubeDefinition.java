// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.builders.CubeDefinition: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** One recorded box: texture offset, origin, size, growth and mirroring. */
public final class CubeDefinition {
    final int texU;
    final int texV;
    final float x, y, z;
    final float width, height, depth;
    final CubeDeformation grow;
    final boolean mirror;

    CubeDefinition(int texU, int texV, float x, float y, float z, float width, float height, float depth,
                   CubeDeformation grow, boolean mirror) {
        this.texU = texU;
        this.texV = texV;
        this.x = x;
        this.y = y;
        this.z = z;
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.grow = grow;
        this.mirror = mirror;
    }

    public ModelPart.Cube m_171455_(int texWidth, int texHeight) {
        return new ModelPart.Cube(texU, texV, x, y, z, width, height, depth,
                grow.growX, grow.growY, grow.growZ, mirror, texWidth, texHeight);
    }
}
