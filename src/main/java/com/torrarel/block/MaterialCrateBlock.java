/*
 * Station block whose factory creates a MaterialCrateBlockEntity; use opens it through
 * StationBlock when that entity is a MenuProvider.
 */
package com.torrarel.block;

import com.torrarel.block.entity.MaterialCrateBlockEntity;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class MaterialCrateBlock extends StationBlock
{
    public MaterialCrateBlock(BlockBehaviour.Properties properties)
    {
        super(properties, MaterialCrateBlockEntity::new);
    }
}
