/*
 * Derives an item's traits from the materials of its parts and offers helpers built on that set.
 * materials() picks the relevant part getters by item type, of() maps each material through
 * Trait.of, and has(), defensiveCounts() and adjustWear() all recompute the set from the stack on
 * each call. Defensive helpers collect intact armor and shields from an entity to count how many
 * pieces carry each trait. encode/decode convert a trait set to and from a comma-separated list of
 * constant names.
 */
package com.torrarel.trait;

import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelLongbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.modifier.Modifier;
import com.torrarel.modifier.Modifiers;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.ranged.FletchingVariant;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Resolves an item's traits from the materials of its parts.
 */
public final class Traits {

    /**
     * Static helpers only; no instances.
     */
    private Traits() {
    }

    /** The non-null part materials of the item, depending on its type. */
    public static List<TorrarelMaterial> materials(ItemStack stack) {
        // Capacity 4 covers the largest branch, tools with four parts.
        List<TorrarelMaterial> out = new ArrayList<>(4);
        // An empty stack yields an empty list, so every downstream helper sees no traits for it.
        if (stack.m_41619_()) {
            return out;
        }
        // The branches are exclusive and tested in this order; an item matching none (vanilla
        // items, for instance) yields an empty list.
        if (stack.m_41720_() instanceof ToolItem) {
            add(out,
                    ToolItem.getHeadMaterial(stack),
                    ToolItem.getPlateMaterial(stack),
                    ToolItem.getRodMaterial(stack),
                    ToolItem.getBindingMaterial(stack));
        } else if (stack.m_41720_() instanceof ArmorPieceItem) {
            add(out,
                    ArmorPieceItem.getCoreMaterial(stack),
                    ArmorPieceItem.getPlatesMaterial(stack),
                    ArmorPieceItem.getTrimMaterial(stack));
        } else if (stack.m_41720_() instanceof TorrarelShieldItem) {
            add(out,
                    TorrarelShieldItem.getCoreMaterial(stack),
                    TorrarelShieldItem.getPlatesMaterial(stack),
                    TorrarelShieldItem.getRimMaterial(stack));
        } else if (stack.m_41720_() instanceof TorrarelCrossbowItem) {
            // with powder loaded the mechanism contributes no trait
            add(out,
                    TorrarelCrossbowItem.getProdMaterial(stack),
                    TorrarelCrossbowItem.getStockMaterial(stack),
                    TorrarelCrossbowItem.hasPowder(stack)
                            ? null
                            : TorrarelCrossbowItem.getMechanismMaterial(stack));
        } else if (stack.m_41720_() instanceof TorrarelBowItem) {
            // Longbows reach the inner check only because they also pass the TorrarelBowItem test,
            // adding a third material after the two limbs.
            add(out,
                    TorrarelBowItem.getUpperLimbMaterial(stack),
                    TorrarelBowItem.getLowerLimbMaterial(stack));
            if (stack.m_41720_() instanceof TorrarelLongbowItem) {
                add(out, TorrarelLongbowItem.getHeadpieceMaterial(stack));
            }
        } else if (stack.m_41720_() instanceof TorrarelArrowItem) {
            // a head or shaft with a special contributes no material trait
            add(out,
                    ArrowSpecial.head(stack) == null ? TorrarelArrowItem.getHeadMaterial(stack) : null,
                    ArrowSpecial.shaft(stack) == null ? TorrarelArrowItem.getShaftMaterial(stack) : null);
        }
        return out;
    }

    /**
     * Null materials are dropped here, so callers can pass conditional nulls (powder-loaded
     * mechanism, special arrow parts) without checks.
     */
    private static void add(List<TorrarelMaterial> out, TorrarelMaterial... materials) {
        for (TorrarelMaterial m : materials) {
            if (m != null) {
                out.add(m);
            }
        }
    }

    /** All traits of the item. */
    public static EnumSet<Trait> of(ItemStack stack) {
        // Using a set collapses duplicates: a tool with an iron head and iron binding still has
        // MAGNETISCH once.
        EnumSet<Trait> set = EnumSet.noneOf(Trait.class);
        for (TorrarelMaterial m : materials(stack)) {
            Trait t = Trait.of(m);
            if (t != null) {
                set.add(t);
            }
        }
        // arrows with the RANKE fletching also regrow
        if (stack.m_41720_() instanceof TorrarelArrowItem
                && FletchingVariant.of(stack) == FletchingVariant.RANKE) {
            // Added regardless of materials, so such an arrow regrows even with no wood part.
            set.add(Trait.NACHWACHSEND);
        }
        return set;
    }

    /** Whether the item has a specific trait. */
    public static boolean has(ItemStack stack, Trait trait) {
        // Rebuilds the whole trait set on every call; callers checking several traits on one stack
        // may prefer of() once.
        return of(stack).contains(trait);
    }

    /** Whether the stack is an armor piece or shield, for which the armor variants of the traits apply. */
    public static boolean isArmorSide(ItemStack stack) {
        return stack.m_41720_() instanceof ArmorPieceItem
                || stack.m_41720_() instanceof TorrarelShieldItem;
    }

    /** Wear fraction of the item - 0 = undamaged, 1 = fully worn. */
    public static float wear(ItemStack stack) {
        // Example: max durability 100 and damage 25 give 0.25. Non-damageable items report max 0
        // and count as unworn; min() caps the fraction at 1.
        int max = stack.m_41776_();
        if (max <= 0) {
            return 0.0F;
        }
        return Math.min(1.0F, (float) stack.m_41773_() / max);
    }

    /** Durability cost after the Superhard and obsidian reductions. */
    public static int adjustWear(ItemStack stack, int amount) {
        // Zero or negative amounts (repairs or no-ops) pass through untouched.
        if (amount <= 0) {
            return amount;
        }
        boolean superhart = has(stack, Trait.SUPERHART);
        // Each obsidian modifier level adds 20% chance to skip a point, capped at 60% from level 3
        // upward.
        float reinforced = Math.min(0.6F, 0.2F * Modifiers.level(stack, Modifier.OBSIDIAN));
        if (!superhart && reinforced <= 0.0F) {
            return amount;
        }
        // Each point of wear is rolled separately. Example with Superhard and obsidian level 2: a
        // point is kept with chance 0.5 × 0.6 = 0.3, so 10 points cost about 3. Results range from
        // 0 to amount.
        int kept = 0;
        ThreadLocalRandom random = ThreadLocalRandom.current();
        for (int i = 0; i < amount; i++) {
            if ((!superhart || random.nextBoolean())
                    && !(reinforced > 0.0F && random.nextFloat() < reinforced)) {
                kept++;
            }
        }
        return kept;
    }

    /** The not broken armor pieces a defender wears and shields it holds. */
    public static List<ItemStack> defensiveStacks(LivingEntity entity) {
        // Capacity 6 fits four armor slots plus both hands.
        List<ItemStack> out = new ArrayList<>(6);
        for (EquipmentSlot slot : new EquipmentSlot[]{
                EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack s = entity.m_6844_(slot);
            if (s.m_41720_() instanceof ArmorPieceItem && !ArmorPieceItem.isBroken(s)) {
                out.add(s);
            }
        }
        // Main hand then offhand; a shield in each hand is added twice and counts as two pieces.
        for (ItemStack s : new ItemStack[]{entity.m_21205_(), entity.m_21206_()}) {
            if (s.m_41720_() instanceof TorrarelShieldItem && !TorrarelShieldItem.isBroken(s)) {
                out.add(s);
            }
        }
        return out;
    }

    /** Defensive traits of a defender with the number of carrying pieces/shields. */
    public static Map<Trait, Integer> defensiveCounts(LivingEntity entity) {
        // Example: helmet and boots both with ZORN give ZORN → 2. A single piece counts a trait
        // once even if several of its parts share the material, because of() returns a set.
        Map<Trait, Integer> counts = new EnumMap<>(Trait.class);
        for (ItemStack s : defensiveStacks(entity)) {
            for (Trait t : of(s)) {
                counts.merge(t, 1, Integer::sum);
            }
        }
        return counts;
    }

    /** Compact comma separated form of the trait names. */
    public static String encode(EnumSet<Trait> traits) {
        // Uses enum constant names, not display names, in declaration order, so the result
        // round-trips through decode.
        StringBuilder sb = new StringBuilder();
        for (Trait t : traits) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(t.name());
        }
        return sb.toString();
    }

    public static EnumSet<Trait> decode(String text) {
        EnumSet<Trait> set = EnumSet.noneOf(Trait.class);
        // Null or empty text decodes to an empty set rather than failing.
        if (text == null || text.isEmpty()) {
            return set;
        }
        // Names are matched exactly, so spaces around commas or a renamed constant make that entry
        // fail.
        for (String part : text.split(",")) {
            try {
                // Unknown names, including empty pieces from doubled commas, throw
                // IllegalArgumentException and are skipped, so the rest of the list still loads.
                set.add(Trait.valueOf(part));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return set;
    }
}
