/*
 * Exposes an alloy mixer's state to its screen through six integers and the block position, and
 * routes button ids to the block entity. It adds no item slots.
 */
package com.torrarel.menu;

import com.torrarel.block.entity.AlloyMixerBlockEntity;
import com.torrarel.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class AlloyMixerMenu extends AbstractContainerMenu {

    /**
     * Indices are 0 formed flag (1 = formed), 1 interior block count, 2 molten amount, 3 molten
     * capacity, then 4 and 5 the high 16 bits of 2 and 3, as the sync sends each value as a short.
     * Both constructors must keep this order.
     */
    public static final int DATA_COUNT = 6;

    private final ContainerData data;
    private final BlockPos pos;

    // Client-side constructor
    public AlloyMixerMenu(int windowId, Inventory playerInventory, FriendlyByteBuf extraData) {
        // The client reads the position from the open packet and starts with zeroed data for the
        // sync to fill.
        this(windowId, playerInventory, new SimpleContainerData(DATA_COUNT), extraData.m_130135_());
    }

    // Server-side constructor
    public AlloyMixerMenu(int windowId, Inventory playerInventory, ContainerData data, BlockPos pos) {
        super(ModMenuTypes.ALLOY_MIXER_MENU.get(), windowId);
        m_38886_(data, DATA_COUNT);
        this.data = data;
        this.pos = pos;
        m_38884_(data);
    }

    public boolean isFormed() { return data.m_6413_(0) == 1; }
    public int getInteriorBlocks() { return data.m_6413_(1); }
    /**
     * Rebuilds a 32-bit value from two 16-bit halves: for 70000, index 2 holds 4464 and index 4
     * holds 1, giving 4464 | 65536 = 70000. The mask stops a sign-extended low half, such as -1,
     * from setting the upper bits.
     */
    public int getMoltenAmount() { return (data.m_6413_(2) & 0xFFFF) | data.m_6413_(4) << 16; }
    public int getMoltenCapacity() { return (data.m_6413_(3) & 0xFFFF) | data.m_6413_(5) << 16; }
    public BlockPos getBlockPos() { return pos; }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Only the low eight bits are kept, so an id of 260 reaches the block entity as 4.
        id &= 0xFF;
        // If the block entity at pos is not an AlloyMixerBlockEntity, the click returns false.
        if (player.m_9236_().m_7702_(pos) instanceof AlloyMixerBlockEntity be) {
            return be.moveMoltenLayerToBottom(id);
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
