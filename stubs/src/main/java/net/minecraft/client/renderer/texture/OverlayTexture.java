// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.texture.OverlayTexture: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Overlay coordinates u=0, v=10 packed as u | v << 16: no hurt or white flash. */
    public static final int f_118083_ = m_118093_(0, 10);

    public static int m_118093_(int u, int v) {
        return u | v << 16;
    }
}
