/*
 * Defines a fixed table of molten materials, each tying a registered fluid to a display name, a
 * bar color, optional casting-table and basin outputs, a basin size in 144 mB units and an
 * optional tool material with its repair item. Item outputs are held as suppliers and resolved on
 * each getter call, so vanilla items, mod items and tag lookups are not read when the enum is
 * initialised. byFluid maps a fluid back to its constant by scanning all of them, and isForeign
 * splits the list by declaration position, so the order of constants is part of the behaviour.
 */
package com.torrarel.smeltery;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModFluids;
import com.torrarel.registry.ModItems;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * One material that can exist as molten metal: its fluid, display name,
 * bar color, cast items and (where one exists) the tool material and its
 * repair item.
 */
public enum MoltenMaterial {
    /**
     * Arguments in order: fluid, display name, bar color, table cast, basin cast, basin units,
     * tool material, repair item. IRON repairs with the same item it casts on the table, as most
     * tool materials here do.
     */
    IRON(ModFluids.MOLTEN_IRON, "Iron", -2565920,
            () -> Items.f_42416_, () -> Items.f_41913_, 9,
            TorrarelMaterial.IRON, () -> Items.f_42416_),

    COPPER(ModFluids.MOLTEN_COPPER, "Copper", -3445441,
            () -> Items.f_151052_, () -> Items.f_151000_, 9,
            TorrarelMaterial.COPPER, () -> Items.f_151052_),

    /**
     * Gold casts on both table and basin but has no tool material, so getToolMaterial is empty and
     * getRepairItem returns null.
     */
    GOLD(ModFluids.MOLTEN_GOLD, "Gold", -10496,
            () -> Items.f_42417_, () -> Items.f_41912_, 9, null, null),

    DIAMOND(ModFluids.MOLTEN_DIAMOND, "Diamond", -10690074,
            () -> Items.f_42415_, () -> Items.f_41959_, 9,
            TorrarelMaterial.DIAMOND, () -> Items.f_42415_),

    EMERALD(ModFluids.MOLTEN_EMERALD, "Emerald", -12594566,
            () -> Items.f_42616_, () -> Items.f_42110_, 9,
            TorrarelMaterial.EMERALD, () -> Items.f_42616_),

    NETHERITE(ModFluids.MOLTEN_NETHERITE, "Netherite", -10859960,
            () -> Items.f_42418_, () -> Items.f_42791_, 9,
            TorrarelMaterial.NETHERITE, () -> Items.f_42418_),

    /**
     * With no table cast, getTableItem is always empty here. The basin takes one unit, 1 × 144 =
     * 144 mB, and the repair item is the basin item.
     */
    OBSIDIAN(ModFluids.MOLTEN_OBSIDIAN, "Obsidian", -11851152,
            null, () -> Items.f_41999_, 1, TorrarelMaterial.OBSIDIAN, () -> Items.f_41999_),
    /**
     * Table cast only: getBasinItem is empty, yet getBasinAmount still reports 9 × 144 = 1296 mB
     * because basinUnits is read on its own.
     */
    SCRAP(ModFluids.MOLTEN_SCRAP, "Netherite Scrap", -9745858,
            () -> Items.f_42419_, null, 9, null, null),

    /**
     * Basin cast only, with the usual 9 units; getTableItem is empty.
     */
    COAL(ModFluids.MOLTEN_COAL, "Coal", -13750736,
            null, () -> Items.f_42200_, 9, null, null),

    STEEL(ModFluids.MOLTEN_STEEL, "Steel", -7695202,
            () -> ModItems.STEEL_INGOT.get(), () -> ModItems.STEEL_BLOCK.get(), 9,
            TorrarelMaterial.STEEL, () -> ModItems.STEEL_INGOT.get()),

    ROSE_GOLD(ModFluids.MOLTEN_ROSE_GOLD, "Rose Gold", -1531766,
            () -> ModItems.ROSE_GOLD_INGOT.get(), () -> ModItems.ROSE_GOLD_BLOCK.get(), 9,
            TorrarelMaterial.ROSE_GOLD, () -> ModItems.ROSE_GOLD_INGOT.get()),

    SILVER(ModFluids.MOLTEN_SILVER, "Silver", -4666140,
            () -> ModItems.SILVER_INGOT.get(), () -> ModItems.SILVER_BLOCK.get(), 9,
            TorrarelMaterial.SILVER, () -> ModItems.SILVER_INGOT.get()),

    EMBER_STEEL(ModFluids.MOLTEN_EMBER_STEEL, "Ember Steel", -2070742,
            () -> ModItems.EMBER_STEEL_INGOT.get(), () -> ModItems.EMBER_STEEL_BLOCK.get(), 9,
            TorrarelMaterial.EMBER_STEEL, () -> ModItems.EMBER_STEEL_INGOT.get()),

    STAR_METAL(ModFluids.MOLTEN_STAR_METAL, "Star Metal", -7373592,
            () -> ModItems.STAR_METAL_INGOT.get(), () -> ModItems.STAR_METAL_BLOCK.get(), 9,
            TorrarelMaterial.STAR_METAL, () -> ModItems.STAR_METAL_INGOT.get()),
    ELECTRUM(ModFluids.MOLTEN_ELECTRUM, "Electrum", -1384562,
            () -> ModItems.ELECTRUM_INGOT.get(), () -> ModItems.ELECTRUM_BLOCK.get(), 9,
            TorrarelMaterial.ELECTRUM, () -> ModItems.ELECTRUM_INGOT.get()),

    TRI_STEEL(ModFluids.MOLTEN_TRI_STEEL, "Tri-Steel", -10502226,
            () -> ModItems.TRI_STEEL_INGOT.get(), () -> ModItems.TRI_STEEL_BLOCK.get(), 9,
            TorrarelMaterial.TRI_STEEL, () -> ModItems.TRI_STEEL_INGOT.get()),
    PRIMAL_STEEL(ModFluids.MOLTEN_PRIMAL_STEEL, "Primal Steel", -4960214,
            () -> ModItems.PRIMAL_STEEL_INGOT.get(), () -> ModItems.PRIMAL_STEEL_BLOCK.get(), 9,
            TorrarelMaterial.PRIMAL_STEEL, () -> ModItems.PRIMAL_STEEL_INGOT.get()),
    /**
     * Table cast only, like SCRAP and RESONANCE, with no tool material.
     */
    PRIMAL_CORE(ModFluids.MOLTEN_PRIMAL_CORE, "Primal Core", -24544,
            () -> ModItems.PRIMAL_CORE.get(), null, 9, null, null),

    RESONANCE_STEEL(ModFluids.MOLTEN_RESONANCE_STEEL, "Resonance Steel", -13725788,
            () -> ModItems.RESONANCE_STEEL_INGOT.get(), () -> ModItems.RESONANCE_STEEL_BLOCK.get(), 9,
            TorrarelMaterial.RESONANCE_STEEL, () -> ModItems.RESONANCE_STEEL_INGOT.get()),
    RESONANCE(ModFluids.MOLTEN_RESONANCE, "Resonance", -6883602,
            () -> ModItems.RESONANCE_SHARD.get(), null, 9, null, null),
    BLAZE_STEEL(ModFluids.MOLTEN_BLAZE_STEEL, "Blaze Steel", -871906,
            () -> ModItems.BLAZE_STEEL_INGOT.get(), () -> ModItems.BLAZE_STEEL_BLOCK.get(), 9,
            TorrarelMaterial.BLAZE_STEEL, () -> ModItems.BLAZE_STEEL_INGOT.get()),

    REDSTONE(ModFluids.MOLTEN_REDSTONE, "Redstone", -3662306,
            () -> Items.f_42451_, () -> Items.f_42153_, 9, null, null),
    LAPIS(ModFluids.MOLTEN_LAPIS, "Lapis", -14004288,
            () -> Items.f_42534_, () -> Items.f_41854_, 9, null, null),
    /**
     * Quartz basins take 4 units, so getBasinAmount gives 4 × 144 = 576 mB rather than the usual
     * 1296.
     */
    QUARTZ(ModFluids.MOLTEN_QUARTZ, "Quartz", -1186598,
            () -> Items.f_42692_, () -> Items.f_42157_, 4, null, null),
    // Metals cast to whichever item the shared tags resolve to.
    TIN(ModFluids.MOLTEN_TIN, "Tin", -2499354,
            () -> MetalTags.preferred("ingots", "tin"), () -> MetalTags.preferred("storage_blocks", "tin"), 9, null, null),
    LEAD(ModFluids.MOLTEN_LEAD, "Lead", -9540468,
            () -> MetalTags.preferred("ingots", "lead"), () -> MetalTags.preferred("storage_blocks", "lead"), 9, null, null),
    NICKEL(ModFluids.MOLTEN_NICKEL, "Nickel", -2567512,
            () -> MetalTags.preferred("ingots", "nickel"), () -> MetalTags.preferred("storage_blocks", "nickel"), 9, null, null),
    ZINC(ModFluids.MOLTEN_ZINC, "Zinc", -4602175,
            () -> MetalTags.preferred("ingots", "zinc"), () -> MetalTags.preferred("storage_blocks", "zinc"), 9, null, null),
    ALUMINUM(ModFluids.MOLTEN_ALUMINUM, "Aluminum", -1775380,
            () -> MetalTags.preferred("ingots", "aluminum"), () -> MetalTags.preferred("storage_blocks", "aluminum"), 9, null, null),
    OSMIUM(ModFluids.MOLTEN_OSMIUM, "Osmium", -5849904,
            () -> MetalTags.preferred("ingots", "osmium"), () -> MetalTags.preferred("storage_blocks", "osmium"), 9, null, null),
    URANIUM(ModFluids.MOLTEN_URANIUM, "Uranium", -7610294,
            () -> MetalTags.preferred("ingots", "uranium"), () -> MetalTags.preferred("storage_blocks", "uranium"), 9, null, null),
    PLATINUM(ModFluids.MOLTEN_PLATINUM, "Platinum", -3610896,
            () -> MetalTags.preferred("ingots", "platinum"), () -> MetalTags.preferred("storage_blocks", "platinum"), 9, null, null),
    BRONZE(ModFluids.MOLTEN_BRONZE, "Bronze", -3110338,
            () -> MetalTags.preferred("ingots", "bronze"), () -> MetalTags.preferred("storage_blocks", "bronze"), 9, null, null),
    /**
     * BRASS is the only tag-resolved metal with a tool material. Its repair item uses the same
     * ingot lookup as its table cast.
     */
    BRASS(ModFluids.MOLTEN_BRASS, "Brass", -1523640,
            () -> MetalTags.preferred("ingots", "brass"), () -> MetalTags.preferred("storage_blocks", "brass"), 9,
            TorrarelMaterial.BRASS, () -> MetalTags.preferred("ingots", "brass")),
    INVAR(ModFluids.MOLTEN_INVAR, "Invar", -4669262,
            () -> MetalTags.preferred("ingots", "invar"), () -> MetalTags.preferred("storage_blocks", "invar"), 9, null, null),
    CONSTANTAN(ModFluids.MOLTEN_CONSTANTAN, "Constantan", -2056080,
            () -> MetalTags.preferred("ingots", "constantan"), () -> MetalTags.preferred("storage_blocks", "constantan"), 9, null, null),
    /**
     * Although it casts a vanilla block with one unit (144 mB), ANDESITE is declared after TIN, so
     * isForeign returns true for it.
     */
    ANDESITE(ModFluids.MOLTEN_ANDESITE, "Andesite", -6644580,
            null, () -> Items.f_42170_, 1, null, null),
    /**
     * The table cast is looked up by a fixed id through MetalTags.byId, while the basin uses the
     * same tag lookup as the metals above.
     */
    ANDESITE_ALLOY(ModFluids.MOLTEN_ANDESITE_ALLOY, "Andesite Alloy", -5655642,
            () -> MetalTags.byId("create:andesite_alloy"), () -> MetalTags.preferred("storage_blocks", "andesite_alloy"), 9, null, null);

    /**
     * Kept as the registry object and resolved on every getFluid call.
     */
    private final RegistryObject<? extends Fluid> fluid;
    private final String displayName;
    private final int barColor;
    /** Casting-table cast item; null = no casting-table cast. */
    @Nullable
    private final Supplier<Item> tableItem;
    /** Basin cast item; null = no basin cast. */
    @Nullable
    private final Supplier<Item> basinItem;
    /** Ingot units (144 mB each) per basin cast. */
    private final int basinUnits;
    /**
     * Null for materials that make no tools; getToolMaterial wraps it in an Optional.
     */
    @Nullable
    private final TorrarelMaterial toolMaterial;
    /**
     * In every constant this is null exactly when toolMaterial is null. getRepairItem passes the
     * null through instead of wrapping it.
     */
    @Nullable
    private final Supplier<Item> repairItem;

    /**
     * Stores the arguments as given, with no checks. basinUnits stays in ingot units and becomes
     * millibuckets only in getBasinAmount.
     */
    MoltenMaterial(RegistryObject<? extends Fluid> fluid, String displayName, int barColor,
                   @Nullable Supplier<Item> tableItem, @Nullable Supplier<Item> basinItem, int basinUnits,
                   @Nullable TorrarelMaterial toolMaterial, @Nullable Supplier<Item> repairItem) {
        this.fluid = fluid;
        this.displayName = displayName;
        this.barColor = barColor;
        this.tableItem = tableItem;
        this.basinItem = basinItem;
        this.basinUnits = basinUnits;
        this.toolMaterial = toolMaterial;
        this.repairItem = repairItem;
    }

    public Fluid getFluid() {
        return fluid.get();
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getBarColor() {
        return barColor;
    }

    /**
     * Empty both when the constant has no table cast and when its supplier yields null, so callers
     * need no separate null check.
     */
    public Optional<Item> getTableItem() {
        return tableItem != null ? Optional.ofNullable(tableItem.get()) : Optional.empty();
    }

    public Optional<Item> getBasinItem() {
        return basinItem != null ? Optional.ofNullable(basinItem.get()) : Optional.empty();
    }

    /**
     * Converts units to millibuckets at 144 per unit: 9 units give 1296, 4 give 576 and 1 gives
     * 144. The amount is reported even when getBasinItem is empty.
     */
    public int getBasinAmount() {
        return basinUnits * 144;
    }

    public Optional<TorrarelMaterial> getToolMaterial() {
        return Optional.ofNullable(toolMaterial);
    }

    @Nullable
    public Item getRepairItem() {
        // The supplier's own result may also be null, and it is returned unchanged.
        return repairItem != null ? repairItem.get() : null;
    }

    /** True for every material declared from TIN onward. */
    public boolean isForeign() {
        // Inserting a constant before TIN would shift which constants count. With the current
        // order, TIN through ANDESITE_ALLOY return true.
        return ordinal() >= TIN.ordinal();
    }

    /**
     * Resolves each constant's fluid in declaration order and compares by identity, returning the
     * first match. A fluid with no constant gives an empty Optional.
     */
    public static Optional<MoltenMaterial> byFluid(Fluid fluid) {
        for (MoltenMaterial molten : values()) {
            if (molten.getFluid() == fluid) {
                return Optional.of(molten);
            }
        }
        return Optional.empty();
    }
}
