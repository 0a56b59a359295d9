// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.LevelReader: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public interface LevelReader extends BlockGetter {
    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** One above the highest block of the column that the heightmap type counts. */
    int m_6924_(Heightmap.Types type, int x, int z);

    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    int m_141937_();

    int m_151558_();

    default boolean m_151570_(BlockPos pos) {
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    /** Every position of the world is loaded here; only the build height bounds it. */
    default boolean m_46749_(BlockPos pos) {
        return !m_151570_(pos);
    }

    default boolean m_46832_(BlockPos from, BlockPos to) {
        return m_46749_(from) && m_46749_(to);
    }

    /** Forge: whether the area around center is loaded; every place is here. */
    default boolean isAreaLoaded(BlockPos center, int range) {
        return m_46832_(center.m_7918_(-range, -range, -range), center.m_7918_(range, range, range));
    }

    boolean m_45527_(BlockPos pos);

    int m_45524_(BlockPos pos, int skyDarken);

    DimensionType m_6042_();

    /** No block collision shape and no other entity's box overlaps the box. */
    boolean m_45756_(@Nullable Entity entity, AABB box);
}
