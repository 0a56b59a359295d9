// Stand-in for Minecraft 1.20.1 net.minecraft.world.InteractionHand: plain replacement so torrarel builds and runs here.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
