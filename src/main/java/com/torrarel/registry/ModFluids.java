/*
 * Registers a still source fluid and a flowing fluid for each molten material, so each material
 * gets two ids: one plain, and one ending in _flowing. Each registration gives a lambda that
 * builds a ForgeFlowingFluid. The fluid gets its Properties from props or from one of the three
 * per-metal methods at the end. Those Properties tie together a fluid type from ModFluidTypes, the
 * material's source handle and its flowing handle. This is how each fluid finds its partner and
 * its type. Every material gets the same spread settings, so all these fluids spread the same way
 * on the ground.
 */
package com.torrarel.registry;

import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static registry handles and has no instance state. Callers reach a fluid by calling
 * get() on one of these fields. That works only after the fluid registry event has filled the
 * handle; calling it earlier throws rather than returning null.
 */
public class ModFluids {
    /**
     * Nothing below is built when the class loads. Each supplier runs only when this register
     * handles the fluid registry event, which is why a supplier may name fields declared after it.
     * Every string passed to register becomes the path of an id in the "torrarel" namespace. It
     * must be unique here and use only characters valid in a resource location path. Renaming one
     * changes the id that saved worlds refer to.
     */
    public static final DeferredRegister<Fluid> FLUIDS =
        DeferredRegister.create(ForgeRegistries.FLUIDS, "torrarel");

    // Molten Iron
    public static final RegistryObject<FlowingFluid> MOLTEN_IRON = FLUIDS.register("molten_iron",
        () -> new ForgeFlowingFluid.Source(moltenIronProperties()));
    /**
     * The flowing form calls moltenIronProperties a second time instead of sharing the source's
     * Properties. The two fluids therefore hold equal but separate Properties objects. Both
     * objects carry the same two handles, which is how the source fluid names its flowing form and
     * the flowing fluid names its source.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_IRON_FLOWING = FLUIDS.register("molten_iron_flowing",
        () -> new ForgeFlowingFluid.Flowing(moltenIronProperties()));

    // Molten Copper
    public static final RegistryObject<FlowingFluid> MOLTEN_COPPER = FLUIDS.register("molten_copper",
        () -> new ForgeFlowingFluid.Source(moltenCopperProperties()));
    /**
     * Copper, like iron and gold, uses its own properties method instead of props. The result
     * matches props(ModFluidTypes.MOLTEN_COPPER_TYPE, MOLTEN_COPPER, MOLTEN_COPPER_FLOWING). A
     * change to the spread settings must be made in props and in all three per-metal methods, or
     * these metals will spread differently from the rest.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_COPPER_FLOWING = FLUIDS.register("molten_copper_flowing",
        () -> new ForgeFlowingFluid.Flowing(moltenCopperProperties()));

    // Molten Gold
    public static final RegistryObject<FlowingFluid> MOLTEN_GOLD = FLUIDS.register("molten_gold",
        () -> new ForgeFlowingFluid.Source(moltenGoldProperties()));
    /**
     * The pairing rests only on argument order: the source handle goes second and the flowing
     * handle third. Both must belong to the same material as the type handle. Swapping the two
     * handles still compiles, because both fields have the same declared type.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_GOLD_FLOWING = FLUIDS.register("molten_gold_flowing",
        () -> new ForgeFlowingFluid.Flowing(moltenGoldProperties()));

    // The lambdas below name the fields through ModFluids so that self and forward references compile.

    // Molten Diamond
    public static final RegistryObject<FlowingFluid> MOLTEN_DIAMOND = FLUIDS.register("molten_diamond",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_DIAMOND_TYPE, ModFluids.MOLTEN_DIAMOND, ModFluids.MOLTEN_DIAMOND_FLOWING)));
    /**
     * This flowing entry passes its own field into its own supplier. The lambda runs only during
     * the registry event, and by then class initialisation has finished. So every handle read here
     * is already assigned, even though the fluid behind it may not exist yet.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_DIAMOND_FLOWING = FLUIDS.register("molten_diamond_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_DIAMOND_TYPE, ModFluids.MOLTEN_DIAMOND, ModFluids.MOLTEN_DIAMOND_FLOWING)));

    // Molten Emerald
    public static final RegistryObject<FlowingFluid> MOLTEN_EMERALD = FLUIDS.register("molten_emerald",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_EMERALD_TYPE, ModFluids.MOLTEN_EMERALD, ModFluids.MOLTEN_EMERALD_FLOWING)));
    /**
     * From one material to the next, only the type argument and the two field names change. If a
     * pair is copied for a new material and one of the three names is not renamed, the new fluid
     * is tied to another material's type or partner. Nothing at compile time catches this.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_EMERALD_FLOWING = FLUIDS.register("molten_emerald_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_EMERALD_TYPE, ModFluids.MOLTEN_EMERALD, ModFluids.MOLTEN_EMERALD_FLOWING)));

    // Molten Netherite
    public static final RegistryObject<FlowingFluid> MOLTEN_NETHERITE = FLUIDS.register("molten_netherite",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_NETHERITE_TYPE, ModFluids.MOLTEN_NETHERITE, ModFluids.MOLTEN_NETHERITE_FLOWING)));
    /**
     * The flowing id is always the source id plus _flowing, but nothing derives one string from
     * the other. Both strings, and the field names, must be kept in step by hand when a material
     * is renamed or added.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_NETHERITE_FLOWING = FLUIDS.register("molten_netherite_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_NETHERITE_TYPE, ModFluids.MOLTEN_NETHERITE, ModFluids.MOLTEN_NETHERITE_FLOWING)));

    // Molten Obsidian
    public static final RegistryObject<FlowingFluid> MOLTEN_OBSIDIAN = FLUIDS.register("molten_obsidian",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_OBSIDIAN_TYPE, ModFluids.MOLTEN_OBSIDIAN, ModFluids.MOLTEN_OBSIDIAN_FLOWING)));
    /**
     * The source and flowing forms of a material are distinct Fluid objects with distinct ids. A
     * check against MOLTEN_OBSIDIAN.get() alone does not match the flowing form. Matching either
     * form needs both handles or the shared fluid type.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_OBSIDIAN_FLOWING = FLUIDS.register("molten_obsidian_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_OBSIDIAN_TYPE, ModFluids.MOLTEN_OBSIDIAN, ModFluids.MOLTEN_OBSIDIAN_FLOWING)));

    // Molten Scrap
    public static final RegistryObject<FlowingFluid> MOLTEN_SCRAP = FLUIDS.register("molten_scrap",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_SCRAP_TYPE, ModFluids.MOLTEN_SCRAP, ModFluids.MOLTEN_SCRAP_FLOWING)));
    /**
     * ModFluidTypes is first read inside a supplier. Java initialises that class no later than
     * this point, so its _TYPE fields hold their handles by the time Properties receives them.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_SCRAP_FLOWING = FLUIDS.register("molten_scrap_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_SCRAP_TYPE, ModFluids.MOLTEN_SCRAP, ModFluids.MOLTEN_SCRAP_FLOWING)));

    // Molten Coal
    public static final RegistryObject<FlowingFluid> MOLTEN_COAL = FLUIDS.register("molten_coal",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_COAL_TYPE, ModFluids.MOLTEN_COAL, ModFluids.MOLTEN_COAL_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_COAL_FLOWING = FLUIDS.register("molten_coal_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_COAL_TYPE, ModFluids.MOLTEN_COAL, ModFluids.MOLTEN_COAL_FLOWING)));

    // Molten Steel
    public static final RegistryObject<FlowingFluid> MOLTEN_STEEL = FLUIDS.register("molten_steel",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_STEEL_TYPE, ModFluids.MOLTEN_STEEL, ModFluids.MOLTEN_STEEL_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_STEEL_FLOWING = FLUIDS.register("molten_steel_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_STEEL_TYPE, ModFluids.MOLTEN_STEEL, ModFluids.MOLTEN_STEEL_FLOWING)));

    // Molten Rose Gold
    public static final RegistryObject<FlowingFluid> MOLTEN_ROSE_GOLD = FLUIDS.register("molten_rose_gold",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_ROSE_GOLD_TYPE, ModFluids.MOLTEN_ROSE_GOLD, ModFluids.MOLTEN_ROSE_GOLD_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_ROSE_GOLD_FLOWING = FLUIDS.register("molten_rose_gold_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_ROSE_GOLD_TYPE, ModFluids.MOLTEN_ROSE_GOLD, ModFluids.MOLTEN_ROSE_GOLD_FLOWING)));

    // Molten Silver
    public static final RegistryObject<FlowingFluid> MOLTEN_SILVER = FLUIDS.register("molten_silver",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_SILVER_TYPE, ModFluids.MOLTEN_SILVER, ModFluids.MOLTEN_SILVER_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_SILVER_FLOWING = FLUIDS.register("molten_silver_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_SILVER_TYPE, ModFluids.MOLTEN_SILVER, ModFluids.MOLTEN_SILVER_FLOWING)));

    // Molten Ember Steel
    public static final RegistryObject<FlowingFluid> MOLTEN_EMBER_STEEL = FLUIDS.register("molten_ember_steel",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_EMBER_STEEL_TYPE, ModFluids.MOLTEN_EMBER_STEEL, ModFluids.MOLTEN_EMBER_STEEL_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_EMBER_STEEL_FLOWING = FLUIDS.register("molten_ember_steel_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_EMBER_STEEL_TYPE, ModFluids.MOLTEN_EMBER_STEEL, ModFluids.MOLTEN_EMBER_STEEL_FLOWING)));

    // Molten Blaze Steel
    public static final RegistryObject<FlowingFluid> MOLTEN_BLAZE_STEEL = FLUIDS.register("molten_blaze_steel",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_BLAZE_STEEL_TYPE, ModFluids.MOLTEN_BLAZE_STEEL, ModFluids.MOLTEN_BLAZE_STEEL_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_BLAZE_STEEL_FLOWING = FLUIDS.register("molten_blaze_steel_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_BLAZE_STEEL_TYPE, ModFluids.MOLTEN_BLAZE_STEEL, ModFluids.MOLTEN_BLAZE_STEEL_FLOWING)));

    // Molten Redstone
    public static final RegistryObject<FlowingFluid> MOLTEN_REDSTONE = FLUIDS.register("molten_redstone",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_REDSTONE_TYPE, ModFluids.MOLTEN_REDSTONE, ModFluids.MOLTEN_REDSTONE_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_REDSTONE_FLOWING = FLUIDS.register("molten_redstone_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_REDSTONE_TYPE, ModFluids.MOLTEN_REDSTONE, ModFluids.MOLTEN_REDSTONE_FLOWING)));

    // Molten Lapis
    public static final RegistryObject<FlowingFluid> MOLTEN_LAPIS = FLUIDS.register("molten_lapis",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_LAPIS_TYPE, ModFluids.MOLTEN_LAPIS, ModFluids.MOLTEN_LAPIS_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_LAPIS_FLOWING = FLUIDS.register("molten_lapis_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_LAPIS_TYPE, ModFluids.MOLTEN_LAPIS, ModFluids.MOLTEN_LAPIS_FLOWING)));

    // Molten Quartz
    public static final RegistryObject<FlowingFluid> MOLTEN_QUARTZ = FLUIDS.register("molten_quartz",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_QUARTZ_TYPE, ModFluids.MOLTEN_QUARTZ, ModFluids.MOLTEN_QUARTZ_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_QUARTZ_FLOWING = FLUIDS.register("molten_quartz_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_QUARTZ_TYPE, ModFluids.MOLTEN_QUARTZ, ModFluids.MOLTEN_QUARTZ_FLOWING)));

    // Molten Tin
    public static final RegistryObject<FlowingFluid> MOLTEN_TIN = FLUIDS.register("molten_tin",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_TIN_TYPE, ModFluids.MOLTEN_TIN, ModFluids.MOLTEN_TIN_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_TIN_FLOWING = FLUIDS.register("molten_tin_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_TIN_TYPE, ModFluids.MOLTEN_TIN, ModFluids.MOLTEN_TIN_FLOWING)));

    // Molten Lead
    public static final RegistryObject<FlowingFluid> MOLTEN_LEAD = FLUIDS.register("molten_lead",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_LEAD_TYPE, ModFluids.MOLTEN_LEAD, ModFluids.MOLTEN_LEAD_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_LEAD_FLOWING = FLUIDS.register("molten_lead_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_LEAD_TYPE, ModFluids.MOLTEN_LEAD, ModFluids.MOLTEN_LEAD_FLOWING)));

    // Molten Nickel
    public static final RegistryObject<FlowingFluid> MOLTEN_NICKEL = FLUIDS.register("molten_nickel",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_NICKEL_TYPE, ModFluids.MOLTEN_NICKEL, ModFluids.MOLTEN_NICKEL_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_NICKEL_FLOWING = FLUIDS.register("molten_nickel_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_NICKEL_TYPE, ModFluids.MOLTEN_NICKEL, ModFluids.MOLTEN_NICKEL_FLOWING)));

    // Molten Zinc
    public static final RegistryObject<FlowingFluid> MOLTEN_ZINC = FLUIDS.register("molten_zinc",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_ZINC_TYPE, ModFluids.MOLTEN_ZINC, ModFluids.MOLTEN_ZINC_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_ZINC_FLOWING = FLUIDS.register("molten_zinc_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_ZINC_TYPE, ModFluids.MOLTEN_ZINC, ModFluids.MOLTEN_ZINC_FLOWING)));

    // Molten Aluminum
    public static final RegistryObject<FlowingFluid> MOLTEN_ALUMINUM = FLUIDS.register("molten_aluminum",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_ALUMINUM_TYPE, ModFluids.MOLTEN_ALUMINUM, ModFluids.MOLTEN_ALUMINUM_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_ALUMINUM_FLOWING = FLUIDS.register("molten_aluminum_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_ALUMINUM_TYPE, ModFluids.MOLTEN_ALUMINUM, ModFluids.MOLTEN_ALUMINUM_FLOWING)));

    // Molten Osmium
    public static final RegistryObject<FlowingFluid> MOLTEN_OSMIUM = FLUIDS.register("molten_osmium",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_OSMIUM_TYPE, ModFluids.MOLTEN_OSMIUM, ModFluids.MOLTEN_OSMIUM_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_OSMIUM_FLOWING = FLUIDS.register("molten_osmium_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_OSMIUM_TYPE, ModFluids.MOLTEN_OSMIUM, ModFluids.MOLTEN_OSMIUM_FLOWING)));

    // Molten Uranium
    public static final RegistryObject<FlowingFluid> MOLTEN_URANIUM = FLUIDS.register("molten_uranium",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_URANIUM_TYPE, ModFluids.MOLTEN_URANIUM, ModFluids.MOLTEN_URANIUM_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_URANIUM_FLOWING = FLUIDS.register("molten_uranium_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_URANIUM_TYPE, ModFluids.MOLTEN_URANIUM, ModFluids.MOLTEN_URANIUM_FLOWING)));

    // Molten Platinum
    public static final RegistryObject<FlowingFluid> MOLTEN_PLATINUM = FLUIDS.register("molten_platinum",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_PLATINUM_TYPE, ModFluids.MOLTEN_PLATINUM, ModFluids.MOLTEN_PLATINUM_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_PLATINUM_FLOWING = FLUIDS.register("molten_platinum_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_PLATINUM_TYPE, ModFluids.MOLTEN_PLATINUM, ModFluids.MOLTEN_PLATINUM_FLOWING)));

    // Molten Bronze
    public static final RegistryObject<FlowingFluid> MOLTEN_BRONZE = FLUIDS.register("molten_bronze",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_BRONZE_TYPE, ModFluids.MOLTEN_BRONZE, ModFluids.MOLTEN_BRONZE_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_BRONZE_FLOWING = FLUIDS.register("molten_bronze_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_BRONZE_TYPE, ModFluids.MOLTEN_BRONZE, ModFluids.MOLTEN_BRONZE_FLOWING)));

    // Molten Brass
    public static final RegistryObject<FlowingFluid> MOLTEN_BRASS = FLUIDS.register("molten_brass",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_BRASS_TYPE, ModFluids.MOLTEN_BRASS, ModFluids.MOLTEN_BRASS_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_BRASS_FLOWING = FLUIDS.register("molten_brass_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_BRASS_TYPE, ModFluids.MOLTEN_BRASS, ModFluids.MOLTEN_BRASS_FLOWING)));

    // Molten Invar
    public static final RegistryObject<FlowingFluid> MOLTEN_INVAR = FLUIDS.register("molten_invar",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_INVAR_TYPE, ModFluids.MOLTEN_INVAR, ModFluids.MOLTEN_INVAR_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_INVAR_FLOWING = FLUIDS.register("molten_invar_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_INVAR_TYPE, ModFluids.MOLTEN_INVAR, ModFluids.MOLTEN_INVAR_FLOWING)));

    // Molten Constantan
    public static final RegistryObject<FlowingFluid> MOLTEN_CONSTANTAN = FLUIDS.register("molten_constantan",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_CONSTANTAN_TYPE, ModFluids.MOLTEN_CONSTANTAN, ModFluids.MOLTEN_CONSTANTAN_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_CONSTANTAN_FLOWING = FLUIDS.register("molten_constantan_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_CONSTANTAN_TYPE, ModFluids.MOLTEN_CONSTANTAN, ModFluids.MOLTEN_CONSTANTAN_FLOWING)));

    // Molten Andesite
    public static final RegistryObject<FlowingFluid> MOLTEN_ANDESITE = FLUIDS.register("molten_andesite",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_ANDESITE_TYPE, ModFluids.MOLTEN_ANDESITE, ModFluids.MOLTEN_ANDESITE_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_ANDESITE_FLOWING = FLUIDS.register("molten_andesite_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_ANDESITE_TYPE, ModFluids.MOLTEN_ANDESITE, ModFluids.MOLTEN_ANDESITE_FLOWING)));

    // Molten Andesite Alloy
    public static final RegistryObject<FlowingFluid> MOLTEN_ANDESITE_ALLOY = FLUIDS.register("molten_andesite_alloy",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_ANDESITE_ALLOY_TYPE, ModFluids.MOLTEN_ANDESITE_ALLOY, ModFluids.MOLTEN_ANDESITE_ALLOY_FLOWING)));
    /**
     * Like molten_andesite, this id stands on its own: it has a separate type and separate fluids,
     * and nothing links the two materials. Reusing a string already registered in FLUIDS is
     * rejected at runtime, not by the compiler.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_ANDESITE_ALLOY_FLOWING = FLUIDS.register("molten_andesite_alloy_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_ANDESITE_ALLOY_TYPE, ModFluids.MOLTEN_ANDESITE_ALLOY, ModFluids.MOLTEN_ANDESITE_ALLOY_FLOWING)));

    // Molten Star Metal
    public static final RegistryObject<FlowingFluid> MOLTEN_STAR_METAL = FLUIDS.register("molten_star_metal",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_STAR_METAL_TYPE, ModFluids.MOLTEN_STAR_METAL, ModFluids.MOLTEN_STAR_METAL_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_STAR_METAL_FLOWING = FLUIDS.register("molten_star_metal_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_STAR_METAL_TYPE, ModFluids.MOLTEN_STAR_METAL, ModFluids.MOLTEN_STAR_METAL_FLOWING)));

    // Molten Electrum
    public static final RegistryObject<FlowingFluid> MOLTEN_ELECTRUM = FLUIDS.register("molten_electrum",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_ELECTRUM_TYPE, ModFluids.MOLTEN_ELECTRUM, ModFluids.MOLTEN_ELECTRUM_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_ELECTRUM_FLOWING = FLUIDS.register("molten_electrum_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_ELECTRUM_TYPE, ModFluids.MOLTEN_ELECTRUM, ModFluids.MOLTEN_ELECTRUM_FLOWING)));

    // Molten Tri-Steel
    public static final RegistryObject<FlowingFluid> MOLTEN_TRI_STEEL = FLUIDS.register("molten_tri_steel",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_TRI_STEEL_TYPE, ModFluids.MOLTEN_TRI_STEEL, ModFluids.MOLTEN_TRI_STEEL_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_TRI_STEEL_FLOWING = FLUIDS.register("molten_tri_steel_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_TRI_STEEL_TYPE, ModFluids.MOLTEN_TRI_STEEL, ModFluids.MOLTEN_TRI_STEEL_FLOWING)));

    // Molten Primal Steel
    public static final RegistryObject<FlowingFluid> MOLTEN_PRIMAL_STEEL = FLUIDS.register("molten_primal_steel",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_PRIMAL_STEEL_TYPE, ModFluids.MOLTEN_PRIMAL_STEEL, ModFluids.MOLTEN_PRIMAL_STEEL_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_PRIMAL_STEEL_FLOWING = FLUIDS.register("molten_primal_steel_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_PRIMAL_STEEL_TYPE, ModFluids.MOLTEN_PRIMAL_STEEL, ModFluids.MOLTEN_PRIMAL_STEEL_FLOWING)));

    // Molten Primal Core
    public static final RegistryObject<FlowingFluid> MOLTEN_PRIMAL_CORE = FLUIDS.register("molten_primal_core",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_PRIMAL_CORE_TYPE, ModFluids.MOLTEN_PRIMAL_CORE, ModFluids.MOLTEN_PRIMAL_CORE_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_PRIMAL_CORE_FLOWING = FLUIDS.register("molten_primal_core_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_PRIMAL_CORE_TYPE, ModFluids.MOLTEN_PRIMAL_CORE, ModFluids.MOLTEN_PRIMAL_CORE_FLOWING)));

    // Molten Resonance Steel
    public static final RegistryObject<FlowingFluid> MOLTEN_RESONANCE_STEEL = FLUIDS.register("molten_resonance_steel",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_RESONANCE_STEEL_TYPE, ModFluids.MOLTEN_RESONANCE_STEEL, ModFluids.MOLTEN_RESONANCE_STEEL_FLOWING)));
    public static final RegistryObject<FlowingFluid> MOLTEN_RESONANCE_STEEL_FLOWING = FLUIDS.register("molten_resonance_steel_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_RESONANCE_STEEL_TYPE, ModFluids.MOLTEN_RESONANCE_STEEL, ModFluids.MOLTEN_RESONANCE_STEEL_FLOWING)));

    // Molten Resonance
    public static final RegistryObject<FlowingFluid> MOLTEN_RESONANCE = FLUIDS.register("molten_resonance",
        () -> new ForgeFlowingFluid.Source(props(ModFluidTypes.MOLTEN_RESONANCE_TYPE, ModFluids.MOLTEN_RESONANCE, ModFluids.MOLTEN_RESONANCE_FLOWING)));
    /**
     * This pair closes the list. A new material is added by writing another source-and-flowing
     * pair in the same form as the ones above, with a matching type field in ModFluidTypes. Ids
     * come only from the strings, so the position of a pair in this class does not change any id.
     */
    public static final RegistryObject<FlowingFluid> MOLTEN_RESONANCE_FLOWING = FLUIDS.register("molten_resonance_flowing",
        () -> new ForgeFlowingFluid.Flowing(props(ModFluidTypes.MOLTEN_RESONANCE_TYPE, ModFluids.MOLTEN_RESONANCE, ModFluids.MOLTEN_RESONANCE_FLOWING)));

    /**
     * Builds the Properties for one material from its type, source and flowing handles, then
     * applies the spread settings every material shares. props only passes the handles on and
     * never calls get() on them. So a supplier can pass the very handle that it is in the middle
     * of filling. With levelDecreasePerBlock(2), a source at level 8 feeds its neighbour at 8-2=6,
     * then 4, then 2. The next step would give 0, which leaves the block empty, so on flat ground
     * the fluid reaches three blocks past its source. slopeFindDistance(2) limits the search for a
     * nearby drop to two blocks.
     */
    private static ForgeFlowingFluid.Properties props(
            RegistryObject<FluidType> type,
            RegistryObject<FlowingFluid> source,
            RegistryObject<FlowingFluid> flowing) {
        // A new Properties is built on each call, so these builder calls change only the object
        // returned to this one fluid. No other fluid sees these settings.
        return new ForgeFlowingFluid.Properties(type, source, flowing)
            .slopeFindDistance(2)
            .levelDecreasePerBlock(2);
    }

    /**
     * Gives the same result as props with the iron type and iron handles. It can name MOLTEN_IRON
     * and MOLTEN_IRON_FLOWING without the class prefix because a method body, unlike a field
     * initialiser, is not bound by Java's forward-reference rule. Both fields are read only when a
     * supplier calls this method, well after class initialisation.
     */
    private static ForgeFlowingFluid.Properties moltenIronProperties() {
        // Keep the two spread values here equal to those in props. Otherwise molten iron reaches a
        // different distance than the materials built through props; with a decrease of 1, for
        // example, it would run seven blocks instead of three.
        return new ForgeFlowingFluid.Properties(ModFluidTypes.MOLTEN_IRON_TYPE, MOLTEN_IRON, MOLTEN_IRON_FLOWING)
            .slopeFindDistance(2)
            .levelDecreasePerBlock(2);
    }

    /**
     * Copper's version of moltenIronProperties. It runs once for the source supplier and once for
     * the flowing supplier, so each registration pass builds two copper Properties objects.
     */
    private static ForgeFlowingFluid.Properties moltenCopperProperties() {
        return new ForgeFlowingFluid.Properties(ModFluidTypes.MOLTEN_COPPER_TYPE, MOLTEN_COPPER, MOLTEN_COPPER_FLOWING)
            .slopeFindDistance(2)
            .levelDecreasePerBlock(2);
    }

    /**
     * Gold's version. Mixing in another material's handle here, such as MOLTEN_COPPER in place of
     * MOLTEN_GOLD, would still compile, and gold's flowing fluid would then name copper as its
     * source.
     */
    private static ForgeFlowingFluid.Properties moltenGoldProperties() {
        return new ForgeFlowingFluid.Properties(ModFluidTypes.MOLTEN_GOLD_TYPE, MOLTEN_GOLD, MOLTEN_GOLD_FLOWING)
            .slopeFindDistance(2)
            .levelDecreasePerBlock(2);
    }
}
