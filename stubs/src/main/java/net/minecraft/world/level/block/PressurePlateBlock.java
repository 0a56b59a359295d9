// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.PressurePlateBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A pressure plate; what presses it is set by its sensitivity. */
public class PressurePlateBlock extends Block {
    private static final VoxelShape AABB = Block.m_49796_(1, 0, 1, 15, 1, 15);
    private final Sensitivity sensitivity;
    private final BlockSetType type;

    public PressurePlateBlock(Sensitivity sensitivity, BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        this.sensitivity = sensitivity;
        this.type = type;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return AABB;
    }

    public enum Sensitivity {
        EVERYTHING,
        MOBS
    }
}
