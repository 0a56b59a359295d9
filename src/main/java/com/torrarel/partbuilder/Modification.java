package com.torrarel.partbuilder;

import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelLongbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.PartItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.ranged.RangedType;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Rebuilds a finished item from a different combination of parts, keeping the rest
 * of its NBT: the item's materials are read back out of its NBT and assembled again
 * with the replacements.
 */
public final class Modification {

    private Modification() {
    }

    /**
     * Ordinals index the replacements array in modify, so reordering these constants remaps the
     * slots.
     */
    public enum Slot {
        MAIN, SECONDARY, MULTIPLIER,
        /** Second main part. */
        SECONDARY_MAIN
    }

    /**
     * The parts a finished item is made of. The second main material is only set
     * for types with a second main part; the multiplier is null when the item has
     * none of its own.
     */
    public record Parts(BuildableType type, TorrarelMaterial main,
                        @Nullable TorrarelMaterial secondaryMain,
                        TorrarelMaterial secondary,
                        @Nullable TorrarelMaterial multiplier) {
    }

    /**
     * Reads the parts a finished item is made of back out of its NBT; null for an
     * item that isn't a part-built piece or misses one of its materials.
     */
    @Nullable
    public static Parts read(ItemStack stack) {
        if (stack.m_41619_()) return null;
        Item item = stack.m_41720_();
        if (item instanceof ToolItem) {
            ToolType type = ToolItem.getToolType(stack);
            TorrarelMaterial main = ToolItem.getHeadMaterial(stack);
            TorrarelMaterial secondary = ToolItem.getRodMaterial(stack);
            if (type == null || main == null || secondary == null) return null;
            // Plate and binding are optional for tools and may be null here, unlike head and rod.
            return new Parts(type, main, ToolItem.getPlateMaterial(stack),
                    secondary, ToolItem.getBindingMaterial(stack));
        }
        if (item instanceof ArmorPieceItem piece) {
            TorrarelMaterial main = ArmorPieceItem.getCoreMaterial(stack);
            TorrarelMaterial secondary = ArmorPieceItem.getPlatesMaterial(stack);
            TorrarelMaterial multiplier = ArmorPieceItem.getTrimMaterial(stack);
            return main == null || secondary == null || multiplier == null
                    ? null
                    : new Parts(piece.getPieceType(), main, null, secondary, multiplier);
        }
        if (item instanceof TorrarelShieldItem shield) {
            TorrarelMaterial main = TorrarelShieldItem.getCoreMaterial(stack);
            TorrarelMaterial secondary = TorrarelShieldItem.getPlatesMaterial(stack);
            TorrarelMaterial multiplier = TorrarelShieldItem.getRimMaterial(stack);
            return main == null || secondary == null || multiplier == null
                    ? null
                    : new Parts(shield.getShieldType(), main, null, secondary, multiplier);
        }
        if (item instanceof TorrarelCrossbowItem) {
            TorrarelMaterial main = TorrarelCrossbowItem.getProdMaterial(stack);
            TorrarelMaterial secondary = TorrarelCrossbowItem.getStockMaterial(stack);
            TorrarelMaterial multiplier = TorrarelCrossbowItem.getMechanismMaterial(stack);
            return main == null || secondary == null || multiplier == null
                    ? null
                    : new Parts(RangedType.ARMBRUST, main, null, secondary, multiplier);
        }
        // Checked before the plain bow so that a longbow is read with its headpiece. A longbow has
        // no multiplier.
        if (item instanceof TorrarelLongbowItem) {
            TorrarelMaterial main = TorrarelBowItem.getUpperLimbMaterial(stack);
            TorrarelMaterial secondary = TorrarelBowItem.getLowerLimbMaterial(stack);
            TorrarelMaterial secondaryMain = TorrarelLongbowItem.getHeadpieceMaterial(stack);
            return main == null || secondary == null || secondaryMain == null
                    ? null
                    : new Parts(RangedType.LANGBOGEN, main, secondaryMain, secondary, null);
        }
        if (item instanceof TorrarelBowItem) {
            TorrarelMaterial main = TorrarelBowItem.getUpperLimbMaterial(stack);
            TorrarelMaterial secondary = TorrarelBowItem.getLowerLimbMaterial(stack);
            return main == null || secondary == null
                    ? null
                    : new Parts(RangedType.BOGEN, main, null, secondary, null);
        }
        if (item instanceof TorrarelArrowItem) {
            TorrarelMaterial main = TorrarelArrowItem.getHeadMaterial(stack);
            TorrarelMaterial secondary = TorrarelArrowItem.getShaftMaterial(stack);
            return main == null || secondary == null
                    ? null
                    : new Parts(RangedType.PFEIL, main, null, secondary, null);
        }
        return null;
    }

    /**
     * Part type that goes into {@code slot} for {@code type}, or null if the slot
     * takes none. Slots with a fixed item take no part type.
     */
    @Nullable
    public static PartType partTypeFor(BuildableType type, Slot slot) {
        return switch (slot) {
            case MAIN -> type.getMainPartType();
            case SECONDARY -> type.getSecondaryPartType();
            case MULTIPLIER ->
                    type.getFixedMultiplierItem() != null ? null : type.getMultiplierPartType();
            case SECONDARY_MAIN ->
                    type.getFixedSecondaryMainItem() != null ? null : type.getSecondaryMainPartType();
        };
    }

    /** Fixed items a slot can choose between; empty unless there is more than one. */
    public static List<Item> fixedOptionsFor(BuildableType type, Slot slot) {
        List<Item> options = switch (slot) {
            case MULTIPLIER ->
                    type.getFixedMultiplierItem() != null ? type.getFixedMultiplierItemOptions() : List.of();
            case SECONDARY_MAIN ->
                    type.getFixedSecondaryMainItem() != null ? type.getFixedSecondaryMainItemOptions() : List.of();
            default -> List.of();
        };
        // A single fixed option is not a choice and is dropped. accepts then rejects that item
        // unless it is also a special item.
        return options.size() > 1 ? options : List.of();
    }

    /** Whether a stack can be put into a slot of an existing part. */
    public static boolean accepts(BuildableType type, Slot slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        PartType wanted = partTypeFor(type, slot);
        // A part item counts only with the wanted part type and a material. Otherwise fixed and
        // special items are tried.
        if (wanted != null && PartItem.getPartType(stack) == wanted
                && PartItem.getMaterial(stack) != null) return true;
        return fixedOptionsFor(type, slot).contains(stack.m_41720_())
                || specialItemsFor(type, slot).contains(stack.m_41720_());
    }

    /** Non-PartItem items a type allows in {@code slot}. */
    public static List<Item> specialItemsFor(BuildableType type, Slot slot) {
        return switch (slot) {
            case MAIN -> type.getSpecialMainItems();
            case SECONDARY -> type.getSpecialSecondaryItems();
            // A fixed multiplier item excludes special multiplier items.
            case MULTIPLIER ->
                    type.getFixedMultiplierItem() != null ? List.of() : type.getSpecialMultiplierItems();
            case SECONDARY_MAIN -> List.of();
        };
    }

    /**
     * Rebuilds {@code target} with the given replacements, indexed by {@link Slot}
     * ordinal; empty slots keep the old part. Returns an empty stack if the target
     * can't be read, a replacement doesn't fit or nothing is replaced. The target's
     * NBT and wear fraction carry over.
     */
    public static ItemStack modify(ItemStack target, ItemStack[] replacements) {
        Parts parts = read(target);
        if (parts == null) return ItemStack.f_41583_;

        BuildableType type = parts.type();
        TorrarelMaterial main = parts.main();
        TorrarelMaterial secondaryMain = parts.secondaryMain();
        TorrarelMaterial secondary = parts.secondary();
        TorrarelMaterial multiplier = parts.multiplier();
        ItemStack fixedMultiplier = ItemStack.f_41583_;
        ItemStack fixedSecondaryMain = ItemStack.f_41583_;
        int changed = 0;

        for (Slot slot : Slot.values()) {
            // The array needs an entry for every Slot, and none may be null. An empty stack keeps
            // the old part.
            ItemStack replacement = replacements[slot.ordinal()];
            if (replacement.m_41619_()) continue;
            // One unfit replacement fails the whole rebuild, even after earlier slots were
            // counted.
            if (!accepts(type, slot, replacement)) return ItemStack.f_41583_;
            changed++;

            // Special items stand for a material given by the type.
            TorrarelMaterial material = PartItem.getMaterial(replacement);
            // Only non-part items listed as special for this slot take this path.
            if (material == null && specialItemsFor(type, slot).contains(replacement.m_41720_())) {
                material = type.specialMaterial(replacement.m_41720_());
                // A special item that maps to no material aborts the rebuild.
                if (material == null) return ItemStack.f_41583_;
                switch (slot) {
                    case MAIN -> main = material;
                    case SECONDARY -> secondary = material;
                    case MULTIPLIER -> multiplier = material;
                    case SECONDARY_MAIN -> {} // special items are main/secondary/mult only
                }
                continue;
            }

            switch (slot) {
                case MAIN -> main = material;
                case SECONDARY -> secondary = material;
                case MULTIPLIER -> {
                    // A replacement without a material or a part type is a fixed item. It is
                    // handed to applyFixedItems and leaves the material unchanged.
                    if (material == null || PartItem.getPartType(replacement) == null)
                        fixedMultiplier = replacement;
                    else multiplier = material;
                }
                case SECONDARY_MAIN -> {
                    if (material == null || PartItem.getPartType(replacement) == null)
                        fixedSecondaryMain = replacement;
                    else secondaryMain = material;
                }
            }
        }

        // With all slots empty there is nothing to rebuild.
        if (changed == 0) return ItemStack.f_41583_;
        // Materials not replaced come from the target's own NBT.
        ItemStack rebuilt = type.assemble(main, secondaryMain, secondary, multiplier);
        if (rebuilt.m_41619_()) return ItemStack.f_41583_;
        rebuilt = type.applyFixedItems(rebuilt, fixedMultiplier, fixedSecondaryMain);

        // The copy keeps the target's item. Its count is forced to 1 because one item is rebuilt.
        ItemStack result = target.m_41777_();
        result.m_41764_(1);
        // Keys from the rebuilt tag overwrite the target's. Keys only the target has survive.
        CompoundTag merged = target.m_41782_() ? target.m_41783_().m_6426_() : new CompoundTag();
        if (rebuilt.m_41782_()) merged.m_128391_(rebuilt.m_41783_());
        result.m_41751_(merged);

        // A new head or shaft drops the old arrow special; arrows get the new
        // replacement's special written instead.
        if (!replacements[Slot.MAIN.ordinal()].m_41619_()) {
            // The old special is removed whether or not the new head carries one.
            result.m_41749_(ArrowSpecial.TAG_HEAD);
            ArrowSpecial head = ArrowSpecial.fromStack(replacements[Slot.MAIN.ordinal()], ArrowSpecial.Slot.HEAD);
            // Only arrows get the new special written. Other types just lose the key.
            if (head != null && type == RangedType.PFEIL) head.writeTo(result);
        }
        if (!replacements[Slot.SECONDARY.ordinal()].m_41619_()) {
            result.m_41749_(ArrowSpecial.TAG_SHAFT);
            ArrowSpecial shaft = ArrowSpecial.fromStack(replacements[Slot.SECONDARY.ordinal()], ArrowSpecial.Slot.SHAFT);
            if (shaft != null && type == RangedType.PFEIL) shaft.writeTo(result);
        }
        if (!replacements[Slot.MULTIPLIER.ordinal()].m_41619_()) {
            // A new multiplier drops the old powder mechanism.
            result.m_41749_("PowderMechanism");
        }
        // Let the type apply the special items among the replacements.
        result = type.applySpecialParts(result, replacements[Slot.MAIN.ordinal()],
                replacements[Slot.SECONDARY.ordinal()], replacements[Slot.MULTIPLIER.ordinal()]);

        // Carry the old wear fraction over to the new max durability.
        int oldMax = target.m_41776_();
        // Reads the max durability after the merge, so it reflects the rebuilt materials.
        int newMax = result.m_41776_();
        // Skipped when either item has no durability, leaving the damage from the merged tag.
        if (oldMax > 0 && newMax > 0) {
            // For example, 30 damage on a max of 120 is 0.25 worn. With a new max of 200, the
            // damage becomes 50, clamped to 0..newMax.
            float worn = (float) target.m_41773_() / oldMax;
            result.m_41721_(Mth.m_14045_(Math.round(worn * newMax), 0, newMax));
        }
        return result;
    }
}
