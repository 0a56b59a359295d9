package com.torrarel.block.entity;

import com.torrarel.item.PatternItem;
import com.torrarel.menu.CabinetLink;
import com.torrarel.menu.StencilTableMenu;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * Turns a {@link ModItems#BLANK_PATTERN} into a pattern for a chosen {@link PartType},
 * either into its own output slot or into a linked cabinet. Patterns stamped into the
 * output slot merge with a matching stack already there.
 */
public class StencilTableBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Slot 0 takes blanks and slot 1 holds stamped patterns. SLOT_COUNT must stay one past the
     * highest index.
     */
    public static final int SLOT_BLANK_IN   = 0;
    public static final int SLOT_PATTERN_OUT = 1;
    public static final int SLOT_COUNT       = 2;

    private final ItemStackHandler slots = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only blank patterns are accepted, and only into slot 0, so inserters can't put
            // anything into the output slot.
            return slot == SLOT_BLANK_IN && stack.m_41720_() == ModItems.BLANK_PATTERN.get();
        }
    };
    /**
     * One wrapper is reused for every capability request and invalidated in invalidateCaps.
     */
    private final LazyOptional<IItemHandler> itemHandlerOptional = LazyOptional.of(() -> slots);

    public StencilTableBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STENCIL_TABLE.get(), pos, state);
    }

    /**
     * Stamps the blank in slot 0 into a pattern for part {@code type} and puts it
     * into the output slot. Returns {@code false} (consuming nothing) if no blank is
     * loaded or the output slot holds a different or full stack.
     */
    public boolean craftPattern(PartType type) {
        ItemStack in = slots.getStackInSlot(SLOT_BLANK_IN);
        // setStackInSlot and NBT loading skip isItemValid, so the input type is checked again
        // here.
        if (in.m_41619_() || in.m_41720_() != ModItems.BLANK_PATTERN.get()) return false;
        ItemStack existingOut = slots.getStackInSlot(SLOT_PATTERN_OUT);
        ItemStack newOut = PatternItem.of(type);
        // A non-empty output only merges with an identical pattern below its max stack size.
        // Otherwise nothing is consumed.
        if (!existingOut.m_41619_()) {
            if (!ItemStack.m_150942_(existingOut, newOut) || existingOut.m_41613_() >= existingOut.m_41741_()) {
                return false;
            }
            // Consumption comes only after every check passes, so a false return leaves both slots
            // as they were.
            in.m_41774_(1);
            existingOut.m_41769_(1);
            // Growing the stack in place fires no change callback; setting the slot again fires
            // onContentsChanged.
            slots.setStackInSlot(SLOT_PATTERN_OUT, existingOut);
            return true;
        }
        in.m_41774_(1);
        slots.setStackInSlot(SLOT_PATTERN_OUT, newOut);
        m_6596_();
        return true;
    }

    /**
     * Stamps the blank in slot 0 as a pattern and stores it in the linked cabinet
     * instead of the local output slot. Consumes nothing if the cabinet can't take it all.
     */
    public boolean craftPatternIntoCabinet(PartType type) {
        // The cabinet store call below needs this field, so nothing is attempted while it is null.
        if (f_58857_ == null) return false;
        ItemStack in = slots.getStackInSlot(SLOT_BLANK_IN);
        if (in.m_41619_() || in.m_41720_() != ModItems.BLANK_PATTERN.get()) return false;
        ItemStack remainder = CabinetLink.store(f_58857_, f_58858_, PatternItem.of(type));
        // The blank is consumed only when the cabinet stored the whole pattern.
        if (!remainder.m_41619_()) return false;
        in.m_41774_(1);
        slots.setStackInSlot(SLOT_BLANK_IN, in);
        m_6596_();
        return true;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Stencil Table");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory inventory, Player player) {
        // The menu gets this handler directly, so menu slot changes edit the table's contents.
        return new StencilTableMenu(containerId, inventory, slots, this.f_58858_);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemHandlerOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Holders of the handler wrapper see it become invalid once the block entity goes away.
        itemHandlerOptional.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Slots", slots.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A tag without "Slots" leaves the current contents untouched.
        if (tag.m_128441_("Slots")) slots.deserializeNBT(tag.m_128469_("Slots"));
    }
}
