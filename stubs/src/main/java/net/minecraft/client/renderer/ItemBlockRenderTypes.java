// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.ItemBlockRenderTypes: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.level.block.Block;

/** The render layer each block is drawn in, as set by the mods. */
public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> TYPE_BY_BLOCK = new ConcurrentHashMap<>();

    public static void setRenderLayer(Block block, RenderType type) {
        TYPE_BY_BLOCK.put(block, type);
    }

    /** The layer set for the block, or the plain solid layer. */
    public static RenderType getRenderLayer(Block block) {
        return TYPE_BY_BLOCK.getOrDefault(block, RenderType.of("solid", null));
    }
}
