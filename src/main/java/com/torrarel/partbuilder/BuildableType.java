package com.torrarel.partbuilder;

import com.torrarel.material.TorrarelMaterial;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * A thing that the part builder can assemble: a tool, one piece of armor, a shield, ...
 */
public interface BuildableType {

    String getId();

    String getDisplayName();

    String getDescription();

    PartType getMainPartType();

    /**
     * Null means the type has no second main part. A fixed second main item can still enable that
     * slot through usesSecondaryMainSlot.
     */
    @Nullable
    default PartType getSecondaryMainPartType() {
        return null;
    }

    PartType getSecondaryPartType();

    @Nullable
    PartType getMultiplierPartType();

    @Nullable
    default Item getFixedMultiplierItem() {
        return null;
    }

    default String getFixedMultiplierLabel() {
        return "Binding";
    }

    @Nullable
    default Item getFixedSecondaryMainItem() {
        return null;
    }

    default String getFixedSecondaryMainLabel() {
        return "String";
    }

    /**
     * Defaults to the single fixed item, or an empty list without one. Modification offers these
     * only when the list has two or more entries.
     */
    default List<Item> getFixedMultiplierItemOptions() {
        Item item = getFixedMultiplierItem();
        return item != null ? List.of(item) : List.of();
    }

    default List<Item> getFixedSecondaryMainItemOptions() {
        Item item = getFixedSecondaryMainItem();
        return item != null ? List.of(item) : List.of();
    }

    /**
     * Slots that were not replaced arrive as empty stacks. The default ignores both stacks and
     * returns result unchanged.
     */
    default ItemStack applyFixedItems(ItemStack result, ItemStack fixedMultiplierStack,
                                      ItemStack fixedSecondaryMainStack) {
        return result;
    }

    /** Non-PartItem items accepted in the MAIN slot. */
    default List<Item> getSpecialMainItems() { return List.of(); }

    /** Non-PartItem items accepted in the SECONDARY slot. */
    default List<Item> getSpecialSecondaryItems() { return List.of(); }

    /** Non-PartItem items accepted in the MULTIPLIER slot. */
    default List<Item> getSpecialMultiplierItems() { return List.of(); }

    /**
     * Material that substitutes for a {@link #getSpecialMainItems() special} item, or null
     * if the item gives none.
     */
    @Nullable
    default TorrarelMaterial specialMaterial(Item item) {
        return null;
    }

    /** Lets the type apply the special items it was built with to the result. */
    default ItemStack applySpecialParts(ItemStack result, ItemStack mainStack,
                                        ItemStack secondaryStack, ItemStack multiplierStack) {
        return result;
    }

    /**
     * True when the second main slot takes either a part or a fixed item.
     */
    default boolean usesSecondaryMainSlot() {
        return getSecondaryMainPartType() != null || getFixedSecondaryMainItem() != null;
    }

    ResourceLocation getIcon();

    ItemStack assemble(TorrarelMaterial main, TorrarelMaterial secondary, @Nullable TorrarelMaterial multiplier);

    /**
     * Assembles with an explicit second main part. Types without a second main part
     * ignore it.
     */
    default ItemStack assemble(TorrarelMaterial main, @Nullable TorrarelMaterial secondaryMain,
                               TorrarelMaterial secondary, @Nullable TorrarelMaterial multiplier) {
        // Drops secondaryMain, so a type with a second main part has to override this to keep it.
        return assemble(main, secondary, multiplier);
    }
}
