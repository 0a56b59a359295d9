/*
 * Stores items in a 54-slot handler that refuses anything isMaterial rejects, exposes that handler
 * through the item-handler capability, and opens MaterialCrateMenu on it. materialKey maps an item
 * to a dense integer index, so arrays of KEY_COUNT entries can tally recipe inputs. The material
 * ordinals come first, then SAND_KEY, then one key per arrow special. The handler's
 * onContentsChanged calls m_6596_ on every slot change. The whole handler is written under Slots
 * and restored from it.
 */
package com.torrarel.block.entity;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.menu.MaterialCrateMenu;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.ranged.FletchingVariant;
import com.torrarel.ranged.StringVariant;
import com.torrarel.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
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
 * The Workshop Crate: a 54-slot store that only accepts crafting materials
 * and assembler extras (arrow special repair items, strings, fletchings).
 */
public class MaterialCrateBlockEntity extends BlockEntity implements MenuProvider {
    public static final int SLOT_COUNT = 54;

    /** Count-map key for molding material (appended after the materials). */
    public static final int SAND_KEY = TorrarelMaterial.values().length;
    /** Count-map keys for arrow specials, offset to follow sand. */
    public static final int SPECIAL_KEY_BASE = SAND_KEY + 1;
    /**
     * With, say, 10 materials and 3 specials, SAND_KEY is 10, the specials take keys 11 to 13, and
     * KEY_COUNT is 14, one past the highest key.
     */
    public static final int KEY_COUNT = SPECIAL_KEY_BASE + ArrowSpecial.values().length;

    /**
     * Because isItemValid is overridden here, inserts through this handler, including those made
     * through the capability, are checked against isMaterial. onContentsChanged calls m_6596_ on
     * each slot edit.
     */
    private final ItemStackHandler slots = new ItemStackHandler(SLOT_COUNT) {
        @Override protected void onContentsChanged(int slot) { m_6596_(); }
        @Override public boolean isItemValid(int slot, ItemStack stack) { return isMaterial(stack); }
    };
    /**
     * Wraps the very same handler instance, so capability users and the menu share one inventory.
     * invalidateCaps invalidates it.
     */
    private final LazyOptional<IItemHandler> itemHandlerOptional = LazyOptional.of(() -> slots);

    public MaterialCrateBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.MATERIAL_CRATE.get(), pos, state);
    }

    public static boolean isMaterial(ItemStack stack) {
        // Accepts items that have a recipe key plus the assembler extras. An empty stack fails
        // both tests.
        return materialKey(stack) >= 0 || isAssemblerItem(stack);
    }

    /** Assembler extras that aren't crafting materials: arrow special repair
     * items, strings and fletchings. */
    public static boolean isAssemblerItem(ItemStack stack) {
        if (stack.m_41619_()) return false;
        Item item = stack.m_41720_();
        return ArrowSpecial.isRepairItem(item)
                || StringVariant.allItems().contains(item)
                || FletchingVariant.allItems().contains(item);
    }

    /** Key for the crafting materials a part recipe consumes: material
     * ordinal, {@link #SAND_KEY} for molding material, or {@code SPECIAL_KEY_BASE +
     * special ordinal} for arrow specials. −1 otherwise. */
    public static int materialKey(ItemStack stack) {
        if (stack.m_41619_()) return -1;
        // The order of checks settles overlaps: an item that is both molding material and a mapped
        // material gets SAND_KEY, and a mapped material wins over an arrow special.
        if (PartBuilding.isMoldingMaterial(stack.m_41720_())) return SAND_KEY;
        int i = PartBuilding.materialFor(stack.m_41720_()).map(m -> m.ordinal()).orElse(-1);
        if (i >= 0) return i;
        ArrowSpecial special = ArrowSpecial.fromItem(stack.m_41720_());
        // An item matching none of the three groups falls through to -1, which isMaterial reads as
        // not a recipe input.
        return special != null ? SPECIAL_KEY_BASE + special.ordinal() : -1;
    }

    public ItemStackHandler getInventory() { return slots; }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Workshop Crate");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        // The sound plays only when f_58857_ is non-null and its f_46443_ flag is false. The pitch
        // is 0.9 plus a tenth of a random float from m_188501_.
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11725_, SoundSource.BLOCKS,
                    0.5f, f_58857_.f_46441_.m_188501_() * 0.1f + 0.9f);
        }
        // The menu receives the live handler reference rather than a copy, so slot moves in the
        // screen edit the crate's stored contents directly.
        return new MaterialCrateMenu(windowId, playerInventory, slots, f_58858_);
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        // The side argument is ignored for item handlers: every face exposes the same 54 slots.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemHandlerOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the cached optional after the parent call tells anything that kept it that
        // the handler is no longer available.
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
        // A tag without Slots leaves the current contents unchanged rather than clearing them.
        if (tag.m_128441_("Slots")) slots.deserializeNBT(tag.m_128469_("Slots"));
    }
}
