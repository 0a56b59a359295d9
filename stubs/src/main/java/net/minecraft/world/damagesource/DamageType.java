// Stand-in for Minecraft 1.20.1 net.minecraft.world.damagesource.DamageType: plain replacement so torrarel builds and runs here.
package net.minecraft.world.damagesource;

/** A kind of damage: its message id and the food exhaustion a hit causes. */
public record DamageType(String msgId, float exhaustion) {
}
