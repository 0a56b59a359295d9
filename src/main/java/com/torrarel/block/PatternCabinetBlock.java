/*
 * Station block whose factory creates a PatternCabinetBlockEntity; use opens it through
 * StationBlock when that entity is a MenuProvider.
 */
package com.torrarel.block;

import com.torrarel.block.entity.PatternCabinetBlockEntity;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class PatternCabinetBlock extends StationBlock
{
    public PatternCabinetBlock(BlockBehaviour.Properties properties)
    {
        super(properties, PatternCabinetBlockEntity::new);
    }
}
