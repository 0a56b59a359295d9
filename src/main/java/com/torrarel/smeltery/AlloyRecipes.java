/*
 * Defines a fixed table of alloy recipes, each mixing two or three molten fluids in set amounts to
 * produce a set amount of another fluid. Ingredients and outputs hold registry references that are
 * resolved to fluids only when get or getOutput is called, so the table can be built before the
 * fluids themselves exist. Every amount is a multiple or a fraction of the 144-unit ingot.
 */
package com.torrarel.smeltery;

import com.torrarel.registry.ModFluids;

import java.util.List;

import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.registries.RegistryObject;

/**
 * Alloy recipes: combine multiple smeltery fluids to make a new one.
 * Amounts are in fluid units (144 = 1 ingot).
 */
public final class AlloyRecipes {
    private AlloyRecipes() {}

    /**
     * One ingot in fluid units; every amount in RECIPES is written as a multiple or fraction of
     * it, so ratios read as ingot counts.
     */
    private static final int U = 144;

    /**
     * Pairs a fluid reference with the amount of that fluid a recipe consumes; get resolves the
     * reference on each call rather than storing the fluid.
     */
    public record Ingredient(RegistryObject<? extends Fluid> fluid, int amount) {
        public Fluid get() {
            return fluid.get();
        }
    }

    /**
     * A recipe consumes every listed input at its stated amount and yields outputAmount of the
     * output fluid; name is only a label and is not unique in RECIPES.
     */
    public record AlloyRecipe(
            String name,
            List<Ingredient> inputs,
            RegistryObject<? extends Fluid> output,
            int outputAmount) {
        public Fluid getOutput() {
            return output.get();
        }
    }

    /**
     * Built with List.of, so the list cannot be changed at runtime and holds no null entries. Most
     * recipes keep the total volume, e.g. bronze takes 3 copper + 1 tin (432 + 144) for 4 ingots
     * (576). Netherite does not: 4 scrap + 4 gold (576 + 576) yields one ingot (144). Andesite
     * alloy appears twice under one name, once with iron and once with zinc, each at U / 9 = 16
     * units (one nugget in MetalTags) plus 144 andesite for 144 alloy.
     */
    public static final List<AlloyRecipe> RECIPES = List.of(
            new AlloyRecipe("Netherite",
                    List.of(new Ingredient(ModFluids.MOLTEN_SCRAP, 4 * U),
                            new Ingredient(ModFluids.MOLTEN_GOLD, 4 * U)),
                    ModFluids.MOLTEN_NETHERITE, U),
            new AlloyRecipe("Steel",
                    List.of(new Ingredient(ModFluids.MOLTEN_IRON, U),
                            new Ingredient(ModFluids.MOLTEN_COAL, U)),
                    ModFluids.MOLTEN_STEEL, U),
            new AlloyRecipe("Rose Gold",
                    List.of(new Ingredient(ModFluids.MOLTEN_COPPER, U),
                            new Ingredient(ModFluids.MOLTEN_GOLD, U)),
                    ModFluids.MOLTEN_ROSE_GOLD, 2 * U),
            new AlloyRecipe("Electrum",
                    List.of(new Ingredient(ModFluids.MOLTEN_SILVER, U),
                            new Ingredient(ModFluids.MOLTEN_GOLD, U)),
                    ModFluids.MOLTEN_ELECTRUM, 2 * U),
            new AlloyRecipe("Tri-Steel",
                    List.of(new Ingredient(ModFluids.MOLTEN_SILVER, U),
                            new Ingredient(ModFluids.MOLTEN_EMBER_STEEL, U),
                            new Ingredient(ModFluids.MOLTEN_STAR_METAL, U)),
                    ModFluids.MOLTEN_TRI_STEEL, 3 * U),
            new AlloyRecipe("Primal Steel",
                    List.of(new Ingredient(ModFluids.MOLTEN_TRI_STEEL, 3 * U),
                            new Ingredient(ModFluids.MOLTEN_PRIMAL_CORE, U)),
                    ModFluids.MOLTEN_PRIMAL_STEEL, 4 * U),
            new AlloyRecipe("Resonance Steel",
                    List.of(new Ingredient(ModFluids.MOLTEN_STAR_METAL, U),
                            new Ingredient(ModFluids.MOLTEN_RESONANCE, U)),
                    ModFluids.MOLTEN_RESONANCE_STEEL, 2 * U),

            // ---- Other-mod metal alloys ----
            new AlloyRecipe("Bronze",
                    List.of(new Ingredient(ModFluids.MOLTEN_COPPER, 3 * U),
                            new Ingredient(ModFluids.MOLTEN_TIN, U)),
                    ModFluids.MOLTEN_BRONZE, 4 * U),
            new AlloyRecipe("Brass",
                    List.of(new Ingredient(ModFluids.MOLTEN_COPPER, U),
                            new Ingredient(ModFluids.MOLTEN_ZINC, U)),
                    ModFluids.MOLTEN_BRASS, 2 * U),
            new AlloyRecipe("Invar",
                    List.of(new Ingredient(ModFluids.MOLTEN_IRON, 2 * U),
                            new Ingredient(ModFluids.MOLTEN_NICKEL, U)),
                    ModFluids.MOLTEN_INVAR, 3 * U),
            new AlloyRecipe("Constantan",
                    List.of(new Ingredient(ModFluids.MOLTEN_COPPER, U),
                            new Ingredient(ModFluids.MOLTEN_NICKEL, U)),
                    ModFluids.MOLTEN_CONSTANTAN, 2 * U),
            new AlloyRecipe("Andesite Alloy",
                    List.of(new Ingredient(ModFluids.MOLTEN_ANDESITE, U),
                            new Ingredient(ModFluids.MOLTEN_IRON, U / 9)),
                    ModFluids.MOLTEN_ANDESITE_ALLOY, U),
            new AlloyRecipe("Andesite Alloy",
                    List.of(new Ingredient(ModFluids.MOLTEN_ANDESITE, U),
                            new Ingredient(ModFluids.MOLTEN_ZINC, U / 9)),
                    ModFluids.MOLTEN_ANDESITE_ALLOY, U)
    );
}
