// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.PathfinderMob: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
