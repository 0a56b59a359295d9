// Stand-in for Minecraft 1.20.1 net.minecraft.network.protocol.Packet: plain replacement so torrarel builds and runs here.
package net.minecraft.network.protocol;

/** A message handled by a listener of type T (delivered in-process here). */
public interface Packet<T> {
}
