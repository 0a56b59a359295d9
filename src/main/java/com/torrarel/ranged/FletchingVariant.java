/*
 * Lists the materials an arrow's fletching can be made of, each with its item, display name, tint
 * colour and optional bonus text, plus tuning constants that other code reads for the effects. A
 * variant is stored on a stack as its constant name under FletchingVariant, and reading it back
 * falls back to FEDER whenever the tag is missing or unknown.
 */
package com.torrarel.ranged;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public enum FletchingVariant {
    /**
     * FEDER has no bonus text, so describe shows only its name; it is also the variant reported
     * for untagged arrows.
     */
    FEDER(Items.f_42402_, "Feather", 16777215, null),
    MEMBRAN(Items.f_42714_, "Phantom Membrane", 12166870, "flies dead straight for 3 s"),
    PAPIER(Items.f_42516_, "Paper", 15918784, "almost no spread"),
    SEETANG(Items.f_41910_, "Kelp", 5934126, "barely slowed underwater"),
    RANKE(Items.f_41908_, "Twisting Vines", 1356960, "ammo regrows (Regrowing, like wood)"),
    TRAENEN(Items.f_41907_, "Weeping Vines", 11543854, "hits heal you for 10% of the damage"),
    KLETTER(Items.f_42029_, "Vines", 5147178, "grows a climbable vine where it hits a wall");

    public static final int CLIMB_VINE_LENGTH = 5;
    public static final float WEEPING_LIFESTEAL = 0.1F;
    public static final String TAG = "FletchingVariant";
    public static final double MEMBRAN_GRAVITY_REDUCTION = 0.05;
    public static final int MEMBRAN_STRAIGHT_TICKS = 60;
    /**
     * getInaccuracy returns 0.1 for PAPIER and 1.0 for every other variant.
     */
    private static final float NORMAL_INACCURACY = 1.0F;
    private static final float PAPIER_INACCURACY = 0.1F;
    public static final float SEETANG_WATER_INERTIA = 0.99F;
    private final Item item;
    private final String displayName;
    private final int tintColor;
    private final String bonusText;

    FletchingVariant(Item item, String displayName, int tintColor, String bonusText) {
        this.item = item;
        this.displayName = displayName;
        this.tintColor = tintColor;
        this.bonusText = bonusText;
    }

    public Item getItem() {
        return this.item;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public int getTintColor() {
        return this.tintColor;
    }

    public String getBonusText() {
        return this.bonusText;
    }

    public float getInaccuracy() {
        return this == PAPIER ? PAPIER_INACCURACY : NORMAL_INACCURACY;
    }

    public static List<Item> allItems() {
        return Arrays.stream(values()).map(FletchingVariant::getItem).toList();
    }

    /**
     * Unlike of, an item that belongs to no variant gives null, not FEDER.
     */
    public static FletchingVariant fromItem(Item item) {
        for(FletchingVariant variant : values()) {
            if (variant.item == item) {
                return variant;
            }
        }

        return null;
    }

    /**
     * A stack with no tag and one tagged FEDER read the same, so ArrowSelection.matches treats
     * them as the same ammunition.
     */
    public static FletchingVariant of(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag != null && tag.m_128441_(TAG)) {
            try {
                return valueOf(tag.m_128461_(TAG));
            } catch (IllegalArgumentException ignored) {
                return FEDER;
            }
        } else {
            return FEDER;
        }
    }

    /**
     * Indexes by declaration order, so reordering the constants changes what a stored ordinal
     * means; out-of-range values such as -1 or 7 give FEDER.
     */
    public static FletchingVariant byOrdinal(int ordinal) {
        FletchingVariant[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : FEDER;
    }

    /**
     * Renaming a constant makes stacks written earlier read back as FEDER.
     */
    public void writeTo(ItemStack stack) {
        stack.m_41784_().m_128359_(TAG, this.name());
    }

    public String describe() {
        return this.bonusText != null ? this.displayName + " (" + this.bonusText + ")" : this.displayName;
    }
}
