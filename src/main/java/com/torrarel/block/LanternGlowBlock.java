/*
 * Plain block with no block entity. It renders with RenderShape.INVISIBLE, and its m_5940_
 * override returns Shapes.m_83040_() for every state and position.
 */
package com.torrarel.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The invisible light the belt lantern places around its wearer; it has no shape to hit. */
public class LanternGlowBlock extends Block {

    public LanternGlowBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The result ignores state, level, position and context, so every player and entity sees
        // the same shape.
        return Shapes.m_83040_();
    }
}
