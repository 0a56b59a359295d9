// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.DiggerItem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/** A mining tool for the blocks of its mineable tag (digging enchantments fit it). */
public class DiggerItem extends Item {
    private final TagKey<Block> blocks;

    public DiggerItem(TagKey<Block> blocks, Properties properties) {
        super(properties);
        this.blocks = blocks;
    }

    /** Host: the mineable tag. */
    public TagKey<Block> blocks() { return blocks; }
}
