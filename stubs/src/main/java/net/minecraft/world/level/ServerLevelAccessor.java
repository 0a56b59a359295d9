// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.ServerLevelAccessor: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;

public interface ServerLevelAccessor extends LevelAccessor {
    ServerLevel m_6018_();

    /** Adds the entity and everything riding it. */
    void m_47205_(Entity entity);

    DifficultyInstance m_6436_(BlockPos pos);
}
