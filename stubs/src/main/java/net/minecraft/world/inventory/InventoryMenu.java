// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.InventoryMenu: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The player's own inventory window, open whenever no other menu is: slot 0 the 2x2 grid's result,
 * 1-4 the grid, 5-8 armor (head first), 9-35 the main inventory, 36-44 the hotbar, 45 the offhand.
 */
public class InventoryMenu extends AbstractContainerMenu {
    public static final ResourceLocation f_39692_ = new ResourceLocation("textures/atlas/blocks.png");

    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.owner = owner;
        CraftingContainer craftSlots = new TransientCraftingContainer(this, 2, 2);
        m_38897_(new ResultSlot(owner, craftSlots, new SimpleContainer(1), 0, 154, 28));
        for (int i = 0; i < 4; i++) m_38897_(new Slot(craftSlots, i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int i = 0; i < 27; i++) m_38897_(new Slot(inventory, 9 + i, 8 + (i % 9) * 18, 84 + (i / 9) * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    // HOST: shift-click moving within the player's own window is not modelled; nothing moves.
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /** On close the grid's items go back to the player (the result is only a preview). */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        f_38839_.get(0).m_5852_(ItemStack.f_41583_);
        for (int i = 1; i <= 4; i++) {
            ItemStack stack = f_38839_.get(i).m_7993_();
            if (!stack.m_41619_()) {
                f_38839_.get(i).m_5852_(ItemStack.f_41583_);
                player.m_150109_().m_150079_(stack);
            }
        }
    }
}
