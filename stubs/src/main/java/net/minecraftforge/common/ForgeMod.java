// Stand-in for Forge 47 net.minecraftforge.common.ForgeMod: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Forge's own registry entries (namespace "forge"). */
public class ForgeMod {
    private static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "forge");

    /** Added to the entity's step height. */
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION = ATTRIBUTES.register("step_height_addition",
            () -> new RangedAttribute("forge.step_height", 0.0D, -512.0D, 512.0D).m_22084_(true));

    /** How far a player reaches to hit an entity. */
    public static final RegistryObject<Attribute> ENTITY_REACH = ATTRIBUTES.register("entity_reach",
            () -> new RangedAttribute("forge.entity_reach", 3.0D, 0.0D, 1024.0D).m_22084_(true));

    /** How far a player reaches to use or break a block. */
    public static final RegistryObject<Attribute> BLOCK_REACH = ATTRIBUTES.register("block_reach",
            () -> new RangedAttribute("forge.block_reach", 4.5D, 0.0D, 1024.0D).m_22084_(true));

    private static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "minecraft");

    /** The fluid types of the vanilla fluids (Fluids.EMPTY, WATER, LAVA return these). */
    public static final RegistryObject<FluidType> EMPTY_TYPE = FLUID_TYPES.register("empty",
            () -> new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.air").density(0).viscosity(0).temperature(0)));
    public static final RegistryObject<FluidType> WATER_TYPE = FLUID_TYPES.register("water",
            () -> new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.water").canConvertToSource(true)));
    public static final RegistryObject<FluidType> LAVA_TYPE = FLUID_TYPES.register("lava",
            () -> new FluidType(FluidType.Properties.create().descriptionId("block.minecraft.lava")
                    .lightLevel(15).density(3000).viscosity(6000).temperature(1300)));

    /** Host: attaches Forge's own registers to the bus that fires the registry events. */
    public static void register(IEventBus bus) {
        ATTRIBUTES.register(bus);
        FLUID_TYPES.register(bus);
    }
}
