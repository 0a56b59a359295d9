/*
 * Defines the special ingredients that can replace an arrow's head or shaft, each bound to one
 * slot, one item, a base material and a durability factor. A special is stored as its constant
 * name: on a part stack under Special, on an arrow under HeadSpecial or ShaftSpecial. Parts made
 * by createPart are read back through fromStack, arrows through head and shaft, and copy and same
 * carry or compare those arrow tags. repairAmount and durabilityFactor turn the stored specials
 * into repair and durability numbers.
 */
package com.torrarel.ranged;

import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.PartItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartType;
import com.torrarel.repair.RepairAssembly;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

public enum ArrowSpecial {
    /**
     * Arguments are slot, item, display name, base material, durability factor, tint colour and
     * effect text; the factor scales arrow durability, so TNT keeps 0.30 of it while GIFT keeps
     * all of it.
     */
    TNT(Slot.SHAFT, Items.f_41996_, "TNT", TorrarelMaterial.NETHERRACK, 0.30f, 14169898, "explodes on impact"),
    LOHE(Slot.SHAFT, Items.f_42585_, "Blaze Rod", TorrarelMaterial.EMBER_STEEL, 0.12f, 16757050, "always burns"),
    GLOW(Slot.SHAFT, Items.f_42525_, "Glowstone", TorrarelMaterial.ELECTRUM, 0.30f, 16771488, "target glows for 10 s"),
    ENDER(Slot.HEAD, Items.f_42584_, "Ender Pearl", TorrarelMaterial.PRISMARINE, 0.30f, 2068344, "teleports you to the point of impact"),
    GIFT(Slot.HEAD, Items.f_42591_, "Poison", TorrarelMaterial.CACTUS, 1.00f, 7319098, "poisons"),
    SCHWAECHE(Slot.HEAD, Items.f_42592_, "Weakness", TorrarelMaterial.CRIMSON, 1.00f, 9063066, "weakens");

    /**
     * The stored value is name(), so renaming a constant makes existing stacks read back as having
     * no special.
     */
    public static final String TAG_HEAD = "HeadSpecial";
    public static final String TAG_SHAFT = "ShaftSpecial";
    public static final String TAG_PART = "Special";

    private final Slot slot;
    private final Item item;
    private final String displayName;
    private final TorrarelMaterial base;
    private final float durabilityFactor;
    private final int tintColor;
    private final String effectText;

    ArrowSpecial(Slot slot, Item item, String displayName, TorrarelMaterial base, float durabilityFactor, int tintColor, String effectText) {
        this.tintColor = tintColor;
        this.slot = slot;
        this.item = item;
        this.displayName = displayName;
        this.base = base;
        this.durabilityFactor = durabilityFactor;
        this.effectText = effectText;
    }

    public Slot getSlot() {
        return this.slot;
    }

    public Item getItem() {
        return this.item;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public TorrarelMaterial getBase() {
        return this.base;
    }

    public float getDurabilityFactor() {
        return this.durabilityFactor;
    }

    public int getTintColor() {
        return this.tintColor;
    }

    public boolean isGlowing() {
        return this == LOHE || this == GLOW;
    }

    public String describe() {
        return this.displayName + " (" + this.effectText + ")";
    }

    public static List<Item> items(Slot slot) {
        List<Item> items = new ArrayList<>();

        for (ArrowSpecial special : values()) {
            if (special.slot == slot) {
                items.add(special.item);
            }
        }

        return items;
    }

    /**
     * Returns the constant whose slot and item both match, or null; in this list each item belongs
     * to one slot, so asking with the other slot gives null.
     */
    public static @Nullable ArrowSpecial fromItem(Item item, Slot slot) {
        for (ArrowSpecial special : values()) {
            if (special.slot == slot && special.item == item) {
                return special;
            }
        }

        return null;
    }

    /**
     * Ignores the slot and returns the first constant in declaration order whose item matches, or
     * null.
     */
    public static @Nullable ArrowSpecial fromItem(Item item) {
        for (ArrowSpecial special : values()) {
            if (special.item == item) {
                return special;
            }
        }

        return null;
    }

    public PartType getPartType() {
        return this.slot == Slot.HEAD ? PartType.ARROW_HEAD : PartType.ARROW_SHAFT;
    }

    public enum Slot {
        HEAD, SHAFT
    }

    /**
     * Builds an ordinary part of the special's part type and base material, then marks it with the
     * constant name under Special.
     */
    public ItemStack createPart() {
        ItemStack part = PartItem.of(this.getPartType(), this.base);
        part.m_41784_().m_128359_(TAG_PART, this.name());
        return part;
    }

    /**
     * A missing tag or a name that is no constant gives null instead of an exception.
     */
    public static @Nullable ArrowSpecial ofPart(ItemStack part) {
        CompoundTag tag = part.m_41783_();
        if (tag != null && tag.m_128441_(TAG_PART)) {
            try {
                return valueOf(tag.m_128461_(TAG_PART));
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * The Special tag wins over the item: a tagged part of the other slot gives null without
     * trying the item lookup, while an untagged stack is matched by its item for the requested
     * slot.
     */
    public static @Nullable ArrowSpecial fromStack(ItemStack stack, Slot slot) {
        if (stack.m_41619_()) {
            return null;
        } else {
            ArrowSpecial part = ofPart(stack);
            if (part != null) {
                return part.slot == slot ? part : null;
            } else {
                return fromItem(stack.m_41720_(), slot);
            }
        }
    }

    public static @Nullable ArrowSpecial head(ItemStack stack) {
        return read(stack, TAG_HEAD, Slot.HEAD);
    }

    public static @Nullable ArrowSpecial shaft(ItemStack stack) {
        return read(stack, TAG_SHAFT, Slot.SHAFT);
    }

    /**
     * A name stored under the wrong key, such as ENDER under ShaftSpecial, is ignored and reads as
     * null.
     */
    private static @Nullable ArrowSpecial read(ItemStack stack, String key, Slot slot) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(key)) {
            try {
                ArrowSpecial special = valueOf(tag.m_128461_(key));
                return special.slot == slot ? special : null;
            } catch (IllegalArgumentException ignored) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Writes under the key of this special's own slot, replacing any special already stored there.
     */
    public void writeTo(ItemStack stack) {
        stack.m_41784_().m_128359_(this.slot == Slot.HEAD ? TAG_HEAD : TAG_SHAFT, this.name());
    }

    /**
     * Only adds: a slot with no special on from leaves whatever the target already holds in that
     * slot.
     */
    public static void copy(ItemStack from, ItemStack to) {
        ArrowSpecial head = head(from);
        ArrowSpecial shaft = shaft(from);
        if (head != null) {
            head.writeTo(to);
        }

        if (shaft != null) {
            shaft.writeTo(to);
        }
    }

    /**
     * Two stacks with no specials at all match, since null equals null in both slots.
     */
    public static boolean same(ItemStack a, ItemStack b) {
        return head(a) == head(b) && shaft(a) == shaft(b);
    }

    public static boolean isRepairItem(Item item) {
        if (item == Items.f_42403_) {
            return true;
        } else {
            for (ArrowSpecial special : values()) {
                if (special.item == item) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Crossbows are repaired only by Items.f_42403_ and only while hasPowder is true, with the
     * amount taken from RepairAssembly using POWDER_BASE; any other non-arrow gives 0.
     */
    public static int repairAmount(ItemStack target, Item item) {
        if (target.m_41720_() instanceof TorrarelCrossbowItem) {
            return item != Items.f_42403_ || !TorrarelCrossbowItem.hasPowder(target)
                ? 0
                : RepairAssembly.computeRepairAmount(target, TorrarelCrossbowItem.POWDER_BASE);
        } else if (!(target.m_41720_() instanceof TorrarelArrowItem)) {
            return 0;
        } else {
            TorrarelMaterial head = TorrarelArrowItem.getHeadMaterial(target);
            TorrarelMaterial shaft = TorrarelArrowItem.getShaftMaterial(target);
            if (head != null && shaft != null) {
                ArrowSpecial headSpecial = head(target);
                ArrowSpecial shaftSpecial = shaft(target);
                // Each slot whose special uses this item restores half of that slot's material
                // durability. Example: head durability 100 with a matching GIFT head, no shaft
                // special and shaft binding multiplier 1.2 gives round(50 * 1.2 * 1.0) = 60.
                float restored = 0.0F;
                if (headSpecial != null && headSpecial.item == item) {
                    restored += head.getTotalDurability() * 0.5F;
                }

                if (shaftSpecial != null && shaftSpecial.item == item) {
                    restored += shaft.getTotalDurability() * 0.5F;
                }

                return Math.round(restored * shaft.getBindingMultiplier() * durabilityFactor(target));
            } else {
                return 0;
            }
        }
    }

    /**
     * Multiplies the factors of both slots, using 1.0 for an empty slot; an ENDER head with a TNT
     * shaft gives 0.30 * 0.30 = 0.09, an arrow without specials 1.0.
     */
    public static float durabilityFactor(ItemStack stack) {
        ArrowSpecial head = head(stack);
        ArrowSpecial shaft = shaft(stack);
        return (head != null ? head.durabilityFactor : 1.0F) * (shaft != null ? shaft.durabilityFactor : 1.0F);
    }
}
