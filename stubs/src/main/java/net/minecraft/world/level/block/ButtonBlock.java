// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.ButtonBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

/** A button that stays pressed for ticksToStayPressed ticks. */
public class ButtonBlock extends Block {
    private final BlockSetType type;
    private final int ticksToStayPressed;
    private final boolean arrowsCanPress;

    public ButtonBlock(BlockBehaviour.Properties properties, BlockSetType type, int ticksToStayPressed, boolean arrowsCanPress) {
        super(properties);
        this.type = type;
        this.ticksToStayPressed = ticksToStayPressed;
        this.arrowsCanPress = arrowsCanPress;
    }
}
