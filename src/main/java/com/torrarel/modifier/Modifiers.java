package com.torrarel.modifier;

import com.torrarel.EmberConfig;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.SpellCrystalItem;
import com.torrarel.item.ToolItem;
import com.torrarel.leveling.GearLevels;
import com.torrarel.registry.ModItems;
import com.torrarel.spell.Spell;
import com.torrarel.spell.Spells;
import com.torrarel.tool.ToolType;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.jetbrains.annotations.Nullable;

/**
 * Smithing modifiers, stored per item in the compound NBT key
 * "TorrarelModifiers": {@code [modifierId]} -> {Level, Progress}.
 * <ul>
 *   <li>Materials add progress toward the modifier's cost per level; the
 *       leftover carries over to the next level.</li>
 *   <li>Free slots (base 3 + extra slots + gear level, except on the staff)
 *       decide whether a NEW modifier type fits; levelling up an existing
 *       one never needs a slot.</li>
 * </ul>
 */
public final class Modifiers {

    private Modifiers() {}

    // ---- what an item can hold modifiers as ----------------------------------

    public enum Kind {
        TOOL, WEAPON, BOW, CROSSBOW, ARMOR, SHIELD;

        public boolean melee() {
            return this == TOOL || this == WEAPON;
        }
    }

    public static final EnumSet<Kind> ALL_KINDS = EnumSet.allOf(Kind.class);
    public static final EnumSet<Kind> HANDHELD =
            EnumSet.of(Kind.TOOL, Kind.WEAPON, Kind.BOW, Kind.CROSSBOW);
    public static final EnumSet<Kind> NOT_SHIELD =
            EnumSet.of(Kind.TOOL, Kind.WEAPON, Kind.BOW, Kind.CROSSBOW, Kind.ARMOR);

    /** How an item participates: tools with a mineable tag (or no tool type)
     *  are TOOL, tools without one are WEAPON, the rest their own kind. */
    @Nullable
    public static Kind kindOf(ItemStack stack) {
        if (stack.m_41619_()) return null;
        if (stack.m_41720_() instanceof ToolItem) {
            ToolType type = ToolItem.getToolType(stack);
            // A tool without a tool type counts as TOOL.
            return type != null && type.getMineableTag() == null ? Kind.WEAPON : Kind.TOOL;
        }
        if (stack.m_41720_() instanceof TorrarelCrossbowItem) return Kind.CROSSBOW;
        if (stack.m_41720_() instanceof TorrarelBowItem) return Kind.BOW;
        if (stack.m_41720_() instanceof ArmorPieceItem) return Kind.ARMOR;
        if (stack.m_41720_() instanceof TorrarelShieldItem) return Kind.SHIELD;
        return null;
    }

    // ---- stored state ----------------------------------------------------------

    public static final String TAG = "TorrarelModifiers";
    public static final String TAG_EXTRA_SLOTS = "TorrarelExtraSlots";
    public static final String TAG_PRIMAL_SPARK = "TorrarelPrimalSpark";

    private static final String KEY_LEVEL = "Level";
    private static final String KEY_PROGRESS = "Progress";

    public static final int BASE_SLOTS = 3;

    /** Applied modifiers: modifier -> {level, progress}. */
    public static Map<Modifier, int[]> all(ItemStack stack) {
        Map<Modifier, int[]> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG)) return out;
        CompoundTag mods = tag.m_128469_(TAG);
        for (Modifier m : Modifier.values()) {
            // Only ids that match a Modifier are read, and the map follows enum order.
            if (mods.m_128441_(m.getId())) {
                CompoundTag e = mods.m_128469_(m.getId());
                out.put(m, new int[]{e.m_128451_(KEY_LEVEL), e.m_128451_(KEY_PROGRESS)});
            }
        }
        return out;
    }

    public static int level(ItemStack stack, Modifier modifier) {
        CompoundTag tag = stack.m_41783_();
        // An absent modifier entry reads as level 0.
        return tag == null || !tag.m_128441_(TAG) ? 0
                : tag.m_128469_(TAG).m_128469_(modifier.getId()).m_128451_(KEY_LEVEL);
    }

    public static int progress(ItemStack stack, Modifier modifier) {
        CompoundTag tag = stack.m_41783_();
        return tag == null || !tag.m_128441_(TAG) ? 0
                : tag.m_128469_(TAG).m_128469_(modifier.getId()).m_128451_(KEY_PROGRESS);
    }

    public static int usedSlots(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Counts every key under TAG, including any id no Modifier matches.
        return tag == null ? 0 : tag.m_128469_(TAG).m_128440_();
    }

    public static int totalSlots(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // The staff gets no slots from gear level. Example: 3 base + 1 slot item + 2 spark + gear
        // level 4 gives 10 slots.
        int levelSlots = Spells.isStaff(stack) ? 0
                : GearLevels.level(stack);
        return BASE_SLOTS
                + (tag == null ? 0 : tag.m_128451_(TAG_EXTRA_SLOTS))
                + levelSlots;
    }

    // ---- applying --------------------------------------------------------------

    /** Does this stack act as modifier material when applied? */
    public static boolean isModifierItem(ItemStack stack) {
        return !stack.m_41619_() && (stack.m_150930_(Items.f_42686_)
                || stack.m_150930_(ModItems.PRIMAL_SPARK.get())
                || Modifier.byItem(stack.m_41720_()) != null
                || SpellCrystalItem.getSpell(stack) != null);
    }

    /**
     * Result of one application attempt. {@code stack} is the item after
     * the modifier; {@code consumed} the number of input items used up
     * (0 = unchanged). On failure {@code stack} is empty and {@code error}
     * explains why.
     */
    public record Result(ItemStack stack, int consumed, @Nullable String error) {
        /**
         * An empty input yields consumed 0, which counts as not ok even though error is null.
         */
        public boolean ok() { return error == null && consumed > 0; }

        static Result fail(String error) { return new Result(ItemStack.f_41583_, 0, error); }
    }

    /**
     * Applies one modifier input onto the target: the slot item (+1 slot),
     * primal spark (+2 slots, once per item), spell crystal (on the staff)
     * or modifier material (progress).
     */
    public static Result apply(ItemStack target, ItemStack input) {
        // Returns the original target rather than a copy, with nothing consumed.
        if (input.m_41619_()) return new Result(target, 0, null);
        Kind kind = kindOf(target);
        if (kind == null) return Result.fail("Cannot hold modifiers");
        // Work on a one-item copy so the caller's stack stays untouched; the result always has
        // count 1.
        ItemStack result = target.m_41777_();
        result.m_41764_(1);
        CompoundTag tag = result.m_41784_();

        if (input.m_150930_(Items.f_42686_)) {
            // The slot item has no cap: every one applied adds one more slot.
            tag.m_128405_(TAG_EXTRA_SLOTS, tag.m_128451_(TAG_EXTRA_SLOTS) + 1);
            return new Result(result, 1, null);
        }

        if (input.m_150930_(ModItems.PRIMAL_SPARK.get())) {
            // The flag, not the slot count, limits the spark to once per item.
            if (tag.m_128471_(TAG_PRIMAL_SPARK)) return Result.fail("Already holds a Primal Spark");
            tag.m_128379_(TAG_PRIMAL_SPARK, true);
            tag.m_128405_(TAG_EXTRA_SLOTS, tag.m_128451_(TAG_EXTRA_SLOTS) + 2);
            return new Result(result, 1, null);
        }

        // spell crystals on the staff are handled by the spell system
        Spell spell = SpellCrystalItem.getSpell(input);
        // A crystal on anything but the staff falls through to the modifier lookup, so a crystal
        // that is also no modifier material gets the spell-specific message.
        if (spell != null && Spells.isStaff(target)) {
            return Spells.apply(target, input, spell);
        }

        Modifier modifier = Modifier.byItem(input.m_41720_(), kind);
        if (modifier == null) {
            return Result.fail(spell != null ? "Spells only fit on the Magic Staff" : "Not a modifier");
        }
        // Checked only when the modifier fits the kind, so on a wrong kind the general category
        // message below wins.
        if (modifier == Modifier.ERNTE && modifier.appliesTo(kind) && !Modifier.isHarvestTool(target)) {
            return Result.fail("Only fits on scythe, sickle and mattock");
        }
        if (!modifier.appliesTo(kind)) {
            String category;
            switch (kind) {
                case WEAPON -> category = "weapons";
                case BOW, CROSSBOW -> category = "bows";
                case ARMOR -> category = "armor";
                case SHIELD -> category = "shields";
                default -> category = "this item";
            }
            return Result.fail("Does not fit on " + category);
        }
        if (kind == Kind.ARMOR && modifier.getArmorSlot() != null
                && ((ArmorItem) target.m_41720_()).m_40402_() != modifier.getArmorSlot()) {
            return Result.fail("Only for "
                    + (modifier.getArmorSlot() == EquipmentSlot.HEAD ? "helmets" : "boots"));
        }
        Modifier conflict = modifier.getConflict();
        if (conflict != null && all(target).containsKey(conflict)) {
            return Result.fail("Incompatible with " + conflict.getDisplayName(kind));
        }

        int max = modifier.getMaxLevel(kind);
        int level = level(target, modifier);
        int progress = progress(target, modifier);
        // Tested before the slot check, so a maxed modifier reports "maximum" even when no slots
        // are free.
        if (level >= max) {
            return Result.fail(modifier.getDisplayName(kind) + " is already at maximum");
        }

        // Only a new modifier takes a slot; levelling an existing one never fails here.
        boolean isNew = !all(target).containsKey(modifier);
        if (isNew && usedSlots(target) >= totalSlots(target)) {
            return Result.fail("No free modifier slots");
        }

        // consume only the items needed to reach the max level (at least one),
        // limited by the input stack — never overshoot
        int cost = modifier.getCostPerLevel();
        int worth = modifier.worthOf(input.m_41720_());
        int points = level * cost + progress;
        int missing = max * cost - points;
        // Rounds the item count up, so the last item may overshoot; that surplus is dropped by the
        // clamp on the next line.
        int items = Math.min(input.m_41613_(), (missing + worth - 1) / worth);
        points = Math.min(max * cost, points + items * worth);
        int newLevel = points / cost;
        int newProgress = newLevel >= max ? 0 : points % cost; // carry over or finish whole

        CompoundTag mods = tag.m_128469_(TAG);
        CompoundTag entry = new CompoundTag();
        entry.m_128405_(KEY_LEVEL, newLevel);
        entry.m_128405_(KEY_PROGRESS, newProgress);
        mods.m_128365_(modifier.getId(), entry);
        // Stored back so that a compound read on the line above without an existing entry ends up
        // in the tag.
        tag.m_128365_(TAG, mods);
        return new Result(result, items, null);
    }

    // ---- effect lookups --------------------------------------------------------

    public static int maxDamage(ItemStack stack, int base) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(TAG)) return base;
        // Example: base 250 with DIAMANT 1 and SMARAGD 2 gives (250 + 500) * 2 = 1500. The result
        // is never below 1, and an item without modifiers keeps its base.
        float value = base + 500 * level(stack, Modifier.DIAMANT);
        value *= 1.0F + 0.5F * level(stack, Modifier.SMARAGD);
        return Math.max(1, Math.round(value));
    }

    /** Redstone on armor: movement speed bonus per level. */
    public static float armorSpeedBonus(ItemStack stack) {
        return kindOf(stack) == Kind.ARMOR
                ? 0.02F * level(stack, Modifier.REDSTONE) : 0f;
    }

    /** Whether the modifier can go on this item, including the armor slot restriction. */
    public static boolean fits(ItemStack target, Modifier modifier) {
        Kind kind = kindOf(target);
        if (kind == null || !modifier.appliesTo(kind, target)) return false;
        return kind != Kind.ARMOR || modifier.getArmorSlot() == null
                || !(target.m_41720_() instanceof ArmorItem armor) || armor.m_40402_() == modifier.getArmorSlot();
    }

    public static int armorPlating(ItemStack stack) {
        return kindOf(stack) == Kind.ARMOR ? level(stack, Modifier.SHULKER) : 0;
    }

    public static float armorKnockbackResistance(ItemStack stack) {
        return kindOf(stack) == Kind.ARMOR ? 0.05F * level(stack, Modifier.KOLBEN) : 0f;
    }

    /** Armor protection points from the modifiers against one damage source. */
    public static int protectionPoints(ItemStack stack, DamageSource source) {
        if (kindOf(stack) != Kind.ARMOR) return 0;
        // Sources with this tag get no modifier protection at all.
        if (source.m_269533_(DamageTypeTags.f_268413_)) return 0;
        int points = 0;
        // QUARZ protects against every source outside this tag. The tag-specific bonuses below
        // stack with it; for example QUARZ 2 plus LOHE 1 on a matching source gives 4.
        if (!source.m_269533_(DamageTypeTags.f_268738_)) {
            points += level(stack, Modifier.QUARZ);
        }
        if (source.m_269533_(DamageTypeTags.f_268745_)) {
            points += 2 * level(stack, Modifier.LOHE);
        }
        if (source.m_269533_(DamageTypeTags.f_268415_)) {
            points += 2 * level(stack, Modifier.SCHWARZPULVER);
        }
        if (source.m_269533_(DamageTypeTags.f_268524_)) {
            points += 2 * level(stack, Modifier.PFEIL);
        }
        if (source.m_269533_(DamageTypeTags.f_268549_)) {
            points += 3 * level(stack, Modifier.FEDER);
        }
        return points;
    }

    /** Redstone on weapons: attack speed bonus per level. */
    public static float attackSpeedBonus(ItemStack stack) {
        return kindOf(stack) == Kind.WEAPON
                ? 0.05F * level(stack, Modifier.REDSTONE) : 0f;
    }

    /** Redstone as a mining modifier: multiplicative mining speed factor. */
    public static float miningSpeedFactor(ItemStack stack) {
        // Applies to any kind. Example: REDSTONE 3 gives 1.6.
        return 1f + 0.2F * level(stack, Modifier.REDSTONE);
    }

    /** Diamond: each level raises the mining level by one. */
    public static int miningLevelBonus(ItemStack stack) {
        return level(stack, Modifier.DIAMANT);
    }

    /** Redstone on bows and crossbows: a factor below 1 shortens the draw time. */
    public static float drawTimeFactor(ItemStack stack) {
        // Example: REDSTONE 2 gives 0.84.
        return 1f - 0.08F * level(stack, Modifier.REDSTONE);
    }

    /** Quartz: flat attack bonus, 0 without the modifier. */
    public static float attackBonus(ItemStack stack) {
        int level = level(stack, Modifier.QUARZ);
        // Example: level 1 gives 1.0 and level 3 gives 2.0.
        return level <= 0 ? 0f
                : 0.5F * level + 0.5F;
    }

    /** Ranged damage bonus, the same as the quartz attack bonus. */
    public static float rangedDamageBonus(ItemStack stack) {
        return attackBonus(stack);
    }

    // ---- vanilla enchantments and the modifier path ----------------------------

    /**
     * Config "block vanilla enchantments": when set, vanilla enchantment levels are
     * reported as zero and only the modifier bonus (see {@link #enchantBonus}) counts.
     */
    public static boolean enchantsBlocked() {
        return EmberConfig.blockVanillaEnchantments();
    }

    /**
     * Effective enchantment level: the modifier bonus from {@link #enchantBonus}, plus
     * the actual vanilla level unless enchants are blocked.
     */
    public static int enchantLevel(ItemStack stack, Enchantment enchantment) {
        int bonus = enchantBonus(stack, enchantment);
        // The modifier bonus is added on top of the stored vanilla level, not used instead of it.
        return enchantsBlocked() ? bonus : bonus + EnchantmentHelper
                .getTagEnchantmentLevel(enchantment, stack);
    }

    /**
     * All vanilla enchantments as consumers should see them: the stored map (empty when
     * blocked) with the modifier bonus of the HOOKED enchantments merged in.
     */
    public static Map<Enchantment, Integer> allEnchants(ItemStack stack) {
        // Copied so the merge below never writes into the map read from the stack.
        Map<Enchantment, Integer> base = enchantsBlocked()
                ? new LinkedHashMap<>()
                : new LinkedHashMap<>(
                        EnchantmentHelper.m_44882_(stack.m_41785_()));
        return withEnchantBonus(stack, base);
    }

    /**
     * Whether a vanilla enchantment may be applied to this item. BREAKABLE and
     * VANISHABLE always pass, as do weapon enchantments on weapons and digger
     * enchantments on tools; otherwise the matching vanilla tool decides.
     */
    public static boolean toolAcceptsEnchantment(ItemStack stack, Enchantment enchantment) {
        var category = enchantment.f_44672_;
        // These categories pass before the item kind is looked at, so they also pass on items
        // kindOf rejects.
        if (category == EnchantmentCategory.BREAKABLE
                || category == EnchantmentCategory.VANISHABLE) {
            return true;
        }
        Kind kind = kindOf(stack);
        if (kind == Kind.WEAPON && category == EnchantmentCategory.WEAPON
                || kind == Kind.TOOL && category == EnchantmentCategory.DIGGER) {
            return true;
        }
        ItemStack proxy = vanillaProxy(stack);
        // Without a proxy, any enchantment not accepted above is refused.
        return proxy != null && (enchantment.m_6081_(proxy) || enchantment.canApplyAtEnchantingTable(proxy));
    }

    /** A vanilla item matching the tool's mineable tag, or null when there is none. */
    @Nullable
    private static ItemStack vanillaProxy(ItemStack tool) {
        ToolType type = ToolItem.getToolType(tool);
        if (type == null) return null;
        var mineable = type.getMineableTag();
        // A tool type without a mineable tag falls back to this item; an unrecognised tag gives
        // null.
        if (mineable == null) return new ItemStack(Items.f_42388_);
        if (mineable == BlockTags.f_144282_)
            return new ItemStack(Items.f_42390_);
        if (mineable == BlockTags.f_144280_)
            return new ItemStack(Items.f_42391_);
        if (mineable == BlockTags.f_144283_)
            return new ItemStack(Items.f_42389_);
        if (mineable == BlockTags.f_144281_)
            return new ItemStack(Items.f_42392_);
        return null;
    }

    /**
     * Enchantment level granted by a modifier on this item — 0 when the item holds no
     * modifiers or no modifier governs that enchantment for its kind.
     */
    public static int enchantBonus(ItemStack stack, Enchantment enchantment) {
        Kind kind = kindOf(stack);
        CompoundTag tag = stack.m_41783_();
        // An item with no modifier compound gets no bonus, even for a modifier that would govern
        // the enchantment.
        if (kind == null || tag == null || !tag.m_128441_(TAG)) return 0;
        Modifier source = sourceFor(kind, enchantment);
        return source == null ? 0 : level(stack, source);
    }

    /**
     * The modifier that governs {@code enchantment} on an item of kind {@code kind},
     * or {@code null} when no modifier owns that enchantment there.
     */
    @Nullable
    private static Modifier sourceFor(Kind kind, Enchantment enchantment) {
        // Checked before the kind branches, so this enchantment maps to LAPIS on every kind,
        // including bows, crossbows and shields.
        if (enchantment == Enchantments.f_44982_) return Modifier.LAPIS;
        if (kind == Kind.ARMOR) {
            if (enchantment == Enchantments.f_44970_) return Modifier.KUGELFISCH;
            if (enchantment == Enchantments.f_44971_) return Modifier.PRISMARIN;
            return null;
        }
        // Bows, crossbows and shields reach this point and get null for everything except the
        // first enchantment.
        if (kind.melee()) {
            if (enchantment == Enchantments.f_44987_) return Modifier.LAPIS;
            if (enchantment == Enchantments.f_44981_) return Modifier.LOHE;
            if (enchantment == Enchantments.f_44980_) return Modifier.KOLBEN;
            if (enchantment == Enchantments.f_44985_) return Modifier.SCHWAMM;
        }
        return null;
    }

    /** Every enchantment a modifier can grant. */
    private static final Enchantment[] HOOKED = {
            Enchantments.f_44982_,
            Enchantments.f_44987_, Enchantments.f_44981_, Enchantments.f_44980_,
            Enchantments.f_44985_, Enchantments.f_44970_, Enchantments.f_44971_,
    };

    /**
     * The given enchantments with the modifier bonus of the hooked enchantments added
     * on top; returns {@code base} unchanged when the item holds no modifiers.
     */
    public static Map<Enchantment, Integer> withEnchantBonus(
            ItemStack stack, Map<Enchantment, Integer> base) {
        CompoundTag tag = stack.m_41783_();
        // Returns the same instance the caller passed in; otherwise a new map is returned.
        if (tag == null || !tag.m_128441_(TAG)) return base;
        Map<Enchantment, Integer> out = new LinkedHashMap<>(base);
        for (Enchantment e : HOOKED) {
            int bonus = enchantBonus(stack, e);
            // The bonus adds to any existing level. Example: stored 2 plus bonus 1 gives 3.
            if (bonus > 0) out.merge(e, bonus, Integer::sum);
        }
        return out;
    }
}
