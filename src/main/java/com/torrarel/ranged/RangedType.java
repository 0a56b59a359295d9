/*
 * Defines the four ranged weapons built from parts and answers the BuildableType questions for
 * each. These cover which part types fill the main, secondary, secondary-main and multiplier
 * slots, which raw items are accepted in each slot, and how chosen materials become a finished
 * ItemStack. Bows, arrows and longbows take a fixed multiplier item, either a string or a
 * fletching variant. The crossbow instead has a real multiplier part and takes its string in the
 * secondary-main slot. applyFixedItems and applySpecialParts write variant and special data onto
 * an assembled result, and assemble hands off to each weapon item's own static builder, with the
 * four-argument overload covering the longbow's riser.
 */
package com.torrarel.ranged;

import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelLongbowItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.BuildableType;
import com.torrarel.partbuilder.PartType;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/** The ranged weapons buildable from parts — bows, arrows, longbows and crossbows. */
public enum RangedType implements BuildableType {

    /**
     * Both slots take the same limb part type, and fixedItem f_42401_ is the same item
     * StringVariant.FADEN uses.
     */
    BOGEN("bogen", "Bow", PartType.BOW_LIMB, PartType.BOW_LIMB,
            Items.f_42401_, "String",
            "The Bow is made of two limbs and a string made of String - the upper limb sets the "
            + "draw strength, the lower one how long the bow lasts. Fires Torrarel arrows, or "
            + "regular ones in a pinch. Chain, Phantom Membrane, Slime Ball or Cobweb can also be "
            + "used as the string."),

    /**
     * Head and shaft use different part types, and fletching fills the fixed slot. ArrowSpecial
     * lets raw items stand in for either part.
     */
    PFEIL("pfeil", "Arrow", PartType.ARROW_HEAD, PartType.ARROW_SHAFT,
            Items.f_42402_, "Fletching",
            "An Torrarel Arrow lasts for many shots - each shot uses up ammo, and picking "
            + "arrows back up refills it. The arrowhead sets the damage, the shaft the amount. "
            + "Phantom Membrane, Paper or Kelp work in place of a Feather. Some raw items fit "
            + "directly as an arrowhead or shaft."),

    /**
     * Uses the eight-argument constructor so LONGBOW_HEADPIECE fills the secondary-main slot. It
     * is the only constant with both a secondary-main part and a fixed item.
     */
    LANGBOGEN("langbogen", "Longbow", PartType.BOW_LIMB, PartType.BOW_LIMB,
            Items.f_42401_, "String",
            PartType.LONGBOW_HEADPIECE,
            "The Longbow is a bow with a riser - the riser grants bonus draw strength, but drawing "
            + "takes 1.5 s. Its arrows fly farther. Chain, Phantom Membrane, Slime Ball or Cobweb "
            + "can also be used as the string."),

    /**
     * Uses the multiplier-part constructor, so TOOL_BINDING becomes a real part slot, fixedItem
     * stays null and the label becomes Binding, while f_42401_ becomes the fixed secondary-main
     * item.
     */
    ARMBRUST("armbrust", "Crossbow", PartType.CROSSBOW_PROD, PartType.TOOL_ROD,
            PartType.TOOL_BINDING, Items.f_42401_,
            "The Crossbow is loaded by holding right-click and stays loaded until you fire. Deals "
            + "60% more damage than a bow and its shots fly the fastest - how long loading takes "
            + "depends on the prod and the mechanism. Chain, Phantom Membrane, Slime Ball or "
            + "Cobweb can also be used as the string.");

    private final String id;
    private final String displayName;
    private final PartType mainPartType;
    private final PartType secondaryPartType;
    /**
     * Non-null only for LANGBOGEN.
     */
    @Nullable private final PartType secondaryMainPartType;
    /**
     * Set only by the crossbow constructor and null for the other three constants.
     */
    @Nullable private final PartType multiplierPartType;
    @Nullable private final Item fixedItem;
    /**
     * Non-null only for ARMBRUST, which takes its string here.
     */
    @Nullable private final Item fixedSecondaryMainItem;
    private final String fixedLabel;
    private final String description;

    /**
     * Delegates with a null secondary-main part, so BOGEN and PFEIL carry the same fields as
     * LANGBOGEN minus the riser.
     */
    RangedType(String id, String displayName, PartType mainPartType, PartType secondaryPartType,
               Item fixedItem, String fixedLabel, String description) {
        this(id, displayName, mainPartType, secondaryPartType, fixedItem, fixedLabel, null,
                description);
    }

    /**
     * Clears the multiplier part and the fixed secondary-main item, so a constant built here never
     * mixes the two slot schemes.
     */
    RangedType(String id, String displayName, PartType mainPartType, PartType secondaryPartType,
               Item fixedItem, String fixedLabel, @Nullable PartType secondaryMainPartType,
               String description) {
        this.id = id;
        this.displayName = displayName;
        this.mainPartType = mainPartType;
        this.secondaryPartType = secondaryPartType;
        this.fixedItem = fixedItem;
        this.fixedLabel = fixedLabel;
        this.description = description;
        this.secondaryMainPartType = secondaryMainPartType;
        this.multiplierPartType = null;
        this.fixedSecondaryMainItem = null;
    }

    /** Multiplier part instead of a fixed item; the string goes into the secondary-main slot. */
    RangedType(String id, String displayName, PartType mainPartType, PartType secondaryPartType,
               PartType multiplierPartType, Item fixedSecondaryMainItem, String description) {
        this.id = id;
        this.displayName = displayName;
        this.mainPartType = mainPartType;
        this.secondaryMainPartType = null;
        this.secondaryPartType = secondaryPartType;
        this.fixedItem = null;
        this.fixedLabel = "Binding";
        this.description = description;
        this.multiplierPartType = multiplierPartType;
        this.fixedSecondaryMainItem = fixedSecondaryMainItem;
    }

    @Override public String getId() { return id; }
    @Override public String getDisplayName() { return displayName; }
    @Override public String getDescription() { return description; }
    @Override public PartType getMainPartType() { return mainPartType; }
    @Override public PartType getSecondaryPartType() { return secondaryPartType; }
    @Override @Nullable public PartType getSecondaryMainPartType() { return secondaryMainPartType; }
    @Override @Nullable public PartType getMultiplierPartType() { return multiplierPartType; }
    /**
     * The getter's name differs from the field: it returns fixedItem, which is null for ARMBRUST.
     */
    @Override @Nullable public Item getFixedMultiplierItem() { return fixedItem; }
    @Override @Nullable public Item getFixedSecondaryMainItem() { return fixedSecondaryMainItem; }

    @Override
    public List<Item> getFixedMultiplierItemOptions() {
        // An exhaustive switch expression over the enum, so adding a constant without a case here
        // fails to compile.
        return switch (this) {
            case BOGEN, LANGBOGEN -> StringVariant.allItems();
            case PFEIL -> FletchingVariant.allItems();
            case ARMBRUST -> List.of(); // the string sits in the secondary-main slot instead
        };
    }

    @Override
    public List<Item> getFixedSecondaryMainItemOptions() {
        return this == ARMBRUST ? StringVariant.allItems() : List.of();
    }

    @Override
    public ItemStack applyFixedItems(ItemStack result, ItemStack fixedMultiplier,
                                     ItemStack fixedSecondaryMain) {
        // An item that matches no variant yields null and leaves result unchanged. For bows, a
        // result without the tag is later read back by StringVariant.of as FADEN.
        switch (this) {
            case BOGEN, LANGBOGEN -> {
                StringVariant v = StringVariant.fromItem(fixedMultiplier.m_41720_());
                if (v != null) v.writeTo(result);
            }
            case PFEIL -> {
                FletchingVariant v = FletchingVariant.fromItem(fixedMultiplier.m_41720_());
                if (v != null) v.writeTo(result);
            }
            case ARMBRUST -> {
                StringVariant v = StringVariant.fromItem(fixedSecondaryMain.m_41720_());
                if (v != null) v.writeTo(result);
            }
        }
        return result;
    }

    @Override
    public List<Item> getSpecialMainItems() {
        // Raw items that ArrowSpecial accepts directly as an arrowhead; every other type offers
        // none.
        return this == PFEIL ? ArrowSpecial.items(ArrowSpecial.Slot.HEAD) : List.of();
    }

    @Override
    public List<Item> getSpecialSecondaryItems() {
        return this == PFEIL ? ArrowSpecial.items(ArrowSpecial.Slot.SHAFT) : List.of();
    }

    @Override
    public List<Item> getSpecialMultiplierItems() {
        return this == ARMBRUST ? List.of(Items.f_42403_) : List.of(); // the crossbow's optional gunpowder mechanism
    }

    @Override
    @Nullable
    public TorrarelMaterial specialMaterial(Item item) {
        // A linear scan in which the first special whose item matches supplies its base material.
        if (this == PFEIL) {
            for (ArrowSpecial s : ArrowSpecial.values()) {
                if (s.getItem() == item) return s.getBase();
            }
        }
        if (this == ARMBRUST && item == Items.f_42403_) {
            return TorrarelCrossbowItem.POWDER_BASE;
        }
        // A null result tells the caller the item is not a special part for this weapon type.
        return null;
    }

    @Override
    public ItemStack applySpecialParts(ItemStack result, ItemStack main, ItemStack secondary,
                                       ItemStack multiplier) {
        // Head and shaft are each looked up for their own slot and written only when recognised,
        // so one arrow can carry both.
        if (this == PFEIL) {
            ArrowSpecial head = ArrowSpecial.fromStack(main, ArrowSpecial.Slot.HEAD);
            ArrowSpecial shaft = ArrowSpecial.fromStack(secondary, ArrowSpecial.Slot.SHAFT);
            if (head != null) head.writeTo(result);
            if (shaft != null) shaft.writeTo(result);
        } else if (this == ARMBRUST && multiplier.m_150930_(Items.f_42403_)) {
            result.m_41784_().m_128379_("PowderMechanism", true);
        }
        return result;
    }

    @Override
    public String getFixedMultiplierLabel() { return fixedLabel; }

    @Override
    public ResourceLocation getIcon() {
        // Example: ARMBRUST resolves to torrarel:textures/gui/ranged_icon_armbrust.png, so the
        // texture names must follow the id strings.
        return new ResourceLocation("torrarel", "textures/gui/ranged_icon_" + id + ".png");
    }

    @Override
    public ItemStack assemble(TorrarelMaterial main, TorrarelMaterial secondary,
                              @Nullable TorrarelMaterial multiplier) {
        return switch (this) {
            case BOGEN -> TorrarelBowItem.assemble(main, secondary);
            // A longbow reaching this three-argument form gets f_41583_ rather than a built
            // weapon.
            case LANGBOGEN -> ItemStack.f_41583_; // built by the four-arg overload below
            case PFEIL -> TorrarelArrowItem.assemble(main, secondary);
            // Without a multiplier material the crossbow cannot be built, and f_41583_ is returned
            // instead.
            case ARMBRUST -> multiplier != null
                    ? TorrarelCrossbowItem.assemble(main, secondary, multiplier)
                    : ItemStack.f_41583_;
        };
    }

    @Override
    public ItemStack assemble(TorrarelMaterial main, @Nullable TorrarelMaterial secondaryMain,
                              TorrarelMaterial secondary, @Nullable TorrarelMaterial multiplier) {
        // Only the longbow uses secondaryMain, and a missing riser gives f_41583_. Every other
        // type falls through to the three-argument form, which ignores secondaryMain.
        if (this == LANGBOGEN) {
            return secondaryMain != null
                    ? TorrarelLongbowItem.assemble(main, secondaryMain, secondary)
                    : ItemStack.f_41583_;
        }
        return assemble(main, secondary, multiplier);
    }
}
