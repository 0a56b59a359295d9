// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.RotatedPillarBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A pillar block (logs, basalt, purpur pillar). */
public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
