// Stand-in for Jade snownee.jade.api.IBlockComponentProvider: plain replacement so torrarel builds and runs here.
package snownee.jade.api;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.config.IPluginConfig;

public interface IBlockComponentProvider {
    void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config);

    ResourceLocation getUid();
}
