// Stand-in for Minecraft 1.20.1 net.minecraft.core.Position: plain replacement so torrarel builds and runs here.
package net.minecraft.core;

public interface Position {
    double m_7096_();

    double m_7098_();

    double m_7094_();
}
