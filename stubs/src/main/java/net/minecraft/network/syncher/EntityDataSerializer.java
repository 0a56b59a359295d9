// Stand-in for Minecraft 1.20.1 net.minecraft.network.syncher.EntityDataSerializer: plain replacement so torrarel builds and runs here.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
