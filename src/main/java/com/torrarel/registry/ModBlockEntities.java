/*
 * Declares a block entity type for each machine, storage and trophy block of the mod, and queues
 * all of them on one deferred register. Each entry passes a constructor reference and its blocks
 * from ModBlocks into m_155273_ inside a supplier. Because of that supplier, the ModBlocks entries
 * are read only when this register fires, not while the class loads. Other code reaches each type
 * through one of the fifteen RegistryObject fields once registration is done. Only the trophy type
 * is bound to several blocks; every other entry names exactly one.
 */
package com.torrarel.registry;

import com.torrarel.block.entity.AlloyMixerBlockEntity;
import com.torrarel.block.entity.CastingBasinBlockEntity;
import com.torrarel.block.entity.CastingTableBlockEntity;
import com.torrarel.block.entity.DeepSealBlockEntity;
import com.torrarel.block.entity.MaterialCrateBlockEntity;
import com.torrarel.block.entity.PartAssemblerBlockEntity;
import com.torrarel.block.entity.PartBuilderBlockEntity;
import com.torrarel.block.entity.PatternCabinetBlockEntity;
import com.torrarel.block.entity.SearedChannelBlockEntity;
import com.torrarel.block.entity.SearedFaucetBlockEntity;
import com.torrarel.block.entity.SearedTankBlockEntity;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.block.entity.SmelteryDrainBlockEntity;
import com.torrarel.block.entity.StencilTableBlockEntity;
import com.torrarel.block.entity.TrophyBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static fields initialise top to bottom, and every register call below names BLOCK_ENTITIES by
 * its simple name. That field therefore has to stay first; placed below them it would be an
 * illegal forward reference and would not compile.
 */
public class ModBlockEntities {
    /**
     * Uses the same "torrarel" namespace as ModBlocks. None of these entries exist until this
     * register is attached to the mod event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "torrarel");

    /**
     * The path "smeltery_controller" is also the block's path in ModBlocks, but blocks and block
     * entity types sit in separate registries, so the shared name does not clash. Calling
     * ModBlocks.SMELTERY_CONTROLLER.get() outside the lambda would run at class load, while that
     * RegistryObject is still empty, and fail.
     */
    public static final RegistryObject<BlockEntityType<SmelteryControllerBlockEntity>> SMELTERY_CONTROLLER =
            BLOCK_ENTITIES.register("smeltery_controller", () -> BlockEntityType.Builder.m_155273_(
                    SmelteryControllerBlockEntity::new,
                    ModBlocks.SMELTERY_CONTROLLER.get()).m_58966_(null));

    /**
     * Like most entries here, the type path matches the path its block has in ModBlocks, so a type
     * and its block can be paired by name when adding or renaming a machine.
     */
    public static final RegistryObject<BlockEntityType<CastingTableBlockEntity>> CASTING_TABLE =
            BLOCK_ENTITIES.register("casting_table", () -> BlockEntityType.Builder.m_155273_(
                    CastingTableBlockEntity::new,
                    ModBlocks.CASTING_TABLE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CastingBasinBlockEntity>> CASTING_BASIN =
            BLOCK_ENTITIES.register("casting_basin", () -> BlockEntityType.Builder.m_155273_(
                    CastingBasinBlockEntity::new,
                    ModBlocks.CASTING_BASIN.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SearedFaucetBlockEntity>> SEARED_FAUCET =
            BLOCK_ENTITIES.register("seared_faucet", () -> BlockEntityType.Builder.m_155273_(
                    SearedFaucetBlockEntity::new,
                    ModBlocks.SEARED_FAUCET.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<PartBuilderBlockEntity>> PART_BUILDER =
            BLOCK_ENTITIES.register("part_builder", () -> BlockEntityType.Builder.m_155273_(
                    PartBuilderBlockEntity::new,
                    ModBlocks.PART_BUILDER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<StencilTableBlockEntity>> STENCIL_TABLE =
            BLOCK_ENTITIES.register("stencil_table", () -> BlockEntityType.Builder.m_155273_(
                    StencilTableBlockEntity::new,
                    ModBlocks.STENCIL_TABLE.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<PartAssemblerBlockEntity>> PART_ASSEMBLER =
            BLOCK_ENTITIES.register("part_assembler", () -> BlockEntityType.Builder.m_155273_(
                    PartAssemblerBlockEntity::new,
                    ModBlocks.PART_ASSEMBLER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<PatternCabinetBlockEntity>> PATTERN_CABINET =
            BLOCK_ENTITIES.register("pattern_cabinet", () -> BlockEntityType.Builder.m_155273_(
                    PatternCabinetBlockEntity::new,
                    ModBlocks.PATTERN_CABINET.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<MaterialCrateBlockEntity>> MATERIAL_CRATE =
            BLOCK_ENTITIES.register("material_crate", () -> BlockEntityType.Builder.m_155273_(
                    MaterialCrateBlockEntity::new,
                    ModBlocks.MATERIAL_CRATE.get()).m_58966_(null));

    /**
     * This entry breaks the naming pattern: the type is "alloy_mixer", while its block
     * ModBlocks.ALLOY_MIXER_CONTROLLER is registered as "alloy_mixer_controller", so one id cannot
     * be derived from the other by name.
     */
    public static final RegistryObject<BlockEntityType<AlloyMixerBlockEntity>> ALLOY_MIXER =
            BLOCK_ENTITIES.register("alloy_mixer", () -> BlockEntityType.Builder.m_155273_(
                    AlloyMixerBlockEntity::new,
                    ModBlocks.ALLOY_MIXER_CONTROLLER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SmelteryDrainBlockEntity>> SMELTERY_DRAIN =
            BLOCK_ENTITIES.register("smeltery_drain", () -> BlockEntityType.Builder.m_155273_(
                    SmelteryDrainBlockEntity::new,
                    ModBlocks.SMELTERY_DRAIN.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SearedTankBlockEntity>> SEARED_TANK =
            BLOCK_ENTITIES.register("seared_tank", () -> BlockEntityType.Builder.m_155273_(
                    SearedTankBlockEntity::new,
                    ModBlocks.SEARED_TANK.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<SearedChannelBlockEntity>> SEARED_CHANNEL =
            BLOCK_ENTITIES.register("seared_channel", () -> BlockEntityType.Builder.m_155273_(
                    SearedChannelBlockEntity::new,
                    ModBlocks.SEARED_CHANNEL.get()).m_58966_(null));

    /**
     * One type serves all six trophy blocks, which go to m_155273_ as a Block array where the
     * other entries pass a single block. Each element is resolved with get() inside the supplier,
     * so a trophy block added to ModBlocks is bound to this type only once it is also added to
     * this array.
     */
    public static final RegistryObject<BlockEntityType<TrophyBlockEntity>> TROPHY =
            BLOCK_ENTITIES.register("trophy", () -> BlockEntityType.Builder.m_155273_(
                    TrophyBlockEntity::new,
                    new Block[]{ModBlocks.TROPHY_GUARDIAN_SMITH.get(), ModBlocks.TROPHY_GUARDIAN_WARDEN.get(),
                    ModBlocks.TROPHY_GUARDIAN_KNIGHT.get(), ModBlocks.TROPHY_PRIMAL_SMITH.get(),
                    ModBlocks.TROPHY_DEEP_WARDEN.get(), ModBlocks.TROPHY_DUNGEON_GHOST.get()}).m_58966_(null));

    /**
     * A new type added below should follow the same pattern: a supplier that calls get() on its
     * ModBlocks entry, never a block read outside the lambda.
     */
    public static final RegistryObject<BlockEntityType<DeepSealBlockEntity>> DEEP_SEAL =
            BLOCK_ENTITIES.register("deep_seal", () -> BlockEntityType.Builder.m_155273_(
                    DeepSealBlockEntity::new,
                    ModBlocks.DEEP_SEAL.get()).m_58966_(null));

}
