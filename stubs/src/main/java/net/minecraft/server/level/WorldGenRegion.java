// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.WorldGenRegion: plain replacement so torrarel builds and runs here.
package net.minecraft.server.level;

import net.minecraft.world.level.WorldGenLevel;

/** The view world generation writes through. No world generation runs here, so no level is ever one. */
public abstract class WorldGenRegion implements WorldGenLevel {
}
