/*
 * Fixed set of item modifiers, where each constant carries an id, a name, a colour, a level cap, a
 * cost per level, the item kinds it fits, an optional armor slot and an ordered map from cost
 * items to their worth. Lookups by id or by cost item scan the constants in declaration order. A
 * cost item shared by several modifiers is resolved by item kind when one is given. Level caps,
 * names and effect text depend on the kind of item being modified, and armor and shields read
 * different text from tools, weapons and ranged items. Static helpers supply Explosive timing and
 * damage, plus the numerals and number formatting used in the texts.
 */
package com.torrarel.modifier;

import com.torrarel.item.ToolItem;
import com.torrarel.tool.ToolType;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.jetbrains.annotations.Nullable;

/**
 * Modifiers for tools, weapons, armor and shields, each with the item kinds
 * it fits and the items that pay for its levels.
 */
public enum Modifier {

    /**
     * Arguments are id, display name, colour, level cap, cost per level, kinds, armor slot, then
     * item/worth pairs; here the first cost item counts 1 and the second counts 9.
     */
    REDSTONE("redstone", "Haste", ChatFormatting.RED, 3, 16,
            Modifiers.NOT_SHIELD, null,
            items(Items.f_42451_, 1, Items.f_42153_, 9)),
    LAPIS("lapis", "Luck", ChatFormatting.BLUE, 3, 32,
            Modifiers.HANDHELD, null,
            items(Items.f_42534_, 1, Items.f_41854_, 9)),
    QUARZ("quarz", "Sharpness", ChatFormatting.WHITE, 5, 16,
            Modifiers.NOT_SHIELD, null,
            items(Items.f_42692_, 1, Items.f_42157_, 4)),
    DIAMANT("diamant", "Diamond", ChatFormatting.AQUA, 1, 1,
            Modifiers.ALL_KINDS, null,
            items(Items.f_42415_, 1)),
    SMARAGD("smaragd", "Emerald", ChatFormatting.GREEN, 1, 1,
            Modifiers.ALL_KINDS, null,
            items(Items.f_42616_, 1)),
    OBSIDIAN("obsidian", "Reinforced", ChatFormatting.DARK_PURPLE, 3, 2,
            Modifiers.ALL_KINDS, null,
            items(Items.f_41999_, 1)),
    LOHE("lohe", "Fiery", ChatFormatting.GOLD, 2, 8,
            Modifiers.NOT_SHIELD, null,
            items(Items.f_42593_, 1)),
    MOOS("moos", "Moss", ChatFormatting.DARK_GREEN, 1, 3,
            Modifiers.ALL_KINDS, null,
            items(Items.f_41998_, 1)),
    WITHER("wither", "Life Steal", ChatFormatting.DARK_GRAY, 2, 1,
            EnumSet.of(Modifiers.Kind.TOOL, Modifiers.Kind.WEAPON), null,
            items(Items.f_42679_, 1)),
    KOLBEN("kolben", "Knockback", ChatFormatting.GRAY, 2, 2,
            Modifiers.NOT_SHIELD, null,
            items(Items.f_41869_, 1, Items.f_41862_, 1)),
    SCHWAMM("schwamm", "Silk Touch", ChatFormatting.YELLOW, 1, 1,
            EnumSet.of(Modifiers.Kind.TOOL), null,
            items(Items.f_41902_, 1)),
    /**
     * The second cost item here is also TNT's only cost item, worth 5 here and 1 there; without a
     * kind, byItem returns SCHWARZPULVER because it is declared first.
     */
    SCHWARZPULVER("schwarzpulver", "Blast Protection", ChatFormatting.DARK_RED, 4, 8,
            EnumSet.of(Modifiers.Kind.ARMOR), null,
            items(Items.f_42403_, 1, Items.f_41996_, 5)),
    PFEIL("pfeil", "Projectile Protection", ChatFormatting.WHITE, 4, 16,
            EnumSet.of(Modifiers.Kind.ARMOR), null,
            items(Items.f_42412_, 1)),
    FEDER("feder", "Feather Falling", ChatFormatting.WHITE, 4, 8,
            EnumSet.of(Modifiers.Kind.ARMOR), EquipmentSlot.FEET,
            items(Items.f_42402_, 1)),
    KAKTUS("kaktus", "Thorns", ChatFormatting.DARK_GREEN, 3, 4,
            EnumSet.of(Modifiers.Kind.ARMOR, Modifiers.Kind.SHIELD), null,
            items(Items.f_41982_, 1)),
    KUGELFISCH("kugelfisch", "Respiration", ChatFormatting.AQUA, 3, 2,
            EnumSet.of(Modifiers.Kind.ARMOR), EquipmentSlot.HEAD,
            items(Items.f_42529_, 1)),
    PRISMARIN("prismarin", "Aqua Affinity", ChatFormatting.DARK_AQUA, 1, 8,
            EnumSet.of(Modifiers.Kind.ARMOR), EquipmentSlot.HEAD,
            items(Items.f_42695_, 1)),
    /**
     * GLOWSTONE and MARKING list the same two cost items, so byItem(item, kind) tells them apart
     * by kind: ARMOR resolves to GLOWSTONE, and TOOL, WEAPON, BOW or CROSSBOW resolve to MARKING.
     */
    GLOWSTONE("glowstone", "Night Vision", ChatFormatting.YELLOW, 1, 16,
            EnumSet.of(Modifiers.Kind.ARMOR), EquipmentSlot.HEAD,
            items(Items.f_42525_, 1, Items.f_42054_, 4)),
    KAROTTE("karotte", "Egg Hunter", ChatFormatting.GOLD, 3, 8,
            EnumSet.of(Modifiers.Kind.WEAPON, Modifiers.Kind.BOW, Modifiers.Kind.CROSSBOW), null,
            items(Items.f_42677_, 1)),
    ERNTE("ernte", "Gatherer", ChatFormatting.YELLOW, 1, 4,
            EnumSet.of(Modifiers.Kind.TOOL, Modifiers.Kind.WEAPON), null,
            items(Items.f_42129_, 1)),
    TNT("tnt", "Explosive", ChatFormatting.DARK_RED, 2, 4,
            EnumSet.of(Modifiers.Kind.TOOL, Modifiers.Kind.WEAPON), null,
            items(Items.f_41996_, 1)),
    SPINNE("spinne", "Venomous", ChatFormatting.DARK_GREEN, 2, 8,
            EnumSet.of(Modifiers.Kind.TOOL, Modifiers.Kind.WEAPON), null,
            items(Items.f_42591_, 1, Items.f_42592_, 2)),
    SHULKER("shulker", "Plating", ChatFormatting.LIGHT_PURPLE, 2, 2,
            EnumSet.of(Modifiers.Kind.ARMOR), null,
            items(Items.f_42748_, 1)),
    SEARING("searing", "Searing", ChatFormatting.GOLD, 2, 4,
            EnumSet.of(Modifiers.Kind.TOOL, Modifiers.Kind.WEAPON), null,
            items(Items.f_42585_, 1)),
    BOUNCY("bouncy", "Bouncy", ChatFormatting.GREEN, 1, 9,
            EnumSet.of(Modifiers.Kind.ARMOR), EquipmentSlot.FEET,
            items(Items.f_42518_, 1, Items.f_42204_, 9)),
    MARKING("marking", "Marking", ChatFormatting.YELLOW, 1, 16,
            EnumSet.of(Modifiers.Kind.TOOL, Modifiers.Kind.WEAPON,
                    Modifiers.Kind.BOW, Modifiers.Kind.CROSSBOW), null,
            items(Items.f_42525_, 1, Items.f_42054_, 4)),

    ;

    /** Chance per Egg Hunter level that a killed mob drops its spawn egg. */
    public static final float EGG_CHANCE_PER_LEVEL = 0.05f;

    /** Every n-th hit triggers the Explosive blast: 5th at level 1, 3rd from level 2. */
    public static int explosiveEvery(int level) { return level >= 2 ? 3 : 5; }

    /** Area damage of the Explosive blast. */
    public static float explosiveDamage(int level) { return 3.0f + 2.0f * level; }

    private final String id;
    private final String displayName;
    private final ChatFormatting color;
    /**
     * Base level cap; getMaxLevel overrides it for some kinds.
     */
    private final int maxLevel;
    private final int costPerLevel;
    private final EnumSet<Modifiers.Kind> kinds;
    /**
     * Insertion-ordered cost items with their worth; getIcon takes the first key.
     */
    private final Map<Item, Integer> worth;
    /**
     * Set only on entries bound to one armor piece (feet or head among these constants) and
     * exposed through getArmorSlot.
     */
    @Nullable private final EquipmentSlot armorSlot;

    Modifier(String id, String displayName, ChatFormatting color, int maxLevel,
              int costPerLevel, EnumSet<Modifiers.Kind> kinds,
              @Nullable EquipmentSlot armorSlot, Map<Item, Integer> worth) {
        this.id = id;
        this.displayName = displayName;
        this.color = color;
        this.maxLevel = maxLevel;
        this.costPerLevel = costPerLevel;
        this.kinds = kinds;
        this.armorSlot = armorSlot;
        this.worth = worth;
    }

    /**
     * Reads alternating Item and Integer arguments into a map that keeps their order. An odd count
     * throws on the missing worth, and a wrong type throws ClassCastException. A repeated item
     * keeps its first position but takes the later worth.
     */
    private static Map<Item, Integer> items(Object... pairs) {
        Map<Item, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((Item) pairs[i], (Integer) pairs[i + 1]);
        }
        return map;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }

    /** Name shown to players; on armor some modifiers use their armor names. */
    public String getDisplayName(@Nullable Modifiers.Kind kind) {
        // Only ARMOR renames; a SHIELD keeps the base names, even though describe gives shields
        // the armor texts.
        if (kind == Modifiers.Kind.ARMOR) {
            switch (this) {
                case QUARZ: return "Protection";
                case LOHE: return "Fire Protection";
                case REDSTONE: return "Speed";
                case KOLBEN: return "Steadfast";
                default: break;
            }
        }
        return this.displayName;
    }

    @Nullable public EquipmentSlot getArmorSlot() { return armorSlot; }
    public ChatFormatting getColor() { return color; }
    public int getMaxLevel(Modifiers.Kind itemKind) {
        // The armor check runs before the melee test, so LOHE on armor gets 4; LOHE on any other
        // kind whose melee() is false is capped at 1.
        if (itemKind == Modifiers.Kind.ARMOR && (this == QUARZ || this == LOHE)) return 4;
        return this == LOHE && !itemKind.melee() ? 1 : maxLevel;
    }
    public int getCostPerLevel() { return costPerLevel; }
    public boolean appliesTo(Modifiers.Kind kind) { return kinds.contains(kind); }

    /** Like appliesTo(kind), but Gatherer only fits harvest tools. */
    public boolean appliesTo(Modifiers.Kind kind, ItemStack target) {
        // Gatherer also requires the target stack to pass isHarvestTool, whatever its kind allows.
        return appliesTo(kind) && (this != ERNTE || isHarvestTool(target));
    }

    public static boolean isHarvestTool(ItemStack stack) {
        // Anything that is not a ToolItem is never a harvest tool; among tools, only the three
        // listed tool types count.
        if (!(stack.m_41720_() instanceof ToolItem)) return false;
        ToolType type = ToolItem.getToolType(stack);
        return type == ToolType.SCYTHE || type == ToolType.SICHEL || type == ToolType.MATTOCK;
    }
    /**
     * Items outside this modifier's map are worth 0.
     */
    public int worthOf(Item item) { return worth.getOrDefault(item, 0); }
    public Map<Item, Integer> getItems() { return worth; }
    /**
     * Returns the first cost item as declared, thanks to the ordered map; every constant here
     * lists at least one item, so the iterator has a first element.
     */
    public Item getIcon() { return worth.keySet().iterator().next(); }

    /** Modifier that cannot be combined with this one, or null. */
    @Nullable
    public Modifier getConflict() {
        // LAPIS and SCHWAMM exclude each other in both directions; every other modifier has no
        // conflict.
        return switch (this) {
            case LAPIS -> SCHWAMM;
            case SCHWAMM -> LAPIS;
            default -> null;
        };
    }

    @Nullable
    public static Modifier byId(String id) {
        // Linear scan in declaration order; an unknown id, including null, yields null.
        for (Modifier m : values()) {
            if (m.id.equals(id)) return m;
        }
        return null;
    }

    /** Resolves a shared cost item to this part kind's modifier. */
    @Nullable
    public static Modifier byItem(Item item, @Nullable Modifiers.Kind kind) {
        // With a kind, the first constant in declaration order that both takes this item and fits
        // the kind wins; e.g. the shared item of TNT with TOOL resolves to TNT, because
        // SCHWARZPULVER fits only armor.
        if (kind != null) {
            for (Modifier m : values()) {
                if (m.worth.containsKey(item) && m.appliesTo(kind)) return m;
            }
        }
        // When no constant fits the kind, or no kind is given, the result is the first constant
        // listing the item, whatever kinds it fits.
        return byItem(item);
    }

    /** Resolves an item to its modifier, or null if it is no modifier part. */
    @Nullable
    public static Modifier byItem(Item item) {
        for (Modifier m : values()) {
            if (m.worth.containsKey(item)) return m;
        }
        return null;
    }

    // === Effect descriptions ===============================================

    /** Readable effect line for the given level; empty when the kind has no effect. */
    public String describe(Modifiers.Kind kind, int level) {
        // Levels below 1 are described as level 1; e.g. level 0 QUARZ on a weapon reads +1 attack
        // damage.
        int lv = Math.max(1, level);
        boolean ranged = !kind.melee();
        // Armor and shields share one text table; modifiers missing from it, such as LAPIS, give
        // an empty string.
        if (kind == Modifiers.Kind.ARMOR || kind == Modifiers.Kind.SHIELD) {
            return switch (this) {
                case QUARZ -> "Protection " + roman(lv) + " (less damage)";
                case LOHE -> "Fire Protection " + roman(lv);
                case REDSTONE -> "+" + (2 * lv) + "% movement speed per piece";
                case KOLBEN -> "+" + (5 * lv) + "% knockback resistance";
                case DIAMANT -> "+500 durability";
                case SMARAGD -> "+50% durability";
                case OBSIDIAN -> "-" + (20 * lv) + "% durability loss";
                case MOOS -> "Repairs 1 durability every 6 s";
                case SCHWARZPULVER -> "Blast Protection " + roman(lv);
                case PFEIL -> "Projectile Protection " + roman(lv) + " (less arrow damage)";
                case FEDER -> "Feather Falling " + roman(lv) + " (less fall damage)";
                // Shields use 20% per level and armor 15%, so level 2 reads 40% versus 30%.
                case KAKTUS -> kind == Modifiers.Kind.SHIELD
                        ? (20 * lv) + "% chance: attacker is hurt when you block"
                        : (15 * lv) + "% chance: attacker is hurt";
                case KUGELFISCH -> "Respiration " + roman(lv) + " (longer underwater)";
                case PRISMARIN -> "Mine at normal speed underwater";
                case GLOWSTONE -> "Night Vision";
                case SHULKER -> "+" + lv + " armor";
                case BOUNCY -> "No fall damage, you bounce back up (sneak to land without bouncing)";
                default -> "";
            };
        }
        boolean weapon = kind == Modifiers.Kind.WEAPON;
        return switch (this) {
            // The bonus is 0.5 per level plus 0.5: level 2 gives 1.5, and level 3 gives 2, printed
            // without a decimal by fmt.
            case QUARZ -> ranged ? "Arrows +" + fmt(0.5f * lv + 0.5f) + " damage (fully drawn)"
                    : "+" + fmt(0.5f * lv + 0.5f) + " attack damage";
            case LOHE -> ranged ? "Flaming arrows"
                    : "Sets targets on fire for " + (4 * lv) + " s";
            // Ranged kinds are tested first, then WEAPON; any other kind, such as a tool, gets the
            // mining text.
            case REDSTONE -> ranged ? "Draws/reloads " + (8 * lv) + "% faster"
                    : weapon ? "+" + (5 * lv) + "% attack speed"
                    : "+" + (20 * lv) + "% mining speed";
            case KOLBEN -> ranged ? "Arrows: Knockback " + roman(lv)
                    : "Knockback " + roman(lv);
            // Only kinds that are neither ranged nor WEAPON get Fortune in addition to Looting.
            case LAPIS -> !ranged && !weapon
                    ? "Fortune + Looting " + roman(lv)
                    : "Looting " + roman(lv);
            case SCHWAMM -> "Silk Touch (blocks drop themselves)";
            case DIAMANT -> !ranged && !weapon
                    ? "+500 durability, +1 mining level" : "+500 durability";
            case SMARAGD -> "+50% durability";
            case OBSIDIAN -> "-" + (20 * lv) + "% durability loss";
            case MOOS -> "Repairs 1 durability every 6 s";
            case WITHER -> "Heals you for " + (10 * lv) + "% of melee damage";
            // Five percent per level, the same rate as EGG_CHANCE_PER_LEVEL written as a
            // percentage; level 3 reads 15%.
            case KAROTTE -> Math.round(5.0f * lv)
                    + "% chance: killed mobs drop their spawn egg (not bosses)";
            case ERNTE -> "Right-click harvests go straight into your inventory";
            // Level 1 reads "Every 5th hit" with 3 + 2 = 5 damage; level 2 reads "Every 3rd hit"
            // with 7 damage.
            case TNT -> "Every " + (explosiveEvery(lv) == 3 ? "3rd" : explosiveEvery(lv)
                    + "th") + " hit explodes: " + fmt(explosiveDamage(lv))
                    + " damage to the target and around it, no block damage";
            case SPINNE -> "Hits poison the target (Poison " + roman(lv) + ", 4 s)";
            case SEARING -> "+" + (15 * lv) + "% damage against burning targets";
            case MARKING -> "Hit targets glow for 10 s (visible through walls)";
            default -> "";
        };
    }

    public static String roman(int level) {
        // Numerals cover 1 to 5, the highest cap getMaxLevel gives; other values, such as 6 or 0,
        // print as plain digits.
        return switch (level) {
            case 1 -> "I";
            case 2 -> "II";
            case 3 -> "III";
            case 4 -> "IV";
            case 5 -> "V";
            default -> String.valueOf(level);
        };
    }

    private static String fmt(float value) {
        // Whole values print as integers, so 5.0 becomes 5; others get one decimal with
        // Locale.ROOT, so 1.5 keeps a dot as separator under any default locale.
        return value == Math.round(value)
                ? String.valueOf(Math.round(value))
                : String.format(Locale.ROOT, "%.1f", value);
    }
}
