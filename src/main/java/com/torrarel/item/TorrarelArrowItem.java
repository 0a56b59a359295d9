/*
 * Stores an arrow's head and shaft materials as TorrarelMaterial constant names in the stack tag
 * and treats item durability as an ammo pool of 3 points per shot. assemble writes both tags and
 * readMaterial reads them back, and getMaxDamage derives the pool from the two materials through
 * RangedAssembly and ArrowSpecial's durability factor. consumeShot spends wear and refundAmmo
 * gives 3 points back, preferring to top up a matching used arrow over adding a new one.
 * damageItem clamps damage at the maximum so an emptied arrow stays in the inventory, and the name
 * and tooltip are built from the same tags.
 */
package com.torrarel.item;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.ranged.FletchingVariant;
import com.torrarel.ranged.RangedAssembly;
import com.torrarel.registry.ModItems;
import com.torrarel.trait.Traits;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * An assembled arrow. The head and shaft materials travel on the stack's tag.
 *
 * <p>Durability is the ammo supply: each shot wears 3 points, and an arrow whose
 * durability is used up can no longer be shot but does not break.
 */
public class TorrarelArrowItem extends Item {

    /**
     * These keys hold TorrarelMaterial constant names. Renaming a constant makes existing arrows
     * read as missing that material.
     */
    private static final String TAG_HEAD_MATERIAL  = "HeadMaterial";
    private static final String TAG_SHAFT_MATERIAL = "ShaftMaterial";

    public TorrarelArrowItem(Item.Properties props) {
        super(props);
    }

    /** Assembles an arrow from a head and a shaft material. */
    public static ItemStack assemble(TorrarelMaterial head, TorrarelMaterial shaft) {
        // The item is always ModItems.ARROW, whichever Item instance calls this.
        ItemStack stack = new ItemStack(ModItems.ARROW.get());
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(TAG_HEAD_MATERIAL, head.name());
        tag.m_128359_(TAG_SHAFT_MATERIAL, shaft.name());
        return stack;
    }

    @Nullable
    public static TorrarelMaterial getHeadMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_HEAD_MATERIAL);
    }

    @Nullable
    public static TorrarelMaterial getShaftMaterial(ItemStack stack) {
        return readMaterial(stack, TAG_SHAFT_MATERIAL);
    }

    @Nullable
    private static TorrarelMaterial readMaterial(ItemStack stack, String key) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(key)) return null;
        try {
            return TorrarelMaterial.valueOf(tag.m_128461_(key));
        } catch (IllegalArgumentException ignored) {
            // Unknown material name: treated as missing.
            return null;
        }
    }

    // ── Durability as "shots" ───────────────────────────────────────────────

    @Override
    public int getMaxDamage(ItemStack stack) {
        TorrarelMaterial head = getHeadMaterial(stack);
        TorrarelMaterial shaft = getShaftMaterial(stack);
        // Without both materials the arrow falls back to the base item's maximum durability.
        if (head == null || shaft == null) return super.getMaxDamage(stack);
        // The floor of 3 guarantees at least one shot; e.g. a durability of 2 scaled by a factor
        // of 0.5 rounds to 1 and is raised to 3.
        return Math.max(3,
                Math.round(RangedAssembly.computeDurability(head, shaft) * ArrowSpecial.durabilityFactor(stack)));
    }

    /** Shots left on this arrow. */
    public static int getShots(ItemStack stack) {
        // Integer division drops partial shots: maximum 20 with damage 5 leaves 15, which is 5
        // shots, while 2 points left gives 0. The max(0, …) guards against damage above the
        // maximum.
        return Math.max(0, (stack.m_41776_() - stack.m_41773_()) / 3);
    }

    public static boolean hasAmmo(ItemStack stack) {
        // Needs a full shot, so an arrow with 1 or 2 points left reports no ammo even though
        // isEmpty is still false.
        return stack.m_41720_() instanceof TorrarelArrowItem && getShots(stack) >= 1;
    }

    public static boolean isEmpty(ItemStack stack) {
        return stack.m_41773_() >= stack.m_41776_();
    }

    /** Spends one shot. */
    public static void consumeShot(ItemStack stack) {
        // The base wear of 3 may be changed by Traits.adjustWear, and the min clamp stops damage
        // from passing the maximum, so shots never drive the arrow to break.
        int wear = Traits.adjustWear(stack, 3);
        stack.m_41721_(Math.min(stack.m_41773_() + wear, stack.m_41776_()));
    }

    /**
     * Gives one shot back: a used arrow in the player's inventory with the same head,
     * shaft, fletching and special gets one shot refunded; if there is none, a fresh
     * arrow of that recipe holding a single shot is added.
     *
     * @return {@code false} if {@code template} has no readable materials or the fresh
     *         arrow could not be added to the inventory
     */
    public static boolean refundAmmo(Player player, ItemStack template) {
        TorrarelMaterial head = getHeadMaterial(template);
        TorrarelMaterial shaft = getShaftMaterial(template);
        if (head == null || shaft == null) return false;
        Inventory inv = player.m_150109_();
        // Slots are scanned in order and the first match wins; undamaged arrows are skipped
        // because they have nothing to refund.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (!(s.m_41720_() instanceof TorrarelArrowItem)) continue;
            if (s.m_41773_() <= 0) continue;
            // Materials come back as enum constants, so identity comparison is enough.
            if (getHeadMaterial(s) != head || getShaftMaterial(s) != shaft) continue;
            if (FletchingVariant.of(s) != FletchingVariant.of(template)) continue;
            if (!ArrowSpecial.same(s, template)) continue;
            // A flat 3 points are refunded even if trait-adjusted wear spent a different amount,
            // clamped so damage never goes below 0.
            s.m_41721_(Math.max(0, s.m_41773_() - 3));
            return true;
        }
        ItemStack fresh = assemble(head, shaft);
        FletchingVariant.of(template).writeTo(fresh);
        ArrowSpecial.copy(template, fresh);
        // Set after copying fletching and special, because the maximum durability read here can
        // depend on ArrowSpecial.durabilityFactor; a maximum of 30 gives damage 27, leaving
        // exactly one shot.
        fresh.m_41721_(Math.max(0, fresh.m_41776_() - 3));
        // The refund fails, returning false, when the inventory cannot take the new stack.
        return inv.m_36054_(fresh);
    }

    // ── Damage handling: an emptied arrow does not break ────────────────────

    @Override
    public <T extends LivingEntity> int damageItem(
            ItemStack stack, int amount, T entity,
            Consumer<T> onBroken) {
        // Damage that would reach or pass the maximum is pinned to the maximum, and 0 is returned
        // so no further damage is applied and onBroken is never invoked.
        if (stack.m_41773_() + amount >= stack.m_41776_()) {
            stack.m_41721_(stack.m_41776_());
            return 0;
        }
        return amount;
    }

    /**
     * Once empty the arrow stops counting as damageable.
     */
    @Override public boolean isDamageable(ItemStack stack) { return !isEmpty(stack); }
    /**
     * True as soon as any durability has been used.
     */
    @Override public boolean m_142522_(ItemStack stack) { return stack.m_41773_() > 0; }

    /** No item repairs an arrow. */
    @Override
    public boolean m_6832_(ItemStack toRepair, ItemStack repair) { return false; }

    // ── Name ────────────────────────────────────────────────────────────────

    @Override
    public Component m_7626_(ItemStack stack) {
        TorrarelMaterial head = getHeadMaterial(stack);
        ArrowSpecial special = ArrowSpecial.head(stack);
        // A head special's name takes priority over the head material's; with neither present the
        // name is plain "Arrow".
        String baseName = special != null ? special.getDisplayName() + " Arrow"
                        : head != null ? head.getDisplayName() + " Arrow"
                        : "Arrow";
        ArrowSpecial shaftSpecial = ArrowSpecial.shaft(stack);
        if (shaftSpecial != null) baseName += " (" + shaftSpecial.getDisplayName() + ")";
        return Component.m_237113_(baseName);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level,
                        List<Component> lines, TooltipFlag flag) {
        TorrarelMaterial head = getHeadMaterial(stack);
        TorrarelMaterial shaft = getShaftMaterial(stack);
        // Arrows missing either material get no tooltip lines at all.
        if (head == null || shaft == null) return;

        int shots = getShots(stack);
        int maxShots = stack.m_41776_() / 3;
        // The colour bands use integer quarters: with 10 max shots, 10/4 = 2, so 1–2 shots show
        // gold, 0 red, and 3 or more green.
        ChatFormatting shotColor = shots <= 0 ? ChatFormatting.RED
                : shots <= maxShots / 4 ? ChatFormatting.GOLD
                : ChatFormatting.GREEN;
        lines.add(Component.m_237113_("Ammo: ").m_130940_(ChatFormatting.GRAY)
                .m_7220_(Component.m_237113_(shots + " / " + maxShots + " shots").m_130940_(shotColor)));
        if (shots <= 0) {
            lines.add(Component.m_237113_("Empty - pick it up or repair it to shoot again")
                    .m_130940_(ChatFormatting.RED));
        }

        lines.add(Component.m_237113_("Tip damage: " + head.getAttack()).m_130940_(ChatFormatting.GRAY));
        ArrowSpecial headSpecial = ArrowSpecial.head(stack);
        ArrowSpecial shaftSpecial = ArrowSpecial.shaft(stack);
        lines.add(Component.m_237113_("Tip: " + (headSpecial != null ? headSpecial.getDisplayName() : head.getDisplayName())
                        + "  Shaft: " + (shaftSpecial != null ? shaftSpecial.getDisplayName() : shaft.getDisplayName()))
                .m_130940_(ChatFormatting.DARK_GRAY));
        // A head special's description takes priority over the built-in slime and echo tip lines.
        if (headSpecial != null) {
            lines.add(Component.m_237113_("Tip: " + headSpecial.describe())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        } else if (head == TorrarelMaterial.SLIME) {
            lines.add(Component.m_237113_("Slime tip: bounces once, strong knockback")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        } else if (head == TorrarelMaterial.ECHO) {
            lines.add(Component.m_237113_("Echo tip: pierces targets, breaks shields")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        if (shaftSpecial != null) {
            lines.add(Component.m_237113_("Shaft: " + shaftSpecial.describe())
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
        }
        lines.add(Component.m_237113_("Fletching: " + FletchingVariant.of(stack).describe())
                .m_130940_(ChatFormatting.DARK_GRAY));
    }
}
