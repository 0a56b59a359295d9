/*
 * Defines every ore crop with its id, display name, rarity and a deferred reference to its molten
 * fluid; eight crops also carry a foreign metal name, which makes them shard crops whose
 * availability and ingot come from MetalTags. Rarity gives each tier a default chance, a chat
 * colour and a live growth chance read from EmberConfig, from which it also estimates growth time.
 * ModCrops registers blocks and items per constant, OreCropBlock rolls against the rarity's
 * chance, and byFluid maps a fluid back to its crop.
 */
package com.torrarel.farming;

import com.torrarel.EmberConfig;
import com.torrarel.registry.ModFluids;
import com.torrarel.smeltery.MetalTags;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * The ore-crop roster. Each crop's growth speed (a 1-in-N roll per random tick) is set by its rarity.
 */
public enum OreCrop {
    // ---- always available ----
    IRON                ("iron",                "Iron",          Rarity.COMMON,    () -> ModFluids.MOLTEN_IRON),
    COPPER              ("copper",              "Copper",        Rarity.COMMON,    () -> ModFluids.MOLTEN_COPPER),
    GOLD                ("gold",                "Gold",          Rarity.UNCOMMON,  () -> ModFluids.MOLTEN_GOLD),
    SILVER              ("silver",              "Silver",        Rarity.UNCOMMON,  () -> ModFluids.MOLTEN_SILVER),
    DIAMOND             ("diamond",             "Diamond",       Rarity.RARE,      () -> ModFluids.MOLTEN_DIAMOND),
    EMERALD             ("emerald",             "Emerald",       Rarity.RARE,      () -> ModFluids.MOLTEN_EMERALD),
    COAL                ("coal",                "Coal",          Rarity.COMMON,    () -> ModFluids.MOLTEN_COAL),
    REDSTONE            ("redstone",            "Redstone",      Rarity.COMMON,    () -> ModFluids.MOLTEN_REDSTONE),
    LAPIS               ("lapis",               "Lapis",         Rarity.COMMON,    () -> ModFluids.MOLTEN_LAPIS),
    QUARTZ              ("quartz",              "Quartz",        Rarity.COMMON,    () -> ModFluids.MOLTEN_QUARTZ),
    NETHERITE_SCRAP     ("netherite_scrap",     "Netherite Scrap", Rarity.VERY_RARE, () -> ModFluids.MOLTEN_SCRAP),
    // ---- TorraRel originals ----
    EMBER_STEEL         ("ember_steel",         "Ember Steel",   Rarity.UNCOMMON,  () -> ModFluids.MOLTEN_EMBER_STEEL),
    BLAZE_STEEL         ("blaze_steel",         "Blaze Steel",   Rarity.RARE,      () -> ModFluids.MOLTEN_BLAZE_STEEL),
    // ---- modded metals (shard crops; available when the metal is present) ----
    TIN                 ("tin",                 "Tin",           Rarity.COMMON,    () -> ModFluids.MOLTEN_TIN,       "tin"),
    LEAD                ("lead",                "Lead",          Rarity.COMMON,    () -> ModFluids.MOLTEN_LEAD,      "lead"),
    NICKEL              ("nickel",              "Nickel",        Rarity.UNCOMMON,  () -> ModFluids.MOLTEN_NICKEL,    "nickel"),
    ZINC                ("zinc",                "Zinc",          Rarity.COMMON,    () -> ModFluids.MOLTEN_ZINC,      "zinc"),
    ALUMINUM            ("aluminum",            "Aluminum",      Rarity.COMMON,    () -> ModFluids.MOLTEN_ALUMINUM,  "aluminum"),
    OSMIUM              ("osmium",              "Osmium",        Rarity.COMMON,    () -> ModFluids.MOLTEN_OSMIUM,    "osmium"),
    URANIUM             ("uranium",             "Uranium",       Rarity.UNCOMMON,  () -> ModFluids.MOLTEN_URANIUM,   "uranium"),
    PLATINUM            ("platinum",            "Platinum",      Rarity.RARE,      () -> ModFluids.MOLTEN_PLATINUM,  "platinum"),
    // ---- always available ----
    STAR_METAL          ("star_metal",          "Star Metal",    Rarity.VERY_RARE, () -> ModFluids.MOLTEN_STAR_METAL);

    public static final int SEED_COST = 1296;

    /**
     * Default chances rise with rarity from 2 to 7, so with no config override a Very Rare crop
     * rolls 1-in-7 per random tick against a Common crop's 1-in-2.
     */
    public enum Rarity {
        COMMON("Common", 2, ChatFormatting.WHITE),
        UNCOMMON("Uncommon", 3, ChatFormatting.YELLOW),
        RARE("Rare", 5, ChatFormatting.AQUA),
        VERY_RARE("Very Rare", 7, ChatFormatting.LIGHT_PURPLE);

        private final String displayName;
        private final int defaultChance;
        private final ChatFormatting color;

        Rarity(String displayName, int defaultChance, ChatFormatting color) {
            this.displayName = displayName;
            this.defaultChance = defaultChance;
            this.color = color;
        }

        public String displayName() { return displayName; }
        /** Growth chance used when the config knob doesn't override it. */
        public int defaultChance() { return defaultChance; }
        public ChatFormatting color() { return color; }

        /** The live growth-chance — value N means a 1-in-N roll per random tick. */
        public int growthChance() { return EmberConfig.oreCropGrowthChance(this); }
        /** Approximate minutes from sown seed to ripe crop: 7 growth stages, ~68.27 s between random ticks. */
        public int averageMinutes() {
            // At Common's default chance of 2 this is 2 × 7 × 68.27 / 60 ≈ 15.93, rounded to 16
            // minutes; Very Rare's 7 gives about 55.75, so 56. The int product growthChance × 7
            // becomes float before the multiply, and Math.max keeps the result at 1 or more if the
            // configured chance is 0 or less.
            return Math.max(1, Math.round(growthChance() * 7 * 68.27f / 60F));
        }
    }

    private final String id;
    private final String displayName;
    private final Rarity rarity;
    /**
     * Kept as a Supplier so the ModFluids field is read only when fluid() is called, not while the
     * enum constants are being built.
     */
    private final Supplier<RegistryObject<? extends Fluid>> fluid;
    /**
     * Non-null only for the eight modded-metal crops from TIN to PLATINUM; it is the metal name
     * passed to MetalTags.
     */
    @Nullable private final String foreignMetal;

    OreCrop(String id, String displayName, Rarity rarity,
            Supplier<RegistryObject<? extends Fluid>> fluid) {
        // Non-foreign crops delegate here with a null foreign metal.
        this(id, displayName, rarity, fluid, null);
    }

    OreCrop(String id, String displayName, Rarity rarity,
            Supplier<RegistryObject<? extends Fluid>> fluid,
            @Nullable String foreignMetal) {
        this.id = id;
        this.displayName = displayName;
        this.rarity = rarity;
        this.fluid = fluid;
        this.foreignMetal = foreignMetal;
    }

    /** A modded-metal crop whose shard crafts into that metal's ingot. */
    public boolean isForeign() { return foreignMetal != null; }
    /** Non-foreign crops are always available; a foreign crop needs its metal to be present. */
    public boolean isAvailable() { return foreignMetal == null || MetalTags.isPresent(foreignMetal); }
    /** The modded metal's ingot for this shard, or null for non-foreign crops / metals not loaded. */
    @Nullable
    public Item foreignIngot() {
        // The "ingots" category and the metal name go to MetalTags.preferred and its result is
        // returned as is; the shard recipe treats a null here as no match.
        return foreignMetal == null ? null : MetalTags.preferred("ingots", foreignMetal);
    }

    public Rarity rarity() { return rarity; }
    public String id() { return id; }
    public String displayName() { return displayName; }
    /**
     * Calling the supplier yields the RegistryObject rather than the fluid, so callers call get()
     * on it for the fluid itself.
     */
    public RegistryObject<? extends Fluid> fluid() { return fluid.get(); }

    public static Optional<OreCrop> byFluid(Fluid fluid) {
        // Scans constants in declaration order and compares by identity, returning the first crop
        // whose registered fluid is the very same object, or empty if none is.
        for (OreCrop crop : values()) if (crop.fluid().get() == fluid) return Optional.of(crop);
        return Optional.empty();
    }
}
