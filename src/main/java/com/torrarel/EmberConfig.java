/*
 * Builds one Forge config spec in a static initializer, grouping balance values into TOML
 * sections, and exposes each value through a static getter. The builder's push and pop calls must
 * stay paired, and every field is assigned before SPEC is built at the end. Getters read the live
 * value and fall back to the declared default when the read throws IllegalStateException because
 * the config is not loaded yet. Several getters convert on the way out: hours to milliseconds,
 * seconds to ticks, the maximum reduction to a damage factor, and level XP clamped so later levels
 * never need less.
 */
package com.torrarel;

import com.torrarel.farming.OreCrop;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The gameplay balance of the mod as a Forge config ({@value #FILE_NAME}).
 */
public final class EmberConfig {

    public static final String FILE_NAME = "torrarel-balance.toml";
    /**
     * Built once, as the last step of the static block, from every value defined below.
     */
    public static final ForgeConfigSpec SPEC;

    // Bosses & monsters
    private static final ForgeConfigSpec.DoubleValue BOSS_HEALTH;
    private static final ForgeConfigSpec.DoubleValue BOSS_DAMAGE;
    private static final ForgeConfigSpec.DoubleValue BOSS_RELIC_CHANCE;
    private static final ForgeConfigSpec.DoubleValue BOSS_ARTIFACT_CHANCE;
    private static final ForgeConfigSpec.DoubleValue BOSS_TROPHY_CHANCE;
    private static final ForgeConfigSpec.DoubleValue DEEP_WARDEN_WAIT;
    private static final ForgeConfigSpec.DoubleValue MONSTER_RELIC_CHANCE;
    // Armor
    private static final ForgeConfigSpec.DoubleValue ARMOR_PER_POINT;
    private static final ForgeConfigSpec.DoubleValue ARMOR_MAX_REDUCTION;
    // Spells
    private static final ForgeConfigSpec.DoubleValue SPELL_DAMAGE;
    private static final ForgeConfigSpec.DoubleValue SPELL_COOLDOWN;
    // Armor set bonuses
    private static final ForgeConfigSpec.IntValue PRIMAL_SET_COOLDOWN;
    // Vanilla enchantments on Torrarel gear
    private static final ForgeConfigSpec.BooleanValue BLOCK_VANILLA_ENCHANTMENTS;
    // Gear leveling
    private static final ForgeConfigSpec.BooleanValue LEVELING_ENABLED;
    /**
     * One entry per gear level 1 to 3, stored at index level minus 1; levelXp clamps its argument
     * so no other index is read.
     */
    private static final ForgeConfigSpec.IntValue[] LEVEL_XP = new ForgeConfigSpec.IntValue[3];
    // Farming
    private static final ForgeConfigSpec.IntValue[] ORE_CROP_GROWTH = new ForgeConfigSpec.IntValue[OreCrop.Rarity.values().length];
    // Smeltery
    private static final ForgeConfigSpec.ConfigValue<List<? extends String>> PREFERRED_MODS;
    // Dragons
    private static final ForgeConfigSpec.BooleanValue DRAGON_BREAKS_BLOCKS;

    /**
     * Declared above the static block on purpose: static fields initialize in textual order, so
     * moving this below would leave it null when defineList uses it as the default.
     */
    private static final List<String> DEFAULT_PREFERRED_MODS = List.of(
            "minecraft", "torrarel", "create", "thermal", "mekanism", "immersiveengineering");

    static {
        // Each push opens a TOML section and the matching pop closes it; a missing pop would nest
        // every later value inside the wrong section.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.comment("Bosses: the three Guardians and the Primal Smith").push("bosses");
        BOSS_HEALTH = b.comment("Health of all bosses is multiplied by this value"
                        + " (1.0 = normal, 2.0 = double). Takes effect the next time the boss is loaded.")
                .defineInRange("healthMultiplier", 1.0, 0.1, 20.0);
        BOSS_DAMAGE = b.comment("Damage of all boss attacks is multiplied by this value"
                        + " (melee and special attacks).")
                .defineInRange("damageMultiplier", 1.0, 0.0, 20.0);
        BOSS_RELIC_CHANCE = b.comment("Chance that a boss drops a random Relic (0.30 = 30%).")
                .defineInRange("relicChance", 0.3, 0.0, 1.0);
        BOSS_ARTIFACT_CHANCE = b.comment("Chance that a boss drops its own artifact (0.30 = 30%)."
                        + " Each artifact only drops from its own boss.")
                .defineInRange("artifactChance", 0.3, 0.0, 1.0);
        // Each string passed to comment becomes its own comment line in the file.
        BOSS_TROPHY_CHANCE = b.comment("Chance for another trophy when all nearby players already"
                        + " have it (0.25 = 25%).", "The first trophy per player is always guaranteed.")
                .defineInRange("trophyChance", 0.25, 0.0, 1.0);
        DEEP_WARDEN_WAIT = b.comment("Deep Warden: number of hours (real time) after its death"
                        + " until it can be summoned again at the Deep Seal.",
                        "0 = immediately. Applies to seals created after the change.")
                .defineInRange("deepWardenRespawnHours", 6.0, 0.0, 720.0);
        b.pop();

        b.comment("Regular monsters of the mod").push("monsters");
        MONSTER_RELIC_CHANCE = b.comment("Chance that a monster drops its own Relic (0.02 = 2%).")
                .defineInRange("relicChance", 0.02, 0.0, 1.0);
        b.pop();

        b.comment("Armor above 20 points (up to 20 Minecraft does the math itself: 80% less damage)")
                .push("armor");
        ARMOR_PER_POINT = b.comment("Each armor point above 20 removes this much of the remaining"
                        + " damage (0.04 = 4%).")
                .defineInRange("reductionPerPoint", 0.04, 0.0, 0.2);
        ARMOR_MAX_REDUCTION = b.comment("Upper limit of the total damage reduction from armor"
                        + " (0.95 = at most 95% less damage).")
                .defineInRange("maxDamageReduction", 0.95, 0.80, 0.99);
        b.pop();

        b.comment("Spells of the Magic Staff").push("spells");
        SPELL_DAMAGE = b.comment("Damage of all spells is multiplied by this value.")
                .defineInRange("damageMultiplier", 1.0, 0.0, 20.0);
        SPELL_COOLDOWN = b.comment("Cooldown of all spells is multiplied by this value"
                        + " (0.5 = half as long, 2.0 = twice as long).")
                .defineInRange("cooldownMultiplier", 1.0, 0.05, 20.0);
        b.pop();

        b.comment("Armor Set Bonuses").push("sets");
        PRIMAL_SET_COOLDOWN = b.comment("Primal Steel set: number of seconds to wait until it can"
                        + " save you from death again (300 = 5 minutes).")
                .defineInRange("primalSteelCooldownSeconds", 300, 10, 86400);
        b.pop();

        b.comment("Vanilla enchantments on Torrarel tools, weapons, armor, shields, bows and crossbows")
                .push("enchantments");
        BLOCK_VANILLA_ENCHANTMENTS = b.comment(
                        "true (default): Torrarel gear cannot be enchanted - no enchanting table, no books on the anvil,",
                        "and enchantments already on an item have no effect. Modifiers are the only upgrades.",
                        "false: Torrarel gear can be enchanted like vanilla gear. Enchantments stack with Modifiers,",
                        "so e.g. Fortune from the Lapis Modifier and a Fortune enchantment add up. This can get very strong.",
                        "On a server, set the same value on the server and on all clients.")
                .define("blockVanillaEnchantments", true);
        b.pop();

        b.comment("Gear leveling: tools, weapons, bows, armor, shields and magic staffs gain XP through use")
                .push("leveling");
        LEVELING_ENABLED = b.comment(
                        "true (default): gear levels up. Every level gives +1 modifier slot (magic staff: +1 spell slot).",
                        "false: no XP is gained and levels give no slots (levels already reached are kept on the item).")
                .define("enabled", true);
        LEVEL_XP[0] = b.comment("Total XP needed for level 1 (Seasoned).",
                        "XP: tools 1 per block mined, weapons 1 per damage dealt, armor and shields 2 per damage blocked,",
                        "magic staffs 10 per spell cast (2 per pulse of a beam spell).")
                .defineInRange("xpLevel1", 1000, 1, 10_000_000);
        LEVEL_XP[1] = b.comment("Total XP needed for level 2 (Veteran).")
                .defineInRange("xpLevel2", 5000, 1, 10_000_000);
        LEVEL_XP[2] = b.comment("Total XP needed for level 3 (Legendary).")
                .defineInRange("xpLevel3", 20000, 1, 10_000_000);
        b.pop();

        b.comment("Ore crops (1.4.0): seeds cast on the Casting Table, grown on Seared Farmland")
                .push("farming");
        b.comment("An ore crop grows one stage with a chance of 1 in this number per random tick"
                        + " (needs light 9+).",
                "Seed to harvest takes roughly this number x 8 minutes on average. Lower = faster.",
                "Common: coal, copper, iron, redstone, lapis, quartz, tin, lead, zinc, aluminum, osmium.",
                "Uncommon: gold, silver, ember steel, nickel, uranium. Rare: diamond, emerald, blaze steel, platinum.",
                "Very rare: netherite scrap, star metal."
                + " (Ores from other mods only exist when a mod adds that metal.)");
        for (OreCrop.Rarity rarity : OreCrop.Rarity.values()) {
            // The switch expression has no default, so adding a Rarity constant without a key here
            // stops compilation instead of silently skipping a config entry.
            String key = switch (rarity) {
                case COMMON -> "growthCommon";
                case UNCOMMON -> "growthUncommon";
                case RARE -> "growthRare";
                case VERY_RARE -> "growthVeryRare";
            };
            // The label derives minutes from the chance: a default of 5 would read "about 40 min".
            // Min 1 and max 1000 bound the "1 in N" chance.
            ORE_CROP_GROWTH[rarity.ordinal()] = b.comment(rarity.displayName()
                            + " ore crops (default " + rarity.defaultChance()
                            + " = about " + (rarity.defaultChance() * 8) + " min)")
                    .defineInRange(key, rarity.defaultChance(), 1, 1000);
        }
        b.pop();

        b.comment("Smeltery: metals from other mods (melted via forge tags like forge:ingots/tin)")
                .push("smeltery");
        PREFERRED_MODS = b.comment("When several mods add the same metal, the Casting Table and Casting Basin pour the",
                        "ingot, nugget or block of the mod that comes first in this list (mod ids).",
                        "Mods not listed come after, sorted alphabetically.")
                .defineList("preferredMods", DEFAULT_PREFERRED_MODS, o -> o instanceof String);
        b.pop();

        b.comment("Dragons (1.5.0)").push("dragons");
        DRAGON_BREAKS_BLOCKS = b.comment("Dragons break blocks they walk or fly through (leaves, wood, dirt, stone ...).",
                        "Never broken: blocks with an inventory or block entity (chests, furnaces ...), obsidian, bedrock",
                        "and other dragon-proof blocks, and blocks harder than 5 (e.g. ancient debris).",
                        "The game rule mobGriefing must also be on.")
                .define("breakBlocks", true);
        b.pop();

        // Must come after the last pop; every field above is final and must be assigned by this
        // point.
        SPEC = b.build();
    }

    private EmberConfig() {
    }

    // Defaults until the config has been loaded once

    private static double read(ForgeConfigSpec.DoubleValue value) {
        // The default always lies inside the declared range, so callers get a valid value either
        // way.
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return value.getDefault();
        }
    }

    public static double bossHealth() {
        return read(BOSS_HEALTH);
    }

    public static float bossDamage() {
        return (float) read(BOSS_DAMAGE);
    }

    public static float bossRelicChance() {
        return (float) read(BOSS_RELIC_CHANCE);
    }

    public static float bossArtifactChance() {
        return (float) read(BOSS_ARTIFACT_CHANCE);
    }

    public static float bossTrophyChance() {
        return (float) read(BOSS_TROPHY_CHANCE);
    }

    public static long deepWardenWaitMillis() {
        // Hours to milliseconds, truncated toward zero: the default 6.0 gives 21,600,000, and 0.5
        // gives 1,800,000. The maximum of 720 hours stays well inside a long.
        return (long) (read(DEEP_WARDEN_WAIT) * 3_600_000L);
    }

    public static float monsterRelicChance() {
        return (float) read(MONSTER_RELIC_CHANCE);
    }

    public static float armorPerPoint() {
        return (float) read(ARMOR_PER_POINT);
    }

    /**
     * Lowest factor on the damage left after the vanilla reduction at 20 armor (0.2),
     * so that the total reduction never exceeds {@link #ARMOR_MAX_REDUCTION}.
     */
    public static float armorMinFactor() {
        // With the default 0.95, (1 - 0.95) / 0.2 = 0.25, so the factor on the remaining 20% can
        // drop to a quarter and total reduction stops at 95%. The allowed range 0.80 to 0.99 maps
        // to factors 1.0 (nothing beyond vanilla) down to 0.05.
        return (float) ((1.0 - read(ARMOR_MAX_REDUCTION)) / 0.2);
    }

    public static float spellDamage() {
        return (float) read(SPELL_DAMAGE);
    }

    public static float spellCooldown() {
        return (float) read(SPELL_COOLDOWN);
    }

    public static long primalSetCooldownTicks() {
        try {
            // Seconds to game ticks at 20 per second: the default 300 gives 6000.
            return PRIMAL_SET_COOLDOWN.get() * 20L;
        } catch (IllegalStateException notLoadedYet) {
            return PRIMAL_SET_COOLDOWN.getDefault() * 20L;
        }
    }

    public static boolean blockVanillaEnchantments() {
        try {
            // Same not-loaded fallback as read, repeated because read only handles doubles.
            return BLOCK_VANILLA_ENCHANTMENTS.get();
        } catch (IllegalStateException notLoadedYet) {
            return BLOCK_VANILLA_ENCHANTMENTS.getDefault();
        }
    }

    public static boolean levelingEnabled() {
        try {
            return LEVELING_ENABLED.get();
        } catch (IllegalStateException notLoadedYet) {
            return LEVELING_ENABLED.getDefault();
        }
    }

    /** Total XP needed to reach {@code level} (1 to 3), clamped to non decreasing values. */
    public static int levelXp(int level) {
        // Level 0 or negative maps to index 0 and anything above 3 to index 2, so the array is
        // never indexed out of bounds.
        int idx = Math.max(1, Math.min(3, level)) - 1;
        int value;
        try {
            value = LEVEL_XP[idx].get();
        } catch (IllegalStateException notLoadedYet) {
            value = LEVEL_XP[idx].getDefault();
        }
        // levelXp(idx) is the previous level, since idx is this level minus 1; the recursion goes
        // at most two calls deep. With xpLevel1 8000, xpLevel2 5000 and xpLevel3 20000, level 2
        // returns 8000 and level 3 returns 20000.
        return idx == 0 ? value : Math.max(value, levelXp(idx));
    }

    public static int oreCropGrowthChance(OreCrop.Rarity rarity) {
        // Uses the same ordinal index as the loop in the static block that filled the array.
        ForgeConfigSpec.IntValue value = ORE_CROP_GROWTH[rarity.ordinal()];
        try {
            return value.get();
        } catch (IllegalStateException notLoadedYet) {
            return value.getDefault();
        }
    }

    public static boolean dragonBreaksBlocks() {
        try {
            return DRAGON_BREAKS_BLOCKS.get();
        } catch (IllegalStateException notLoadedYet) {
            return DRAGON_BREAKS_BLOCKS.getDefault();
        }
    }

    public static List<? extends String> preferredMods() {
        try {
            return PREFERRED_MODS.get();
        } catch (IllegalStateException notLoadedYet) {
            // Falls back to the same immutable list the spec was given as its default.
            return DEFAULT_PREFERRED_MODS;
        }
    }
}
