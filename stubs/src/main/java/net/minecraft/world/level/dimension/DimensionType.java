// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.dimension.DimensionType: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.dimension;

/** The rules of a dimension; here only whether beds work in it. */
public record DimensionType(boolean f_63858_) {
}
