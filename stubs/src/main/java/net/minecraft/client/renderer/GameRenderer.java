// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.GameRenderer: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Camera m_109153_() {
        return mainCamera;
    }
}
