/*
 * Lists the string options for bows and crossbows. Each one ties a crafting item to a display
 * name, tint, draw-time and damage factors, a knockback bonus and an optional bonus text. fromItem
 * maps an item to its variant, writeTo stores the constant's name under TAG in a stack's tag, and
 * of reads it back. of falls back to FADEN when the tag is absent or names no constant. The
 * effects of NETZ, RANKE, TRAENEN and LIANE are not held in these fields; RangedEvents applies
 * them when the arrow is marked and when it hits.
 */
package com.torrarel.ranged;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * The string variants of bows and crossbows, each with its item, tint and bonus effect.
 */
public enum StringVariant {
    FADEN(Items.f_42401_, "String", 0xFFFFFF, 1.00f, 1.00f, 0,
            null),
    /**
     * Draw-time factor 1.20 and damage factor 1.10 match the bonus text.
     */
    KETTE(Items.f_42026_, "Chain", 0x7A808C, 1.20f, 1.10f, 0,
            "+10% draw strength, 20% slower"),
    MEMBRAN(Items.f_42714_, "Phantom Membrane", 0xA9C8EC, 0.80f, 1.00f, 0,
            "draws 20% faster"),
    SCHLEIM(Items.f_42518_, "Slime Ball", 0x7FCC5A, 1.00f, 1.00f, 1,
            "+1 knockback"),
    /**
     * All factors are neutral, so only the hit tag set in RangedEvents.mark sets this variant
     * apart.
     */
    NETZ(Items.f_41863_, "Cobweb", 0xE6E6E6, 1.00f, 1.00f, 0,
            "hits slow the target"),
    RANKE(Items.f_41908_, "Twisting Vines", 0x14B4A0, 1.00f, 1.00f, 0,
            "arrows pierce 1 extra target"),
    TRAENEN(Items.f_41907_, "Weeping Vines", 0xB0252E, 1.00f, 1.00f, 0,
            "+25% damage while below half health"),
    LIANE(Items.f_42029_, "Vines", 0x4E8A2A, 1.00f, 1.00f, 0,
            "hits pull the target toward you");

    /**
     * Holds the constant's name, so renaming a constant makes stacks already written read back as
     * FADEN.
     */
    public static final String TAG = "StringVariant";

    private final Item item;
    private final String displayName;
    private final int tintColor;
    private final float drawTimeFactor;
    private final float damageFactor;
    private final int knockbackBonus;
    @Nullable private final String bonusText;

    StringVariant(Item item, String displayName, int tintColor, float drawTimeFactor, float damageFactor,
                  int knockbackBonus, @Nullable String bonusText) {
        this.item = item;
        this.displayName = displayName;
        this.tintColor = tintColor;
        this.drawTimeFactor = drawTimeFactor;
        this.damageFactor = damageFactor;
        this.knockbackBonus = knockbackBonus;
        this.bonusText = bonusText;
    }

    public Item getItem() { return item; }
    public String getDisplayName() { return displayName; }
    public int getTintColor() { return tintColor; }
    public float getDrawTimeFactor() { return drawTimeFactor; }
    public float getDamageFactor() { return damageFactor; }
    public int getKnockbackBonus() { return knockbackBonus; }
    @Nullable public String getBonusText() { return bonusText; }

    public static List<Item> allItems() {
        // Follows declaration order, so FADEN's item comes first.
        return Arrays.stream(values()).map(StringVariant::getItem).toList();
    }

    @Nullable
    public static StringVariant fromItem(Item item) {
        // Compares items by identity. Each constant has a distinct item, so the first match is the
        // only one.
        for (StringVariant v : values()) {
            if (v.item == item) return v;
        }
        return null;
    }

    /** Variant of a built stack; the plain string when it carries none. */
    public static StringVariant of(ItemStack stack) {
        // An untagged stack gives null here, which is why it is checked before reading.
        CompoundTag nbt = stack.m_41783_();
        if (nbt != null && nbt.m_128441_(TAG)) {
            try {
                // valueOf throws on a name no constant has, and catching that lets a bad value
                // fall back to FADEN instead of failing.
                return valueOf(nbt.m_128461_(TAG));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return FADEN;
    }

    public void writeTo(ItemStack stack) {
        stack.m_41784_().m_128359_(TAG, name());
    }

    /** Name plus bonus effect, if any. */
    public String describe() {
        // Example: SCHLEIM gives "Slime Ball (+1 knockback)", while FADEN has no bonus text and
        // gives just "String".
        return bonusText != null ? displayName + " (" + bonusText + ")" : displayName;
    }
}
