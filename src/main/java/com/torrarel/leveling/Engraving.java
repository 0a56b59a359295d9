package com.torrarel.leveling;

import com.torrarel.modifier.Modifiers;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Engravings add a short custom line of the player's choosing to the item's
 * tooltip, tinted in any dye colour.
 *
 * Stored {@code TorrarelEngraving} holds a Text string (capped at
 * {@link #MAX_LENGTH}, section signs stripped) plus an int dye Color id.
 */
public final class Engraving {

    private Engraving() {}

    public static final String TAG = "TorrarelEngraving";

    /** Displayed engravings are capped so the hover text never wraps absurdly. */
    public static final int MAX_LENGTH = 32;

    /** Anything the modifier/leveling system manages can be engraved. */
    public static boolean canEngrave(ItemStack stack) {
        // Same test as GearLevels.canLevel, so any item that can level can also be engraved.
        return !stack.m_41619_() && Modifiers.kindOf(stack) != null;
    }

    /** Strips section signs and control characters, trimming to MAX_LENGTH. */
    public static String clean(String raw) {
        // Null becomes empty. Section signs are removed first so they cannot restyle the line.
        // Trimming follows the cleaning and the cap comes last, so MAX_LENGTH counts only the
        // characters that survive.
        String text = raw == null ? "" : raw.replace("§", "")
                .replaceAll("\\p{Cntrl}", "").trim();
        if (text.length() > MAX_LENGTH) text = text.substring(0, MAX_LENGTH);
        return text;
    }

    /** Returns a single-item copy of {@code target} bearing the given engraving. */
    public static ItemStack apply(ItemStack target, String text, DyeColor color) {
        ItemStack result = target.m_41777_();
        // The result is always a single item, whatever the size of the target stack.
        result.m_41764_(1);
        CompoundTag engraving = new CompoundTag();
        engraving.m_128359_("Text", clean(text));
        engraving.m_128405_("Color", color.m_41060_());
        result.m_41784_().m_128365_(TAG, engraving);
        return result;
    }

    /**
     * Returns the engraving's tooltip line, or null without one.
     * Black and gray dyes are nudged to more readable greys.
     */
    @Nullable
    public static Component line(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG)) return null;
        CompoundTag engraving = tag.m_128469_(TAG);
        String text = engraving.m_128461_("Text");
        // An engraving whose text cleaned down to nothing shows no line at all.
        if (text.isEmpty()) return null;
        DyeColor dye = DyeColor.m_41053_(engraving.m_128451_("Color"));
        // Black and gray are swapped for fixed lighter greys; every other dye keeps its own
        // colour.
        int rgb = switch (dye) {
            case BLACK -> 0x505050;
            case GRAY -> 0x8A8A8A;
            default -> dye.m_41071_();
        };
        return Component.m_237113_("“" + text + "”")
                .m_130948_(Style.f_131099_.m_131148_(TextColor.m_131266_(rgb)).m_131155_(true));
    }
}
