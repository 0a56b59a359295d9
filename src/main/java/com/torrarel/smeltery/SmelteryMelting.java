package com.torrarel.smeltery;

import com.torrarel.farming.ModCrops;
import com.torrarel.farming.OreCrop;
import com.torrarel.item.PartItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.Modification;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModFluids;
import com.torrarel.registry.ModItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.Tags;
import net.minecraftforge.registries.RegistryObject;

/** Which item becomes how much of which molten fluid in the smeltery.
 *
 *  <p>Resolved in order:
 *  <ol>
 *    <li>A fixed table of vanilla and Torrarel items.</li>
 *    <li>Anything else by its forge tag, through {@link MetalTags}.</li>
 *    <li>Tool parts and built tools, melting back into the fluids of their materials.</li>
 *  </ol> */
public final class SmelteryMelting {

    /** Millibuckets per ingot. */
    public static final int MB_PER_INGOT = 144;
    /** Millibuckets per nugget. */
    public static final int MB_PER_NUGGET = 16;

    /**
     * amount is in millibuckets. Results built in this class set fuelCost to max(1, amount / 15).
     */
    public record MeltingResult(Fluid fluid, int amount, int fuelCost) {}

    /**
     * Keyed by item identity and filled only through register.
     */
    private static final Map<Item, MeltingResult> RECIPES = new HashMap<>();

    private SmelteryMelting() {}

    /**
     * Must run after items and fluids are registered, since every entry calls get() on their
     * registry objects. Until it runs the table is empty, and every lookup falls through to
     * MetalTags. Calling it again re-puts the same keys.
     */
    public static void bootstrap() {
        register(Items.f_41834_,  ModFluids.MOLTEN_IRON, MB_PER_INGOT * 2);
        register(Items.f_150964_, ModFluids.MOLTEN_IRON, MB_PER_INGOT * 2);
        register(Items.f_151050_, ModFluids.MOLTEN_IRON, MB_PER_INGOT * 2);
        // 18 ingots is 2592 mb, costing 172 fuel.
        register(Items.f_150995_, ModFluids.MOLTEN_IRON, MB_PER_INGOT * 18);
        register(Items.f_42416_,  ModFluids.MOLTEN_IRON, MB_PER_INGOT);
        register(Items.f_41913_,  ModFluids.MOLTEN_IRON, MB_PER_INGOT * 9);

        register(Items.f_150965_, ModFluids.MOLTEN_COPPER, MB_PER_INGOT * 2);
        register(Items.f_150966_, ModFluids.MOLTEN_COPPER, MB_PER_INGOT * 2);
        register(Items.f_151051_, ModFluids.MOLTEN_COPPER, MB_PER_INGOT * 2);
        register(Items.f_150996_, ModFluids.MOLTEN_COPPER, MB_PER_INGOT * 18);
        register(Items.f_151052_, ModFluids.MOLTEN_COPPER, MB_PER_INGOT);
        register(Items.f_151000_, ModFluids.MOLTEN_COPPER, MB_PER_INGOT * 9);

        register(Items.f_41833_,  ModFluids.MOLTEN_GOLD, MB_PER_INGOT * 2);
        register(Items.f_150967_, ModFluids.MOLTEN_GOLD, MB_PER_INGOT * 2);
        register(Items.f_41836_,  ModFluids.MOLTEN_GOLD, MB_PER_INGOT * 2);
        register(Items.f_151053_, ModFluids.MOLTEN_GOLD, MB_PER_INGOT * 2);
        register(Items.f_150997_, ModFluids.MOLTEN_GOLD, MB_PER_INGOT * 18);
        register(Items.f_42417_,  ModFluids.MOLTEN_GOLD, MB_PER_INGOT);
        register(Items.f_41912_,  ModFluids.MOLTEN_GOLD, MB_PER_INGOT * 9);

        register(Items.f_42749_, ModFluids.MOLTEN_IRON, MB_PER_NUGGET);
        register(Items.f_42587_, ModFluids.MOLTEN_GOLD, MB_PER_NUGGET);

        register(Items.f_42010_,  ModFluids.MOLTEN_DIAMOND, MB_PER_INGOT * 2);
        register(Items.f_150994_, ModFluids.MOLTEN_DIAMOND, MB_PER_INGOT * 2);
        register(Items.f_42415_,  ModFluids.MOLTEN_DIAMOND, MB_PER_INGOT);
        register(Items.f_41959_,  ModFluids.MOLTEN_DIAMOND, MB_PER_INGOT * 9);
        register(Items.f_42107_,  ModFluids.MOLTEN_EMERALD, MB_PER_INGOT * 2);
        register(Items.f_150969_, ModFluids.MOLTEN_EMERALD, MB_PER_INGOT * 2);
        register(Items.f_42616_,  ModFluids.MOLTEN_EMERALD, MB_PER_INGOT);
        register(Items.f_42110_,  ModFluids.MOLTEN_EMERALD, MB_PER_INGOT * 9);
        register(Items.f_42418_,  ModFluids.MOLTEN_NETHERITE, MB_PER_INGOT);
        register(Items.f_42791_,  ModFluids.MOLTEN_NETHERITE, MB_PER_INGOT * 9);
        register(Items.f_41999_,  ModFluids.MOLTEN_OBSIDIAN,  MB_PER_INGOT);
        register(Items.f_42419_,  ModFluids.MOLTEN_SCRAP, MB_PER_INGOT);
        register(Items.f_42792_,  ModFluids.MOLTEN_SCRAP, MB_PER_INGOT * 2);
        register(Items.f_42413_,  ModFluids.MOLTEN_COAL, MB_PER_INGOT);
        register(Items.f_42414_,  ModFluids.MOLTEN_COAL, MB_PER_INGOT);
        register(Items.f_42200_,  ModFluids.MOLTEN_COAL, MB_PER_INGOT * 9);
        register(Items.f_41835_,  ModFluids.MOLTEN_COAL, MB_PER_INGOT * 2);
        register(Items.f_150963_, ModFluids.MOLTEN_COAL, MB_PER_INGOT * 2);

        register(ModItems.STEEL_INGOT.get(),    ModFluids.MOLTEN_STEEL,      MB_PER_INGOT);
        register(ModItems.ROSE_GOLD_INGOT.get(), ModFluids.MOLTEN_ROSE_GOLD, MB_PER_INGOT);
        register(ModItems.STEEL_NUGGET.get(),   ModFluids.MOLTEN_STEEL,     MB_PER_NUGGET);
        register(ModItems.ROSE_GOLD_NUGGET.get(), ModFluids.MOLTEN_ROSE_GOLD,  MB_PER_NUGGET);
        register(ModItems.STEEL_BLOCK.get(),    ModFluids.MOLTEN_STEEL,     MB_PER_INGOT * 9);
        register(ModItems.ROSE_GOLD_BLOCK.get(), ModFluids.MOLTEN_ROSE_GOLD, MB_PER_INGOT * 9);

        // Ores and raw items give two ingots' worth, 288 mb, against 144 mb for an ingot.
        register(ModItems.SILVER_ORE.get(),           ModFluids.MOLTEN_SILVER, MB_PER_INGOT * 2);
        register(ModItems.DEEPSLATE_SILVER_ORE.get(), ModFluids.MOLTEN_SILVER, MB_PER_INGOT * 2);
        register(ModItems.RAW_SILVER.get(),           ModFluids.MOLTEN_SILVER, MB_PER_INGOT * 2);

        register(ModItems.EMBER_ORE.get(),      ModFluids.MOLTEN_EMBER_STEEL, MB_PER_INGOT * 2);
        register(ModItems.RAW_EMBER_STEEL.get(), ModFluids.MOLTEN_EMBER_STEEL, MB_PER_INGOT * 2);
        register(ModItems.BLAZE_ORE.get(), ModFluids.MOLTEN_BLAZE_STEEL, MB_PER_INGOT * 2);
        register(ModItems.RAW_BLAZE_STEEL.get(), ModFluids.MOLTEN_BLAZE_STEEL, MB_PER_INGOT * 2);
        register(ModItems.BLAZE_STEEL_INGOT.get(), ModFluids.MOLTEN_BLAZE_STEEL, MB_PER_INGOT);
        register(ModItems.BLAZE_STEEL_NUGGET.get(), ModFluids.MOLTEN_BLAZE_STEEL, MB_PER_NUGGET);
        register(ModItems.BLAZE_STEEL_BLOCK.get(), ModFluids.MOLTEN_BLAZE_STEEL, MB_PER_INGOT * 9);

        // These amounts are plain millibuckets: 144 is one ingot, 1296 nine, 720 five.
        register(Items.f_42451_,  ModFluids.MOLTEN_REDSTONE, 144);
        register(Items.f_42153_,  ModFluids.MOLTEN_REDSTONE, 1296);
        register(Items.f_41977_,  ModFluids.MOLTEN_REDSTONE, 720);
        register(Items.f_150968_, ModFluids.MOLTEN_REDSTONE, 720);

        // 864 is six ingots' worth.
        register(Items.f_42534_,  ModFluids.MOLTEN_LAPIS, 144);
        register(Items.f_41854_,  ModFluids.MOLTEN_LAPIS, 1296);
        register(Items.f_41853_,  ModFluids.MOLTEN_LAPIS, 864);
        register(Items.f_150993_, ModFluids.MOLTEN_LAPIS, 864);

        // 576 is four ingots' worth and 288 two.
        register(Items.f_42692_, ModFluids.MOLTEN_QUARTZ, 144);
        register(Items.f_42157_, ModFluids.MOLTEN_QUARTZ, 576);
        register(Items.f_42154_, ModFluids.MOLTEN_QUARTZ, 288);

        // One shard per ore crop, melting into that crop's fluid.
        for (OreCrop crop : OreCrop.values()) {
            // MB_PER_SHARD is declared below this method, but it is a constant and already holds 16
            // here. Each shard costs 1 fuel.
            register(ModCrops.shard(crop), crop.fluid(), MB_PER_SHARD);
        }

        register(ModItems.STAR_ORE.get(),      ModFluids.MOLTEN_STAR_METAL, MB_PER_INGOT * 2);
        register(ModItems.RAW_STAR_METAL.get(), ModFluids.MOLTEN_STAR_METAL, MB_PER_INGOT * 2);

        register(ModItems.SILVER_INGOT.get(),   ModFluids.MOLTEN_SILVER, MB_PER_INGOT);
        register(ModItems.SILVER_NUGGET.get(),  ModFluids.MOLTEN_SILVER, MB_PER_NUGGET);
        register(ModItems.SILVER_BLOCK.get(),   ModFluids.MOLTEN_SILVER, MB_PER_INGOT * 9);

        register(ModItems.EMBER_STEEL_INGOT.get(),   ModFluids.MOLTEN_EMBER_STEEL, MB_PER_INGOT);
        register(ModItems.EMBER_STEEL_NUGGET.get(),  ModFluids.MOLTEN_EMBER_STEEL, MB_PER_NUGGET);
        register(ModItems.EMBER_STEEL_BLOCK.get(),   ModFluids.MOLTEN_EMBER_STEEL, MB_PER_INGOT * 9);

        register(ModItems.STAR_METAL_INGOT.get(),  ModFluids.MOLTEN_STAR_METAL, MB_PER_INGOT);
        register(ModItems.STAR_METAL_NUGGET.get(), ModFluids.MOLTEN_STAR_METAL, MB_PER_NUGGET);
        register(ModItems.STAR_METAL_BLOCK.get(),  ModFluids.MOLTEN_STAR_METAL, MB_PER_INGOT * 9);

        register(ModItems.ELECTRUM_INGOT.get(),  ModFluids.MOLTEN_ELECTRUM, MB_PER_INGOT);
        register(ModItems.ELECTRUM_NUGGET.get(), ModFluids.MOLTEN_ELECTRUM, MB_PER_NUGGET);
        register(ModItems.ELECTRUM_BLOCK.get(),  ModFluids.MOLTEN_ELECTRUM, MB_PER_INGOT * 9);

        register(ModItems.PRIMAL_CORE.get(), ModFluids.MOLTEN_PRIMAL_CORE, MB_PER_INGOT);

        register(ModItems.TRI_STEEL_INGOT.get(),  ModFluids.MOLTEN_TRI_STEEL, MB_PER_INGOT);
        register(ModItems.TRI_STEEL_NUGGET.get(), ModFluids.MOLTEN_TRI_STEEL, MB_PER_NUGGET);
        register(ModItems.TRI_STEEL_BLOCK.get(),  ModFluids.MOLTEN_TRI_STEEL, MB_PER_INGOT * 9);

        register(ModItems.PRIMAL_STEEL_INGOT.get(),  ModFluids.MOLTEN_PRIMAL_STEEL, MB_PER_INGOT);
        register(ModItems.PRIMAL_STEEL_NUGGET.get(), ModFluids.MOLTEN_PRIMAL_STEEL, MB_PER_NUGGET);
        register(ModItems.PRIMAL_STEEL_BLOCK.get(),  ModFluids.MOLTEN_PRIMAL_STEEL, MB_PER_INGOT * 9);

        register(ModItems.RESONANCE_SHARD.get(),        ModFluids.MOLTEN_RESONANCE, MB_PER_INGOT);
        register(ModItems.RESONANCE_STEEL_INGOT.get(),  ModFluids.MOLTEN_RESONANCE_STEEL, MB_PER_INGOT);
        register(ModItems.RESONANCE_STEEL_NUGGET.get(), ModFluids.MOLTEN_RESONANCE_STEEL, MB_PER_NUGGET);
        register(ModItems.RESONANCE_STEEL_BLOCK.get(),  ModFluids.MOLTEN_RESONANCE_STEEL, MB_PER_INGOT * 9);
    }

    /** Millibuckets per crop shard. */
    private static final int MB_PER_SHARD = MB_PER_NUGGET;

    private static void register(Item item, RegistryObject<? extends Fluid> fluid, int amount) {
        // Integer division truncates: 16 mb costs 1, 144 mb costs 9, 1296 mb costs 86.
        int fuelCost = Math.max(1, amount / 15); // one fuel unit per 15 mb, at least one
        // A later put for the same item replaces the earlier one, so the last register call for an
        // item wins.
        RECIPES.put(item, new MeltingResult(fluid.get(), amount, fuelCost));
    }

    /** Unmodifiable view of every fixed recipe (item to result). */
    public static Map<Item, MeltingResult> allRecipes() {
        // The view follows the map, so entries added by a later bootstrap show through. Only
        // writes through the view are refused.
        return Collections.unmodifiableMap(RECIPES);
    }

    /**
     * Only the fixed table and tags are consulted here. Parts and built tools need the stack form
     * below.
     */
    public static Optional<MeltingResult> getResult(Item item) {
        MeltingResult fixed = RECIPES.get(item);
        if (fixed != null) return Optional.of(fixed);
        // Not in the table: resolve fluid and amount from its forge tag.
        return MetalTags.melt(item);
    }

    /**
     * Everything an item melts into: one result for most items, one per fluid for a tool part
     * or a built tool. The fixed table takes precedence, then forge tags.
     */
    public static List<MeltingResult> getOutputs(ItemStack stack) {
        // An empty stack melts to nothing.
        if (stack.m_41619_()) return List.of();
        MeltingResult fixed = RECIPES.get(stack.m_41720_());
        // The fixed table and then the tag are tried first. An item found in either never melts as
        // a part or tool, even when it is a PartItem.
        if (fixed != null) return List.of(fixed);
        // Anything else its forge tag can place.
        Optional<MeltingResult> resolved = MetalTags.melt(stack.m_41720_());
        if (resolved.isPresent()) return List.of(resolved.get());

        // fluid -> milli, ordered by each material's first appearance.
        Map<Fluid, Integer> sum = new LinkedHashMap<>();

        // A part in hand.
        if (stack.m_41720_() instanceof PartItem) {
            // A loose part melts at its full required amount, with no damage scaling: a part
            // needing 2 ingots gives 288 mb. If type or material is null, nothing is added and the
            // list is empty.
            PartType type = PartItem.getPartType(stack);
            TorrarelMaterial material = PartItem.getMaterial(stack);
            if (type != null && material != null) {
                addMetal(sum, material, PartBuilding.requiredAmount(type) * MB_PER_INGOT);
            }
        } else {
            // A built tool: each part's material, scaled by how much of the tool survives. Melt
            // what remains, not the new-tool total.
            Modification.Parts parts = Modification.read(stack);
            // A stack with no readable parts melts to nothing.
            if (parts != null) {
                float keep = 1f;
                // The m_41776_ > 0 test keeps the division off a zero divisor. When either test
                // fails, keep stays 1 and every part melts at its full amount.
                if (stack.m_41763_() && stack.m_41776_() > 0) {
                    // keep is the share of the tool still left, (m_41776_ - m_41773_) / m_41776_.
                    // With 250 and 50 it is 0.8, so a part needing 3 ingots melts to round(3 * 144
                    // * 0.8) = 346 mb. A keep of 0 gives 0 mb, which addMetal drops.
                    keep = (float) (stack.m_41776_() - stack.m_41773_()) / stack.m_41776_();
                }
                // Slots are visited in Modification.Slot declaration order, and the LinkedHashMap
                // keeps the first fluid seen first. getResult(ItemStack) keeps that fluid when it
                // collapses several outputs.
                for (Modification.Slot slot : Modification.Slot.values()) {
                    PartType type = Modification.partTypeFor(parts.type(), slot);
                    TorrarelMaterial material = switch (slot) {
                        case MAIN -> parts.main();
                        case SECONDARY -> parts.secondary();
                        case MULTIPLIER -> parts.multiplier();
                        case SECONDARY_MAIN -> parts.secondaryMain();
                    };
                    // A slot this tool type does not use, or one that holds no material, adds
                    // nothing.
                    if (type == null || material == null) continue;

                    // This part alone, what was actually left in it.
                    addMetal(sum, material, Math.round(PartBuilding.requiredAmount(type) * MB_PER_INGOT * keep));
                }
            }
        }

        List<MeltingResult> out = new ArrayList<>();
        for (var e : sum.entrySet()) {
            // Fuel follows the same rule as register: 346 mb costs 23.
            if (e.getValue() > 0) out.add(new MeltingResult(e.getKey(), e.getValue(),
                    Math.max(1, e.getValue() / 15)));
        }
        return out;
    }

    /**
     * The single result for a stack. Multi-fluid stacks collapse to their first fluid, with the
     * amounts and fuel costs of all outputs summed. Empty for anything that melts to nothing.
     */
    public static Optional<MeltingResult> getResult(ItemStack stack) {
        List<MeltingResult> outputs = getOutputs(stack);
        if (outputs.isEmpty()) return Optional.empty();
        // A single output is returned as it is, fuel included.
        if (outputs.size() == 1) return Optional.of(outputs.get(0));

        int amount = 0;
        int fuel = 0;
        // Fuel costs are summed per output, so each output's minimum of one counts separately. Two
        // 14 mb outputs cost 2, where 28 mb as one result would cost 1.
        for (MeltingResult r : outputs) { amount += r.amount(); fuel += r.fuelCost(); }
        return Optional.of(new MeltingResult(outputs.get(0).fluid(), amount, fuel));
    }

    /** Credit an amount to the molten fluid whose tool material is {@code material}.
     *  Materials with no molten fluid are dropped. */
    private static void addMetal(Map<Fluid, Integer> sum, TorrarelMaterial material, int amount) {
        // Zero or negative amounts, such as from a fully worn tool, are ignored so no empty fluid
        // entry is created.
        if (amount <= 0) return;
        // The first MoltenMaterial with this tool material takes the amount. A material with no
        // such entry contributes nothing, so a tool made only of those melts to an empty list.
        for (MoltenMaterial molten : MoltenMaterial.values()) {
            if (molten.getToolMaterial().isPresent() && molten.getToolMaterial().get() == material) {
                sum.merge(molten.getFluid(), amount, Integer::sum);
                return;
            }
        }
    }

    // ── Collecting ──────────────────────────────────────────────────────

    /** The item a fluid casts to on a table, from the material table. Empty for fluids without
     *  one. */
    public static Optional<Item> ingotItemFor(Fluid fluid) {
        return MoltenMaterial.byFluid(fluid).flatMap(MoltenMaterial::getTableItem);
    }

    /** The nugget a fluid casts to. */
    public static Optional<Item> nuggetItemFor(Fluid fluid) {
        // These checks come before the tag lookup, so these fluids always get these nuggets
        // whatever the tags hold.
        if (fluid == ModFluids.MOLTEN_IRON.get())    return Optional.of(Items.f_42749_);
        if (fluid == ModFluids.MOLTEN_GOLD.get())    return Optional.of(Items.f_42587_);
        if (fluid == ModFluids.MOLTEN_STEEL.get())   return Optional.of(ModItems.STEEL_NUGGET.get());
        if (fluid == ModFluids.MOLTEN_ROSE_GOLD.get()) return Optional.of(ModItems.ROSE_GOLD_NUGGET.get());
        if (fluid == ModFluids.MOLTEN_SILVER.get()) return Optional.of(ModItems.SILVER_NUGGET.get());
        if (fluid == ModFluids.MOLTEN_EMBER_STEEL.get()) return Optional.of(ModItems.EMBER_STEEL_NUGGET.get());
        if (fluid == ModFluids.MOLTEN_STAR_METAL.get()) return Optional.of(ModItems.STAR_METAL_NUGGET.get());
        if (fluid == ModFluids.MOLTEN_ELECTRUM.get()) return Optional.of(ModItems.ELECTRUM_NUGGET.get());
        if (fluid == ModFluids.MOLTEN_TRI_STEEL.get()) return Optional.of(ModItems.TRI_STEEL_NUGGET.get());
        if (fluid == ModFluids.MOLTEN_PRIMAL_STEEL.get()) return Optional.of(ModItems.PRIMAL_STEEL_NUGGET.get());
        if (fluid == ModFluids.MOLTEN_RESONANCE_STEEL.get()) return Optional.of(ModItems.RESONANCE_STEEL_NUGGET.get());
        if (fluid == ModFluids.MOLTEN_BLAZE_STEEL.get()) return Optional.of(ModItems.BLAZE_STEEL_NUGGET.get());
        // Other metals: the preferred nugget under their forge tag.
        String metal = MetalTags.metalOf(fluid);
        // With no metal name, or no preferred nugget under the tag, the result is empty.
        return metal != null ? Optional.ofNullable(MetalTags.preferred("nuggets", metal)) : Optional.empty();
    }

    /** Whether an item is one of the known nuggets or carries the forge nuggets tag. */
    public static boolean isNugget(Item item) {
        // Known nuggets are matched by identity first. Anything else is tested against
        // Tags.Items.NUGGETS on a new single-item stack.
        if (item == Items.f_42749_ || item == Items.f_42587_
                || item == ModItems.STEEL_NUGGET.get() || item == ModItems.ROSE_GOLD_NUGGET.get()
                || item == ModItems.SILVER_NUGGET.get() || item == ModItems.EMBER_STEEL_NUGGET.get()
                || item == ModItems.STAR_METAL_NUGGET.get() || item == ModItems.ELECTRUM_NUGGET.get()
                || item == ModItems.TRI_STEEL_NUGGET.get() || item == ModItems.PRIMAL_STEEL_NUGGET.get()
                || item == ModItems.RESONANCE_STEEL_NUGGET.get() || item == ModItems.BLAZE_STEEL_NUGGET.get()) return true;
        return new ItemStack(item).m_204117_(Tags.Items.NUGGETS);
    }

    /** The item a fluid casts to in a basin, from the material table. Empty for fluids without
     *  one. */
    public static Optional<Item> blockItemFor(Fluid fluid) {
        return MoltenMaterial.byFluid(fluid).flatMap(MoltenMaterial::getBasinItem);
    }

    /** How much of {@code fluid} a basin cast consumes; 1296 mb for fluids not in the material
     *  table. */
    public static int basinAmountFor(Fluid fluid) {
        // The fallback 144 * 9 is the same amount a block melts into in the fixed table.
        return MoltenMaterial.byFluid(fluid).map(MoltenMaterial::getBasinAmount).orElse(MB_PER_INGOT * 9);
    }

    /** Whether a fluid is molten gold. */
    public static boolean isGold(Fluid fluid) {
        return fluid == ModFluids.MOLTEN_GOLD.get();
    }

    /** The tool material of a molten fluid, from the material table. Empty if it has none. */
    public static Optional<TorrarelMaterial> materialFor(Fluid fluid) {
        return MoltenMaterial.byFluid(fluid).flatMap(MoltenMaterial::getToolMaterial);
    }

    /**
     * The tool material whose repair item is {@code ingot}. Foreign metals match instead by the
     * forge {@code ingots/<metal>} tag.
     */
    public static Optional<TorrarelMaterial> materialForIngot(Item ingot) {
        for (MoltenMaterial m : MoltenMaterial.values()) {
            // Entries are checked in MoltenMaterial order and the first hit returns. A foreign
            // entry whose ingots tag matches can therefore win over a direct repair-item match
            // further down.
            if (m.getRepairItem() == ingot && m.getToolMaterial().isPresent()) return m.getToolMaterial();
            if (m.isForeign() && m.getToolMaterial().isPresent()) {
                // A foreign entry matches when the item carries forge:ingots/<metal>, with <metal>
                // taken from its fluid. An entry with no metal name is skipped.
                String metal = MetalTags.metalOf(m.getFluid());
                if (metal != null && new ItemStack(ingot).m_204117_(
                        TagKey.m_203882_(Registries.f_256913_,
                                new ResourceLocation("forge", "ingots/" + metal)))) {
                    return m.getToolMaterial();
                }
            }
        }
        // Empty when neither a repair item nor a tag matches.
        return Optional.empty();
    }

    /** Ticks to melt a result. */
    public static int meltTicksFor(MeltingResult result) {
        // 3 mb per tick, never under 60 ticks.
        return Math.max(60, result.amount() / 3);
    }
}
