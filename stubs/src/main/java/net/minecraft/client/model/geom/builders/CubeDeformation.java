// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.geom.builders.CubeDeformation: plain replacement so torrarel builds and runs here.
package net.minecraft.client.model.geom.builders;

/** How far a cube grows past its box on each axis. */
public class CubeDeformation {
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);

    final float growX;
    final float growY;
    final float growZ;

    public CubeDeformation(float growX, float growY, float growZ) {
        this.growX = growX;
        this.growY = growY;
        this.growZ = growZ;
    }

    public CubeDeformation(float grow) {
        this(grow, grow, grow);
    }
}
