// Stand-in for Jade snownee.jade.api.IWailaClientRegistration: plain replacement so torrarel builds and runs here.
package snownee.jade.api;
import net.minecraft.world.level.block.Block;

public interface IWailaClientRegistration {
    /** The provider runs for blocks that are instances of blockClass. */
    void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass);
}
