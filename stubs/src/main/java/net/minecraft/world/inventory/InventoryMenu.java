// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.InventoryMenu: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;

/** The player's own inventory window; the mod reads only the block atlas id from it. */
public abstract class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    protected InventoryMenu(int containerId) {
        super(null, containerId);
    }
}
