// Stand-in for Minecraft 1.20.1 net.minecraft.client.AttackIndicatorStatus: plain replacement so torrarel builds and runs here.
package net.minecraft.client;

public enum AttackIndicatorStatus {
    OFF, CROSSHAIR, HOTBAR
}
