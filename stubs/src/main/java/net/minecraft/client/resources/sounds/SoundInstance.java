// Stand-in for Minecraft 1.20.1 net.minecraft.client.resources.sounds.SoundInstance: plain replacement so torrarel builds and runs here.
package net.minecraft.client.resources.sounds;

/** A sound to be played by the client. */
public interface SoundInstance {
}
