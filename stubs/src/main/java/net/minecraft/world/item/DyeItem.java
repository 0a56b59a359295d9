// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.DyeItem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item;

/** A dye of one colour. */
public class DyeItem extends Item {
    private final DyeColor dyeColor;

    public DyeItem(DyeColor dyeColor, Properties properties) {
        super(properties);
        this.dyeColor = dyeColor;
    }

    public DyeColor m_41089_() { return dyeColor; }
}
