// Stand-in for Minecraft 1.20.1 com.mojang.blaze3d.platform.Window: plain replacement so torrarel builds and runs here.
package com.mojang.blaze3d.platform;

/** No real window here: a handle of 0 and a GUI size that whoever drives the client may set. */
public class Window {
    public long handle;
    public int guiScaledWidth = 427;
    public int guiScaledHeight = 240;

    public long m_85439_() {
        return handle;
    }

    public int m_85445_() {
        return guiScaledWidth;
    }

    public int m_85446_() {
        return guiScaledHeight;
    }
}
