// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.SwordItem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

/** A sword (the vanilla swords the mod names; weapon enchantments fit it). */
public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties);
    }
}
