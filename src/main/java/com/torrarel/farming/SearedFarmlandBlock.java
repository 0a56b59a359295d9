package com.torrarel.farming;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Seared Farmland: the only ground ore crops grow on; ModCrops and OreCropBlock test for this block. */
public class SearedFarmlandBlock extends Block {

    public SearedFarmlandBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
