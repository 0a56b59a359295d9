// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.WallBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A wall piece. */
public class WallBlock extends Block {
    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
