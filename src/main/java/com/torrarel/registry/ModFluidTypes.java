/*
 * Registers the mod's molten fluid types in one deferred register, each a FluidType with physical
 * settings plus a client extension that names its still and flowing textures and its tint. The
 * first three entries write out that anonymous subclass inline with hard-coded texture paths.
 * Every later entry calls the private helper molten, which builds the texture paths from the name
 * argument and reuses density as viscosity. The RegistryObject fields hold no value until
 * FLUID_TYPES is attached to the mod event bus and Forge's fluid type registration has run, so
 * other registrations that need a type must read it through these fields after that point.
 */
package com.torrarel.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Fluid types for the mod's molten materials, all under the torrarel namespace. Each entry is
 * built lazily by its supplier when Forge fires the registry event, not when this class loads.
 */
public class ModFluidTypes {
    /**
     * Any first access to this class, such as calling register on this field to attach it to the
     * bus, runs every static register call below in declaration order. That queues all the
     * suppliers before the register is attached, and none of the suppliers run until the registry
     * event fires.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "torrarel");

    /**
     * Iron uses density and viscosity 4000, temperature 2000 and light level 10. Its registry name
     * and its texture paths are separate literals, so renaming the entry means editing all three
     * strings.
     */
    public static final RegistryObject<FluidType> MOLTEN_IRON_TYPE =
            FLUID_TYPES.register("molten_iron", () -> new FluidType(
                    FluidType.Properties.create()
                            .density(4000)
                            .viscosity(4000)
                            .temperature(2000)
                            .lightLevel(10)
                            .canConvertToSource(false)) {
                // Forge passes in a consumer, and the extension object given to it is where the
                // client reads this type's rendering details. A type that never calls accept has
                // none of the textures set below.
                @Override
                public void initializeClient(java.util.function.Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override
                        public ResourceLocation getStillTexture() {
                            // Under the usual resource layout this resolves to
                            // assets/torrarel/textures/block/molten_iron_still.png. If that file
                            // is absent, the fluid shows the missing texture and the game does not
                            // fail.
                            return new ResourceLocation("torrarel", "block/molten_iron_still");
                        }

                        @Override
                        public ResourceLocation getFlowingTexture() {
                            return new ResourceLocation("torrarel", "block/molten_iron_flow");
                        }

                        @Override
                        public int getTintColor() { return 0xFFFFFFFF; }
                    });
                }
            });

    /**
     * Copper follows the iron pattern with density and viscosity 3800, temperature 1900 and light
     * level 10.
     */
    public static final RegistryObject<FluidType> MOLTEN_COPPER_TYPE =
            FLUID_TYPES.register("molten_copper", () -> new FluidType(
                    FluidType.Properties.create()
                            .density(3800)
                            .viscosity(3800)
                            .temperature(1900)
                            .lightLevel(10)
                            .canConvertToSource(false)) {
                // This is the same client hook as iron's, with only the texture names changed.
                @Override
                public void initializeClient(java.util.function.Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override
                        public ResourceLocation getStillTexture() {
                            return new ResourceLocation("torrarel", "block/molten_copper_still");
                        }

                        @Override
                        public ResourceLocation getFlowingTexture() {
                            return new ResourceLocation("torrarel", "block/molten_copper_flow");
                        }

                        @Override
                        public int getTintColor() { return 0xFFFFFFFF; }
                    });
                }
            });

    /**
     * Gold sits between iron and copper, with density and viscosity 3900, temperature 1950 and
     * light level 10.
     */
    public static final RegistryObject<FluidType> MOLTEN_GOLD_TYPE =
            FLUID_TYPES.register("molten_gold", () -> new FluidType(
                    FluidType.Properties.create()
                            .density(3900)
                            .viscosity(3900)
                            .temperature(1950)
                            .lightLevel(10)
                            .canConvertToSource(false)) {
                @Override
                public void initializeClient(java.util.function.Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override
                        public ResourceLocation getStillTexture() {
                            return new ResourceLocation("torrarel", "block/molten_gold_still");
                        }

                        @Override
                        public ResourceLocation getFlowingTexture() {
                            return new ResourceLocation("torrarel", "block/molten_gold_flow");
                        }

                        @Override
                        public int getTintColor() { return 0xFFFFFFFF; }
                    });
                }
            });

    /**
     * The helper is used from here down. The registry name and the name argument are typed twice
     * and must match, because molten builds its texture paths from the argument. For diamond,
     * density and viscosity are both 4200, temperature 2400, light 12, and the still texture is
     * torrarel:block/molten_diamond_still.
     */
    public static final RegistryObject<FluidType> MOLTEN_DIAMOND_TYPE =
            FLUID_TYPES.register("molten_diamond", () -> molten("molten_diamond", 4200, 2400, 12));

    public static final RegistryObject<FluidType> MOLTEN_EMERALD_TYPE =
            FLUID_TYPES.register("molten_emerald", () -> molten("molten_emerald", 4100, 2300, 12));

    public static final RegistryObject<FluidType> MOLTEN_NETHERITE_TYPE =
            FLUID_TYPES.register("molten_netherite", () -> molten("molten_netherite", 5000, 2800, 10));

    public static final RegistryObject<FluidType> MOLTEN_OBSIDIAN_TYPE =
            FLUID_TYPES.register("molten_obsidian", () -> molten("molten_obsidian", 4500, 2200, 8));

    public static final RegistryObject<FluidType> MOLTEN_SCRAP_TYPE =
            FLUID_TYPES.register("molten_scrap", () -> molten("molten_scrap", 4800, 2600, 9));

    /**
     * Coal has the lowest light level in this file, at 6, along with density 3000 and temperature
     * 1800.
     */
    public static final RegistryObject<FluidType> MOLTEN_COAL_TYPE =
            FLUID_TYPES.register("molten_coal", () -> molten("molten_coal", 3000, 1800, 6));

    public static final RegistryObject<FluidType> MOLTEN_STEEL_TYPE =
            FLUID_TYPES.register("molten_steel", () -> molten("molten_steel", 4200, 2100, 10));

    public static final RegistryObject<FluidType> MOLTEN_ROSE_GOLD_TYPE =
            FLUID_TYPES.register("molten_rose_gold", () -> molten("molten_rose_gold", 3900, 1950, 11));

    public static final RegistryObject<FluidType> MOLTEN_SILVER_TYPE =
            FLUID_TYPES.register("molten_silver", () -> molten("molten_silver", 3900, 1900, 10));

    public static final RegistryObject<FluidType> MOLTEN_EMBER_STEEL_TYPE =
            FLUID_TYPES.register("molten_ember_steel", () -> molten("molten_ember_steel", 4400, 2600, 14));

    public static final RegistryObject<FluidType> MOLTEN_BLAZE_STEEL_TYPE =
            FLUID_TYPES.register("molten_blaze_steel", () -> molten("molten_blaze_steel", 4300, 2700, 15));

    public static final RegistryObject<FluidType> MOLTEN_REDSTONE_TYPE =
            FLUID_TYPES.register("molten_redstone", () -> molten("molten_redstone", 3200, 1500, 9));

    public static final RegistryObject<FluidType> MOLTEN_LAPIS_TYPE =
            FLUID_TYPES.register("molten_lapis", () -> molten("molten_lapis", 3400, 1600, 8));

    public static final RegistryObject<FluidType> MOLTEN_QUARTZ_TYPE =
            FLUID_TYPES.register("molten_quartz", () -> molten("molten_quartz", 3600, 1900, 11));

    /**
     * Tin and every entry down to constantan share the values 3000, 1300 and 12. These types match
     * in density, viscosity, temperature and light, and differ only in their ids and textures.
     */
    public static final RegistryObject<FluidType> MOLTEN_TIN_TYPE =
            FLUID_TYPES.register("molten_tin", () -> molten("molten_tin", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_LEAD_TYPE =
            FLUID_TYPES.register("molten_lead", () -> molten("molten_lead", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_NICKEL_TYPE =
            FLUID_TYPES.register("molten_nickel", () -> molten("molten_nickel", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_ZINC_TYPE =
            FLUID_TYPES.register("molten_zinc", () -> molten("molten_zinc", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_ALUMINUM_TYPE =
            FLUID_TYPES.register("molten_aluminum", () -> molten("molten_aluminum", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_OSMIUM_TYPE =
            FLUID_TYPES.register("molten_osmium", () -> molten("molten_osmium", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_URANIUM_TYPE =
            FLUID_TYPES.register("molten_uranium", () -> molten("molten_uranium", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_PLATINUM_TYPE =
            FLUID_TYPES.register("molten_platinum", () -> molten("molten_platinum", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_BRONZE_TYPE =
            FLUID_TYPES.register("molten_bronze", () -> molten("molten_bronze", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_BRASS_TYPE =
            FLUID_TYPES.register("molten_brass", () -> molten("molten_brass", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_INVAR_TYPE =
            FLUID_TYPES.register("molten_invar", () -> molten("molten_invar", 3000, 1300, 12));

    public static final RegistryObject<FluidType> MOLTEN_CONSTANTAN_TYPE =
            FLUID_TYPES.register("molten_constantan", () -> molten("molten_constantan", 3000, 1300, 12));

    /**
     * Andesite has the lowest density (2600) and the lowest temperature (1100) of all the types
     * here.
     */
    public static final RegistryObject<FluidType> MOLTEN_ANDESITE_TYPE =
            FLUID_TYPES.register("molten_andesite", () -> molten("molten_andesite", 2600, 1100, 8));

    public static final RegistryObject<FluidType> MOLTEN_ANDESITE_ALLOY_TYPE =
            FLUID_TYPES.register("molten_andesite_alloy", () -> molten("molten_andesite_alloy", 2800, 1200, 10));

    public static final RegistryObject<FluidType> MOLTEN_STAR_METAL_TYPE =
            FLUID_TYPES.register("molten_star_metal", () -> molten("molten_star_metal", 5200, 3000, 12));

    public static final RegistryObject<FluidType> MOLTEN_ELECTRUM_TYPE =
            FLUID_TYPES.register("molten_electrum", () -> molten("molten_electrum", 3900, 1950, 11));

    public static final RegistryObject<FluidType> MOLTEN_TRI_STEEL_TYPE =
            FLUID_TYPES.register("molten_tri_steel", () -> molten("molten_tri_steel", 4600, 2700, 12));

    /**
     * Light level 15 is the top of the block light range. Primal steel and resonance steel share
     * the highest density here, 5600, while primal core has the highest temperature, 3400.
     */
    public static final RegistryObject<FluidType> MOLTEN_PRIMAL_STEEL_TYPE =
            FLUID_TYPES.register("molten_primal_steel", () -> molten("molten_primal_steel", 5600, 3200, 15));

    public static final RegistryObject<FluidType> MOLTEN_PRIMAL_CORE_TYPE =
            FLUID_TYPES.register("molten_primal_core", () -> molten("molten_primal_core", 5000, 3400, 15));

    public static final RegistryObject<FluidType> MOLTEN_RESONANCE_STEEL_TYPE =
            FLUID_TYPES.register("molten_resonance_steel", () -> molten("molten_resonance_steel", 5600, 3100, 12));

    public static final RegistryObject<FluidType> MOLTEN_RESONANCE_TYPE =
            FLUID_TYPES.register("molten_resonance", () -> molten("molten_resonance", 4800, 2900, 13));

    /**
     * Builds a molten fluid type from three numbers, with viscosity tied to density, so changing
     * one changes both. For example, molten("molten_tin", 3000, 1300, 12) gives density and
     * viscosity 3000, temperature 1300, light level 12, and textures
     * torrarel:block/molten_tin_still and torrarel:block/molten_tin_flow. light is a block
     * light level, so it belongs in 0 to 15.
     */
    private static FluidType molten(String name, int density, int temperature, int light) {
        // The anonymous subclass captures the name parameter, which is effectively final. That
        // fixes each returned type to its own texture names, even though many types come from this
        // one method.
        return new FluidType(
            FluidType.Properties.create()
                .density(density)
                .viscosity(density)
                .temperature(temperature)
                .lightLevel(light)
                .canConvertToSource(false)) {
            @Override
            public void initializeClient(java.util.function.Consumer<IClientFluidTypeExtensions> consumer) {
                // A new extension object is made for every type, and each carries only the name
                // captured by its own call.
                consumer.accept(new IClientFluidTypeExtensions() {
                    @Override
                    public ResourceLocation getStillTexture() {
                        // The path is computed on each call. For example, "molten_lapis" gives
                        // torrarel:block/molten_lapis_still. A name with characters that are not
                        // valid in a resource path makes the ResourceLocation constructor throw
                        // here, at render-setup time, not during registration.
                        return new ResourceLocation("torrarel", "block/" + name + "_still");
                    }

                    @Override
                    public ResourceLocation getFlowingTexture() {
                        // The suffix is _flow, not _flowing, so the texture files must use that
                        // exact ending.
                        return new ResourceLocation("torrarel", "block/" + name + "_flow");
                    }

                    @Override
                    public int getTintColor() {
                        // Like the inline entries, this leaves texture colors unchanged, so any
                        // coloring must come from the texture images themselves.
                        return 0xFFFFFFFF;
                    }
                });
            }
        };
    }

}
