/*
 * Station block whose factory creates a PartAssemblerBlockEntity; use opens it through
 * StationBlock when that entity is a MenuProvider.
 */
package com.torrarel.block;

import com.torrarel.block.entity.PartAssemblerBlockEntity;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class PartAssemblerBlock extends StationBlock
{
    public PartAssemblerBlock(BlockBehaviour.Properties properties)
    {
        super(properties, PartAssemblerBlockEntity::new);
    }
}
