// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.DropExperienceBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.IntProvider;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A block (an ore) that drops experience in the given range when mined. */
public class DropExperienceBlock extends Block {
    private final IntProvider xpRange;

    public DropExperienceBlock(BlockBehaviour.Properties properties, IntProvider xpRange) {
        super(properties);
        this.xpRange = xpRange;
    }
}
