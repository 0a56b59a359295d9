// Stand-in for Jade snownee.jade.impl.WailaClientRegistration: plain replacement so torrarel builds and runs here.
package snownee.jade.impl;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.level.block.Block;
import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.config.IPluginConfig;

/** Keeps the block component providers with their block classes and runs the matching ones for a block. */
public final class WailaClientRegistration implements IWailaClientRegistration {
    private static final IPluginConfig CONFIG = new IPluginConfig() { };

    public record Entry(Class<? extends Block> blockClass, IBlockComponentProvider provider) { }

    private final List<Entry> blockProviders = new ArrayList<>();

    @Override
    public void registerBlockComponent(IBlockComponentProvider provider, Class<? extends Block> blockClass) {
        blockProviders.add(new Entry(blockClass, provider));
    }

    /** Every registration, in order. */
    public List<Entry> getBlockProviders() {
        return Collections.unmodifiableList(blockProviders);
    }

    /** Providers registered on the block's class or a superclass of it, in registration order. */
    public List<IBlockComponentProvider> getBlockProviders(Block block) {
        List<IBlockComponentProvider> out = new ArrayList<>();
        for (Entry e : blockProviders) {
            if (e.blockClass().isInstance(block)) out.add(e.provider());
        }
        return out;
    }

    /** Builds the tooltip as Jade does: every matching provider appends to one tooltip. */
    public Tooltip tooltip(BlockAccessor accessor) {
        Tooltip tooltip = new Tooltip();
        for (IBlockComponentProvider provider : getBlockProviders(accessor.getBlock())) {
            provider.appendTooltip(tooltip, accessor, CONFIG);
        }
        return tooltip;
    }
}
