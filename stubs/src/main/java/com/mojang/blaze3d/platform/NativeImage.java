// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.platform.NativeImage: plain replacement so torrarel builds and runs here.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** An image held as a plain pixel array, one int per pixel in ABGR order (as the game keeps it). */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Reads a PNG from the stream. */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage img = ImageIO.read(in);
        if (img == null) throw new IOException("Not an image");
        NativeImage out = new NativeImage(img.getWidth(), img.getHeight(), false);
        for (int y = 0; y < out.height; y++) {
            for (int x = 0; x < out.width; x++) {
                int argb = img.getRGB(x, y);
                // ARGB -> ABGR: swap red and blue
                int abgr = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
                out.pixels[y * out.width + x] = abgr;
            }
        }
        return out;
    }

    public int m_84982_() {
        return width;
    }

    public int m_85084_() {
        return height;
    }

    public int m_84985_(int x, int y) {
        check(x, y);
        return pixels[y * width + x];
    }

    public void m_84988_(int x, int y, int abgr) {
        check(x, y);
        pixels[y * width + x] = abgr;
    }

    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
    }

    @Override
    public void close() {
        pixels = null;
    }
}
