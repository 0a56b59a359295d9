// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.SlabBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A slab. */
public class SlabBlock extends Block {
    public SlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
