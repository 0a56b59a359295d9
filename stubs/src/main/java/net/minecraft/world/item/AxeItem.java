// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.AxeItem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;

/** An axe: a digger for axe-mineable blocks that also takes sharpness. */
public class AxeItem extends DiggerItem {
    public AxeItem(Properties properties) {
        super(BlockTags.f_144280_, properties);
    }
}
