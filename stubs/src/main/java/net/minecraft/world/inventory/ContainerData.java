// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ContainerData: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

/** A row of ints a menu keeps in sync with its screen. */
public interface ContainerData {
    int m_6413_(int index);

    void m_8050_(int index, int value);

    int m_6499_();
}
