package com.torrarel.client;

import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.ranged.ArrowSelection;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.ranged.FletchingVariant;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;

/**
 * Single source of truth for how a loaded arrow looks: the per-slot colors and the
 * current arrow's fletching variant.
 *
 * <p><b>Slots:</b> 0 = head/tip, 1 = shaft, 2 = fletching.
 *
 * <p>The current ammo is recorded in {@link #note} and read back by {@link #color}.
 */
public final class NockedArrowLook {

    private static final int VANILLA_HEAD = 0x9C9C9C;
    private static final int VANILLA_SHAFT = 0x8A6238;
    private static final int VANILLA_FLETCHING = 0xF2F2F2;

    /**
     * Shared static state: note writes it and color reads it, so each color call reflects whatever
     * note saw last.
     */
    private static ItemStack current = ItemStack.f_41583_;

    private NockedArrowLook() {
    }

    /** The ammo last recorded by {@link #note}. */
    public static ItemStack currentAmmo() {
        return current;
    }

    /**
     * Returns the fletching-variant pose sub-key for this item+entity AND records the
     * ammo as the current ammo. Returns 0 unless the ammo is a forge arrow.
     */
    public static float note(ItemStack item, LivingEntity entity) {
        ItemStack ammo = ItemStack.f_41583_;
        if (item.m_41720_() instanceof TorrarelCrossbowItem) {
            ammo = TorrarelCrossbowItem.getLoadedAmmo(item);
            // The fallback applies only to the local client player, and only when the stack is
            // that exact instance, since == compares references.
            if (ammo.m_41619_() && entity instanceof Player p
                && p == Minecraft.m_91087_().f_91074_ && p.m_21211_() == item) {
                // Not loaded yet while drawing: use the ammo the player would draw.
                ammo = ArrowSelection.resolveAmmo(p, false);
            }
        } else if (entity instanceof Player p
            && p == Minecraft.m_91087_().f_91074_ && p.m_21211_() == item) {
            ammo = ArrowSelection.resolveAmmo(p, false);
        }
        // Recorded even when it is not a forge arrow, so color can still use the tipped and
        // vanilla paths.
        current = ammo;
        // The return value is the enum ordinal as a float, so reordering FletchingVariant
        // constants changes the returned numbers.
        return ammo.m_41720_() instanceof TorrarelArrowItem ? FletchingVariant.of(ammo).ordinal() : 0.0F;
    }

    /**
     * Color for the current ammo in the given slot (0 head, 1 shaft, 2 fletching),
     * honoring forge arrows, tipped arrows (potion head), and arrow-special tints.
     * Falls back to vanilla color when there is no arrow.
     */
    public static int color(int part) {
        ItemStack ammo = current;
        if (ammo.m_41720_() instanceof TorrarelArrowItem) {
            // For forge arrows, the fletching slot ignores specials and materials.
            if (part == 2) {
                return FletchingVariant.of(ammo).getTintColor();
            }
            // Any part other than 0 takes the shaft path here, including values outside 0 to 2.
            ArrowSpecial special = part == 0 ? ArrowSpecial.head(ammo) : ArrowSpecial.shaft(ammo);
            if (special != null) {
                return special.getTintColor();
            }
            TorrarelMaterial material = part == 0
                ? TorrarelArrowItem.getHeadMaterial(ammo)
                : TorrarelArrowItem.getShaftMaterial(ammo);
            return material != null ? material.getTintColor() : (part == 0 ? VANILLA_HEAD : VANILLA_SHAFT);
        }
        if (ammo.m_150930_(Items.f_42737_)) {
            return part == 0 ? 0xE8C24A : (part == 1 ? 0xB8924A : 0xF6E6A2);
        }
        // This item overrides only the head slot; its other slots fall through to the vanilla
        // colors.
        if (ammo.m_150930_(Items.f_42738_) && part == 0) {
            return PotionUtils.m_43575_(ammo);
        }
        // Any part other than 0 or 1 gets the fletching color.
        return part == 0 ? VANILLA_HEAD : (part == 1 ? VANILLA_SHAFT : VANILLA_FLETCHING);
    }

}
