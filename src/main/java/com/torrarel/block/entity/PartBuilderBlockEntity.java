package com.torrarel.block.entity;

import com.torrarel.item.CastItem;
import com.torrarel.item.PartItem;
import com.torrarel.item.PatternItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.menu.PartBuilderMenu;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.partbuilder.PartType;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.registry.ModItems;

import java.util.Optional;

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
 * The Part Builder's block-entity. {@link #craftPart()} turns the Pattern in
 * {@link #SLOT_PATTERN_IN} + the material in {@link #SLOT_MATERIAL_IN} into a
 * cast or part item, written into {@link #SLOT_RESULT_OUT}.
 */
public class PartBuilderBlockEntity extends BlockEntity implements MenuProvider {

    public static final int SLOT_PATTERN_IN = 0;
    public static final int SLOT_MATERIAL_IN = 1;
    public static final int SLOT_RESULT_OUT = 2;

    public static final int SLOT_COUNT = 3;

    private final ItemStackHandler slots = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return switch (slot) {
                // Only patterns that resolve to a part type fit here.
                case SLOT_PATTERN_IN -> PatternItem.getPartType(stack) != null;
                // A molding material (for casts), a forge material, or an
                // arrow-special item.
                case SLOT_MATERIAL_IN -> PartBuilding.isMoldingMaterial(stack.m_41720_())
                        || PartBuilding.materialFor(stack.m_41720_()).isPresent()
                        || ArrowSpecial.fromItem(stack.m_41720_()) != null;
                default -> false;
            };
        }
    };

    private final LazyOptional<IItemHandler> itemHandlerOptional = LazyOptional.of(() -> slots);

    public PartBuilderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PART_BUILDER.get(), pos, state);
    }

    /**
     * Crafts one result from the pattern and material slots: a sand cast from
     * a molding material, an arrow-special part, or a part of the material
     * (consuming {@link PartBuilding#requiredAmount(PartType)} items). The
     * result goes into the empty result slot or stacks onto an identical one.
     * Returns false (no state change) when an input is missing, doesn't fit
     * the pattern, is insufficiently stocked, or the result slot can't take it.
     */
    public boolean craftPart() {
        ItemStack patternStack = slots.getStackInSlot(SLOT_PATTERN_IN);
        ItemStack materialStack = slots.getStackInSlot(SLOT_MATERIAL_IN);
        ItemStack resultSlot = slots.getStackInSlot(SLOT_RESULT_OUT);

        PartType type = PatternItem.getPartType(patternStack);
        // Nothing changes without a pattern type and a material stack.
        if (type == null || materialStack.m_41619_()) return false;

        ItemStack produced;
        int needed;
        // Molding is checked first. An item that is both molding and forge material always makes a
        // cast, at a cost of 1.
        if (PartBuilding.isMoldingMaterial(materialStack.m_41720_())) {
            // A cast pulls its type from the pattern, not the material.
            produced = CastItem.shaped(ModItems.SAND_CAST.get(), type);
            needed = 1;
        } else if (ArrowSpecial.fromItem(materialStack.m_41720_()) != null
                && PartBuilding.materialFor(materialStack.m_41720_()).isEmpty()) {
            // An arrow-special item, only when no forge material is keyed by
            // the same item; its part type must match the pattern.
            var special = ArrowSpecial.fromItem(materialStack.m_41720_());
            // A special whose part type differs from the pattern's crafts nothing.
            if (special.getPartType() != type) return false;
            needed = 1;
            produced = special.createPart();
        } else {
            Optional<TorrarelMaterial> materialOpt = PartBuilding.materialFor(materialStack.m_41720_());
            if (materialOpt.isEmpty()) return false;
            needed = PartBuilding.requiredAmount(type);
            // Too few items fails without consuming any.
            if (materialStack.m_41613_() < needed) return false;
            produced = PartItem.of(type, materialOpt.get());
        }

        // Each craft adds exactly one item to an occupied output. It fails when the stacks are not
        // identical or the output is at its max stack size.
        if (!resultSlot.m_41619_()) {
            // Stack into the existing output if items identical and room remains.
            if (!ItemStack.m_150942_(resultSlot, produced)
                    || resultSlot.m_41613_() >= resultSlot.m_41741_()) {
                return false;
            }
            // Both stacks are changed in place. The setStackInSlot call below is what fires the
            // change hook for this branch.
            materialStack.m_41774_(needed);
            resultSlot.m_41769_(1);
            slots.setStackInSlot(SLOT_RESULT_OUT, resultSlot);
            return true;
        }
        // Material is only spent once the output is known to accept the result.
        materialStack.m_41774_(needed);
        slots.setStackInSlot(SLOT_RESULT_OUT, produced);
        m_6596_();
        return true;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Part Builder");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        return new PartBuilderMenu(windowId, playerInventory, slots, f_58858_);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return itemHandlerOptional.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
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
        // A tag without Slots leaves the current contents as they are.
        if (tag.m_128441_("Slots")) {
            slots.deserializeNBT(tag.m_128469_("Slots"));
        }
    }
}
