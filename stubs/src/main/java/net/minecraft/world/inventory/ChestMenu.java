// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.ChestMenu: plain replacement so torrarel builds and runs here.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A chest window: rows of 9 container slots (menu 0..rows*9-1), then 27 inventory and 9 hotbar slots. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int id, Inventory inventory, Container container, int rows) {
        super(type, id);
        if (container.m_6643_() < rows * 9) throw new IllegalArgumentException("Container size " + container.m_6643_() + " is smaller than expected " + rows * 9);
        // Minecraft's ChestMenu calls the container's startOpen for the opening player right after
        // this size check; this stub's constructor never tells the container that it was opened.
        this.container = container;
        this.containerRows = rows;
        int offset = (rows - 4) * 18;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < 9; c++) m_38897_(new Slot(container, c + r * 9, 8 + c * 18, 18 + r * 18));
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) m_38897_(new Slot(inventory, c + r * 9 + 9, 8 + c * 18, 103 + r * 18 + offset));
        }
        for (int c = 0; c < 9; c++) m_38897_(new Slot(inventory, c, 8 + c * 18, 161 + offset));
    }

    public static ChestMenu m_39237_(int id, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.f_39959_, id, inventory, container, 3);
    }

    @Override public boolean m_6875_(Player player) { return container.m_6542_(player); }

    @Override public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        if (slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            int size = containerRows * 9;
            if (index < size) {
                if (!m_38903_(stack, size, f_38839_.size(), true)) return ItemStack.f_41583_;
            } else if (!m_38903_(stack, 0, size, false)) {
                return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
            else slot.m_6654_();
        }
        return result;
    }
}
