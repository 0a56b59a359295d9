// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.Rect2i: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer;

public class Rect2i {
    private final int xPos;
    private final int yPos;
    private final int width;
    private final int height;

    public Rect2i(int x, int y, int width, int height) {
        this.xPos = x;
        this.yPos = y;
        this.width = width;
        this.height = height;
    }

    public int m_110085_() {
        return xPos;
    }

    public int m_110086_() {
        return yPos;
    }

    public int m_110090_() {
        return width;
    }

    public int m_110091_() {
        return height;
    }
}
