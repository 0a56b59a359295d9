// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.FlowingFluid: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.material;

/** A fluid that has a source and a flowing form; nothing flows here. */
public abstract class FlowingFluid extends Fluid {
    protected FlowingFluid() {
    }
}
