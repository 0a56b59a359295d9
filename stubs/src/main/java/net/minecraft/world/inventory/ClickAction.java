// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ClickAction: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

/** Left (PRIMARY) or right (SECONDARY) click. */
public enum ClickAction {
    PRIMARY, SECONDARY
}
