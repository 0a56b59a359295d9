// Stand-in for Jade snownee.jade.api.BlockAccessor: plain replacement so torrarel builds and runs here.
package snownee.jade.api;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The block the player looks at. */
public interface BlockAccessor {
    Level getLevel();

    Block getBlock();

    BlockState getBlockState();

    BlockEntity getBlockEntity();

    BlockPos getPosition();

    /** Whether the details key (Shift) is held. */
    boolean showDetails();
}
