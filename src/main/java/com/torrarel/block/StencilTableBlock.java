/*
 * Station block whose factory creates a StencilTableBlockEntity; use opens it through StationBlock
 * when that entity is a MenuProvider.
 */
package com.torrarel.block;

import com.torrarel.block.entity.StencilTableBlockEntity;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class StencilTableBlock extends StationBlock
{
    public StencilTableBlock(BlockBehaviour.Properties properties)
    {
        super(properties, StencilTableBlockEntity::new);
    }
}
