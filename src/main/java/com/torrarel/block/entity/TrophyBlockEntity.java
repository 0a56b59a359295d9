package com.torrarel.block.entity;

import com.torrarel.block.TrophyBlock;
import com.torrarel.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Holds the boss figure that a {@link TrophyBlock} displays above itself.
 * The entity is constructed lazily on the client from the block's boss type
 * and then reused.
 */
public class TrophyBlockEntity extends BlockEntity {

    @Nullable
    private Entity figure;
    /**
     * Set once figure creation returns null, so creation isn't retried on every render call.
     */
    private boolean figureFailed;

    public TrophyBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TROPHY.get(), pos, state);
    }

    /** Lazily constructed boss figure for rendering. Null on the server side. */
    @Nullable
    public Entity getFigure() {
        // The figure is built at most once per block entity, and only when the condition on the
        // world holds.
        if (figure == null && !figureFailed && f_58857_ != null && f_58857_.f_46443_) {
            BlockState state = m_58900_();
            if (state.m_60734_() instanceof TrophyBlock trophy) {
                figure = trophy.bossType().m_20615_(f_58857_);
                if (figure == null) figureFailed = true;
                else figure.m_6034_(f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 0.4, f_58858_.m_123343_() + 0.5);
            }
        }
        return figure;
    }

    /** The trophy's facing in degrees, decoded from its rotation segment. */
    public float getFigureYaw() {
        BlockState state = m_58900_();
        // A state without the ROTATION property faces 0 degrees.
        return state.m_61138_(TrophyBlock.ROTATION)
                ? RotationSegment.m_245107_(state.m_61143_(TrophyBlock.ROTATION)) : 0.0F;
    }

    /** Render height of the displayed figure, taken from its block. */
    public float getFigureHeight() {
        // Falls back to 0.6 when the block at this position is no longer a TrophyBlock.
        return m_58900_().m_60734_() instanceof TrophyBlock trophy ? trophy.figureHeight() : 0.6F;
    }

    // Taller than the block itself so the figure above the trophy isn't culled early.
    @Override
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_).m_82377_(0.5, 1.0, 0.5);
    }
}
