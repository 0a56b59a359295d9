/*
 * Entry point of the Forge mod. The constructor attaches every deferred register to the mod event
 * bus, including the creative tab register declared further down, then subscribes the instance to
 * the Forge bus and registers the common config. commonSetup seeds the melting recipes and queues
 * the network and Create compat setup. The creative tab fills its list in a fixed section order,
 * and addIronBuildables adds one Iron-built stack per buildable type. ClientModEvents, loaded only
 * on the client, registers extra models, renderers, layer definitions, tint handlers, menu screens
 * and item model properties, with inHand and shieldRaised shared by several property lambdas.
 */
package com.torrarel;

import com.torrarel.client.SmelteryFluidRenderer;
import com.torrarel.farming.ModCrops;
import com.torrarel.network.ModNetwork;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModDecoBlocks;
import com.torrarel.registry.ModEffects;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModFeatures;
import com.torrarel.registry.ModFluidTypes;
import com.torrarel.registry.ModFluids;
import com.torrarel.registry.ModItems;
import com.torrarel.registry.ModMenuTypes;
import com.torrarel.registry.ModSounds;
import com.torrarel.smeltery.SmelteryMelting;
import com.mojang.logging.LogUtils;

import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * FML creates one instance of this class when it loads the mod whose id matches MODID, and passes
 * in the loading context that the constructor reads.
 */
@Mod(Torrarel.MODID)
public class Torrarel {

    /**
     * Shared namespace for the creative tab register, for every ResourceLocation built with MODID
     * below and for the ClientModEvents subscriber's modid, so changing it moves all those ids at
     * once.
     */
    public static final String MODID = "torrarel";

    /**
     * Only addIronBuildables uses this logger, to report buildable types that throw while being
     * built for the tab.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * All register attachments happen here, before any registry event fires. A DeferredRegister
     * that is never attached to modEventBus leaves its entries unregistered, and the get() calls
     * on them later fail.
     */
    public Torrarel(FMLJavaModLoadingContext context) {
        IEventBus modEventBus = context.getModEventBus();

        // commonSetup is a private instance method bound through a method reference, so it needs
        // neither @SubscribeEvent nor a static modifier to receive the event.
        modEventBus.addListener(this::commonSetup);

        // ModDecoBlocks.init and ModCrops.init run before any register is attached, so whatever
        // they set up is in place when the register calls below run.
        ModDecoBlocks.init();
        ModCrops.init();
        // This recipe serializer register lives in ModCrops, not in the registry package, and is
        // attached right after that class's init call.
        ModCrops.RECIPE_SERIALIZERS.register(modEventBus);

        // Forge fires the registry events in its own fixed order, so what matters here is that
        // every register is attached before the constructor returns, not the order of these calls.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        // The block entity and entity types attached here are read through get() in
        // onRegisterRenderers on the client, which runs after the registries are filled.
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModEntities.ENTITIES.register(modEventBus);
        // These menu types are the ones onClientSetup pairs with screen constructors.
        ModMenuTypes.MENUS.register(modEventBus);
        ModFluidTypes.FLUID_TYPES.register(modEventBus);
        // Fluid types and fluids are separate registers, and both are attached so the fluid
        // entries and their types get registered.
        ModFluids.FLUIDS.register(modEventBus);

        ModSounds.SOUNDS.register(modEventBus);
        ModEffects.EFFECTS.register(modEventBus);
        ModFeatures.FEATURES.register(modEventBus);
        // Dragon content is registered only when Dragons.ENABLED is true. The same flag guards the
        // dragon entries in the creative tab and the dragon renderers, so all three stay in step
        // when it changes.
        if (com.torrarel.dragon.Dragons.ENABLED) com.torrarel.dragon.Dragons.register(modEventBus);
        // CREATIVE_MODE_TABS is declared below the constructor, but as a static field it is
        // initialised when the class loads, before any instance exists. The TORRAREL_TAB entry
        // is added at that time too, so it is already present when this call attaches the register
        // to the bus.
        CREATIVE_MODE_TABS.register(modEventBus);

        // This puts the instance's @SubscribeEvent methods, here onServerStarting, on the Forge
        // game bus. The static ClientModEvents handlers reach the mod bus through their own
        // annotation instead.
        MinecraftForge.EVENT_BUS.register(this);

        // Balance settings, one common config file.
        context.registerConfig(ModConfig.Type.COMMON, EmberConfig.SPEC,
                EmberConfig.FILE_NAME);
    }

    /**
     * Runs once on the mod bus during common setup. SmelteryMelting.bootstrap is called directly
     * in the handler. The two register calls go through enqueueWork, which defers them to the main
     * thread after the parallel setup stage.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        // seed the melting recipes
        SmelteryMelting.bootstrap();
        // network channel
        event.enqueueWork(ModNetwork::register);
        // Create spout casting compat
        event.enqueueWork(
                com.torrarel.compat.CreateSpoutCasting::register);
    }

    @SubscribeEvent
    public void onServerStarting(net.minecraftforge.event.server.ServerStartingEvent event) {
    }

    // Torrarel creative tab
    public static final net.minecraftforge.registries.DeferredRegister<net.minecraft.world.item.CreativeModeTab> CREATIVE_MODE_TABS = net.minecraftforge.registries.DeferredRegister
            .create(net.minecraft.core.registries.Registries.f_279569_, MODID);

    /**
     * The supplier given to register runs only when the register creates the tab, so the ModItems
     * lookups it captures are not resolved at class load. The (parameters, output) lambda runs
     * later still, whenever the tab contents are gathered, and the entries appear in the order of
     * its calls. Each .get() inside requires that the item's register was attached in the
     * constructor.
     */
    public static final net.minecraftforge.registries.RegistryObject<net.minecraft.world.item.CreativeModeTab> TORRAREL_TAB = CREATIVE_MODE_TABS
            .register("torrarel_tab",
                    () -> net.minecraft.world.item.CreativeModeTab.builder()
                            .m_257941_(net.minecraft.network.chat.Component.m_237115_("itemGroup.torrarel.torrarel_tab"))
                            .m_257737_(() -> ModItems.SEARED_BRICKS.get().m_7968_())
                            .m_257501_((parameters, output) -> {
                                // 1. Foundry
                                output.m_246326_(ModItems.SEARED_BRICKS.get());
                                output.m_246326_(ModItems.SMELTERY_CONTROLLER.get());
                                output.m_246326_(ModItems.SMELTERY_DRAIN.get());
                                output.m_246326_(ModItems.SEARED_TANK.get());
                                output.m_246326_(ModItems.CASTING_TABLE.get());
                                output.m_246326_(ModItems.CASTING_BASIN.get());
                                output.m_246326_(ModItems.SEARED_FAUCET.get());
                                output.m_246326_(ModItems.SEARED_GLASS.get());
                                output.m_246326_(ModItems.ALLOY_MIXER_CONTROLLER.get());
                                output.m_246326_(ModItems.SEARED_CHANNEL.get());
                                output.m_246326_(ModItems.SEARED_INLET.get());

                                // 1b. Deco blocks
                                ModDecoBlocks.items().forEach(item -> output.m_246326_(item.get()));

                                // 2. Dual-Alloys
                                output.m_246326_(ModItems.STEEL_INGOT.get());
                                output.m_246326_(ModItems.ROSE_GOLD_INGOT.get());
                                output.m_246326_(ModItems.STEEL_NUGGET.get());
                                output.m_246326_(ModItems.ROSE_GOLD_NUGGET.get());
                                output.m_246326_(ModItems.STEEL_BLOCK.get());
                                output.m_246326_(ModItems.ROSE_GOLD_BLOCK.get());

                                // 3. Casts
                                output.m_246326_(ModItems.NUGGET_CAST.get());

                                // 3b. Maintenance
                                output.m_246326_(ModItems.REPAIR_KIT.get());

                                // 4. Ores & Tiers
                                output.m_246326_(ModItems.SILVER_ORE.get());
                                output.m_246326_(ModItems.DEEPSLATE_SILVER_ORE.get());
                                output.m_246326_(ModItems.EMBER_ORE.get());
                                output.m_246326_(ModItems.STAR_ORE.get());

                                output.m_246326_(ModItems.RAW_SILVER.get());
                                output.m_246326_(ModItems.RAW_EMBER_STEEL.get());
                                output.m_246326_(ModItems.RAW_STAR_METAL.get());

                                output.m_246326_(ModItems.SILVER_INGOT.get());
                                output.m_246326_(ModItems.EMBER_STEEL_INGOT.get());
                                output.m_246326_(ModItems.STAR_METAL_INGOT.get());
                                output.m_246326_(ModItems.ELECTRUM_INGOT.get());

                                output.m_246326_(ModItems.SILVER_NUGGET.get());
                                output.m_246326_(ModItems.EMBER_STEEL_NUGGET.get());
                                output.m_246326_(ModItems.STAR_METAL_NUGGET.get());
                                output.m_246326_(ModItems.ELECTRUM_NUGGET.get());

                                output.m_246326_(ModItems.SILVER_BLOCK.get());
                                output.m_246326_(ModItems.EMBER_STEEL_BLOCK.get());
                                output.m_246326_(ModItems.STAR_METAL_BLOCK.get());
                                output.m_246326_(ModItems.ELECTRUM_BLOCK.get());

                                // 5. Blaze steel
                                output.m_246326_(ModItems.BLAZE_ORE.get());
                                output.m_246326_(ModItems.RAW_BLAZE_STEEL.get());
                                output.m_246326_(ModItems.BLAZE_STEEL_INGOT.get());
                                output.m_246326_(ModItems.BLAZE_STEEL_NUGGET.get());
                                output.m_246326_(ModItems.BLAZE_STEEL_BLOCK.get());

                                // 6. Crops, comforts and instant houses
                                com.torrarel.farming.ModCrops.tabItems().forEach(output::m_246326_);
                                output.m_246326_(ModItems.SLEEPING_BAG.get());
                                output.m_246326_(ModItems.EMBER_HEART.get());
                                output.m_246326_(ModItems.BELT_LANTERN.get());
                                output.m_246326_(ModItems.HIKING_SPURS.get());
                                // INSTANT_HOUSES holds registry objects, so each one is resolved
                                // with get() as it is added. The relics below come from
                                // Relics.all() already as Item values and are passed as they are.
                                ModItems.INSTANT_HOUSES
                                        .forEach(h -> output.m_246326_(h.get()));
                                // relics
                                for (net.minecraft.world.item.Item r : com.torrarel.accessory.Relics.all())
                                        output.m_246326_(r);

                                // 7. Boss seals
                                output.m_246326_(ModItems.SEAL_SMITH.get());
                                output.m_246326_(ModItems.SEAL_WARDEN.get());
                                output.m_246326_(ModItems.SEAL_KNIGHT.get());
                                // 8. Guardian spawn eggs
                                output.m_246326_(ModItems.GUARDIAN_SMITH_EGG.get());
                                output.m_246326_(ModItems.GUARDIAN_WARDEN_EGG.get());
                                output.m_246326_(ModItems.GUARDIAN_KNIGHT_EGG.get());
                                output.m_246326_(ModItems.DUNGEON_GHOST_EGG.get());
                                // elite spawn eggs
                                output.m_246326_(ModItems.ELITE_SHIELD_EGG.get());
                                output.m_246326_(ModItems.ELITE_EMBER_EGG.get());
                                output.m_246326_(ModItems.ELITE_WEAVER_EGG.get());
                                // summoning altar
                                output.m_246326_(ModItems.SUMMONING_ALTAR.get());
                                // Primal Smith, Deep Warden and Deep Servant
                                // eggs and their items
                                output.m_246326_(ModItems.PRIMAL_SMITH_EGG.get());
                                output.m_246326_(ModItems.DEEP_WARDEN_EGG.get());
                                output.m_246326_(ModItems.DEEP_SERVANT_EGG.get());
                                output.m_246326_(ModItems.RESONANCE_SHARD.get());
                                output.m_246326_(ModItems.DEEP_EYE.get());
                                output.m_246326_(ModItems.DEEP_SEAL.get());
                                output.m_246326_(ModItems.PRIMAL_CORE.get());
                                // boss trophies + Primal Spark & Primal Sigil
                                output.m_246326_(ModItems.TROPHY_GUARDIAN_SMITH.get());
                                output.m_246326_(ModItems.TROPHY_GUARDIAN_WARDEN.get());
                                output.m_246326_(ModItems.TROPHY_GUARDIAN_KNIGHT.get());
                                output.m_246326_(ModItems.TROPHY_PRIMAL_SMITH.get());
                                output.m_246326_(ModItems.TROPHY_DEEP_WARDEN.get());
                                output.m_246326_(ModItems.TROPHY_DUNGEON_GHOST.get());
                                output.m_246326_(ModItems.PRIMAL_SPARK.get());
                                output.m_246326_(ModItems.PRIMAL_SIGIL.get());

                                // 9. Hardened Alloys
                                output.m_246326_(ModItems.TRI_STEEL_INGOT.get());
                                output.m_246326_(ModItems.TRI_STEEL_NUGGET.get());
                                output.m_246326_(ModItems.TRI_STEEL_BLOCK.get());
                                output.m_246326_(ModItems.PRIMAL_STEEL_INGOT.get());
                                output.m_246326_(ModItems.PRIMAL_STEEL_NUGGET.get());
                                output.m_246326_(ModItems.PRIMAL_STEEL_BLOCK.get());
                                // + resonance steel and the monster spawn eggs
                                output.m_246326_(ModItems.RESONANCE_STEEL_INGOT.get());
                                output.m_246326_(ModItems.RESONANCE_STEEL_NUGGET.get());
                                output.m_246326_(ModItems.RESONANCE_STEEL_BLOCK.get());
                                output.m_246326_(ModItems.SLAG_CRAWLER_EGG.get());
                                output.m_246326_(ModItems.RUST_KNIGHT_EGG.get());
                                output.m_246326_(ModItems.ORE_MIMIC_EGG.get());
                                output.m_246326_(ModItems.MAGMA_HURLER_EGG.get());
                                output.m_246326_(ModItems.RED_KNIGHT_EGG.get());
                                output.m_246326_(ModItems.STAR_SHARD_EGG.get());
                                output.m_246326_(ModItems.VOID_WALKER_EGG.get());

                                // 10. Stations & Patterns
                                output.m_246326_(ModItems.STENCIL_TABLE.get());
                                output.m_246326_(ModItems.PART_BUILDER.get());
                                output.m_246326_(ModItems.PART_ASSEMBLER.get());
                                // storage
                                output.m_246326_(ModItems.PATTERN_CABINET.get());
                                output.m_246326_(ModItems.MATERIAL_CRATE.get());
                                output.m_246326_(ModItems.BLANK_PATTERN.get());

                                // 10b. One of every buildable, made from Iron
                                addIronBuildables(output);

                                // 11. Mana crystals
                                output.m_246326_(ModItems.MANA_CRYSTAL.get());
                                output.m_246326_(ModItems.GREAT_MANA_CRYSTAL.get());
                                output.m_246326_(ModItems.STAR_MANA_CRYSTAL.get());
                                output.m_246326_(ModItems.PRIMAL_MANA_CRYSTAL.get());
                                // Dragon entries are placed between the mana crystals and the
                                // spell crystals, and only while Dragons.ENABLED is true, which
                                // matches the check in the constructor.
                                if (com.torrarel.dragon.Dragons.ENABLED) com.torrarel.dragon.Dragons.fillCreativeTab(output);

                                // 12. Spell Crystals, one per spell
                                for (com.torrarel.spell.Spell spell : com.torrarel.spell.Spell.values()) {
                                    // Spell.values() yields one crystal per enum constant, in
                                    // declaration order. SpellCrystalItem.of builds a stack for
                                    // each one, so the stack-taking output call is used here
                                    // instead of the item-taking one used above.
                                    output.m_246342_(com.torrarel.item.SpellCrystalItem.of(spell));
                                }
                            })
                            .m_257652_());

    /** Adds one Iron-built stack of every buildable type; a type that
     * fails to build is logged and skipped. */
    private static void addIronBuildables(CreativeModeTab.Output output) {
        // Iron goes into every material slot the type accepts. The optional slots stay null when
        // the type has no such part, so assemble only receives a material where a slot exists.
        final com.torrarel.material.TorrarelMaterial M = com.torrarel.material.TorrarelMaterial.IRON;
        for (var type : com.torrarel.partbuilder.BuildableTypes.ALL) {
            try {
                // The secondary material is Iron only when getSecondaryMainPartType is non-null;
                // otherwise it is null.
                var secondary = type.getSecondaryMainPartType() != null ? M : null;
                // A type that has a fixed multiplier item gets null here even if it also has a
                // multiplier part type, because applyFixedItems fills that slot with the fixed
                // item below. A type with both set therefore gets a null multiplier and its fixed
                // item later.
                var multiplier = (type.getFixedMultiplierItem() == null
                        && type.getMultiplierPartType() != null) ? M : null;
                // assemble always receives Iron as its first and third arguments. A
                // RuntimeException thrown here or in any later step jumps to the catch, and that
                // type gets no entry.
                net.minecraft.world.item.ItemStack stack = type.assemble(M, secondary, M, multiplier);
                // A stack for which m_41619_ holds is skipped without any log line, unlike a
                // thrown exception, so such a type leaves the tab silently.
                if (stack.m_41619_())
                    continue;
                // fixed-slot items
                var fm = type.getFixedMultiplierItem();
                // A missing fixed item is passed as ItemStack.f_41583_ rather than null, so
                // applyFixedItems always receives two stacks. The stack it returns replaces the
                // assembled one.
                var fs = type.getFixedSecondaryMainItem();
                stack = type.applyFixedItems(stack,
                        fm != null ? new net.minecraft.world.item.ItemStack(fm) : net.minecraft.world.item.ItemStack.f_41583_,
                        fs != null ? new net.minecraft.world.item.ItemStack(fs) : net.minecraft.world.item.ItemStack.f_41583_);
                // Only stacks that got through both assemble and applyFixedItems reach the tab, at
                // most one per type, in BuildableTypes.ALL order.
                output.m_246342_(stack);
            } catch (RuntimeException e) {
                // The exception comes after the single placeholder's argument, so SLF4J logs it
                // with its stack trace. Only RuntimeException is caught, so an Error still escapes
                // into tab building.
                LOGGER.warn("Creative tab: {} could not be built from Iron", type, e);
            }
        }
    }

    // Client-side registration
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        /** Extra models for the hook weight, the flail parts and the arrows */
        @SubscribeEvent
        public static void onRegisterAdditionalModels(net.minecraftforge.client.event.ModelEvent.RegisterAdditional event) {
            // These models are registered so the model manager loads and bakes them, even though
            // they are not the model of any item or block of their own.
            event.register(com.torrarel.client.KusarigamaHookRenderer.WEIGHT_MODEL);
            event.register(com.torrarel.client.FlailItemRenderer.HANDLE_MODEL);
            event.register(com.torrarel.client.FlailItemRenderer.BALL_MODEL);
            event.register(com.torrarel.client.FlailItemRenderer.STATIC_MODEL);
            // Every entry of TorrarelArrowRenderer.MODELS is registered one by one, so adding a
            // model to that collection is enough to have it loaded.
            for (var base : com.torrarel.client.TorrarelArrowRenderer.MODELS)
                event.register(base);
        }

        @SubscribeEvent
        public static void onRegisterRenderers(net.minecraftforge.client.event.EntityRenderersEvent.RegisterRenderers event) {
            // Dragon renderers are added only when Dragons.ENABLED is true, the same check that
            // decides whether the dragon entities are registered at all.
            if (com.torrarel.dragon.Dragons.ENABLED) com.torrarel.client.DragonClient.registerRenderers(event);
            // SmelteryFluidRenderer serves both the smeltery controller and the alloy mixer, and
            // CastingFillRenderer serves both the casting table and the basin. Each registration
            // builds its own renderer through the constructor reference.
            event.registerBlockEntityRenderer(ModBlockEntities.SMELTERY_CONTROLLER.get(),
                    SmelteryFluidRenderer::new);
            event.registerBlockEntityRenderer(
                    com.torrarel.registry.ModBlockEntities.CASTING_TABLE.get(),
                    com.torrarel.client.CastingFillRenderer::new);
            event.registerBlockEntityRenderer(
                    com.torrarel.registry.ModBlockEntities.CASTING_BASIN.get(),
                    com.torrarel.client.CastingFillRenderer::new);
            event.registerBlockEntityRenderer(
                    com.torrarel.registry.ModBlockEntities.SEARED_FAUCET.get(),
                    com.torrarel.client.SearedFaucetStreamRenderer::new);
            event.registerBlockEntityRenderer(
                    com.torrarel.registry.ModBlockEntities.ALLOY_MIXER.get(),
                    com.torrarel.client.SmelteryFluidRenderer::new);
            event.registerBlockEntityRenderer(
                    com.torrarel.registry.ModBlockEntities.SEARED_CHANNEL.get(),
                    com.torrarel.client.SearedChannelFluidRenderer::new);
            event.registerBlockEntityRenderer(
                    com.torrarel.registry.ModBlockEntities.SEARED_TANK.get(),
                    com.torrarel.client.SearedTankRenderer::new);
            event.registerBlockEntityRenderer(
                    com.torrarel.registry.ModBlockEntities.TROPHY.get(),
                    com.torrarel.client.TrophyRenderer::new);
            // Each entity type is read through get(), which works because renderer registration
            // comes after the registries were filled by the registers attached in the constructor.
            event.registerEntityRenderer(ModEntities.DREIZACK.get(),
                    com.torrarel.client.DreizackRenderer::new);
            event.registerEntityRenderer(ModEntities.KUSARIGAMA_HOOK.get(),
                    com.torrarel.client.KusarigamaHookRenderer::new);
            event.registerEntityRenderer(ModEntities.TOMAHAWK.get(),
                    com.torrarel.client.TomahawkRenderer::new);
            event.registerEntityRenderer(ModEntities.TORRAREL_ARROW.get(),
                    com.torrarel.client.TorrarelArrowRenderer::new);
            event.registerEntityRenderer(ModEntities.SPELL.get(),
                    com.torrarel.client.SpellProjectileRenderer::new);
            event.registerEntityRenderer(ModEntities.SPIRIT_WOLF.get(),
                    com.torrarel.client.SpiritWolfRenderer::new);
            event.registerEntityRenderer(ModEntities.SPIRIT_ARCHER.get(),
                    com.torrarel.client.SpiritSummonRenderers.Archer::new);
            event.registerEntityRenderer(ModEntities.SPIRIT_GOLEM.get(),
                    com.torrarel.client.SpiritSummonRenderers.Golem::new);
            event.registerEntityRenderer(ModEntities.SPIRIT_SMITH.get(),
                    com.torrarel.client.SpiritSmithRenderer::new);
            event.registerEntityRenderer(ModEntities.SPIRIT_VEX.get(),
                    com.torrarel.client.SpiritSummonRenderers.Swarm::new);
            event.registerEntityRenderer(ModEntities.SPIRIT_ORB.get(),
                    com.torrarel.client.SpiritSummonRenderers.Orb::new);
            // The guardian, ghost and elite entities all use GuardianRenderer and differ only in
            // the arguments: a model layer, a name string, a float and a flag. Each layer used
            // here has its definition registered in onRegisterLayers.
            event.registerEntityRenderer(ModEntities.GUARDIAN_SMITH.get(),
                    ctx -> new com.torrarel.client.GuardianRenderer<>(ctx,
                            com.torrarel.client.GuardianModelLayers.SMITH,
                            "guardian_smith", 1.35f, false));
            event.registerEntityRenderer(ModEntities.GUARDIAN_WARDEN.get(),
                    ctx -> new com.torrarel.client.GuardianRenderer<>(ctx,
                            com.torrarel.client.GuardianModelLayers.WARDEN,
                            "guardian_warden", 1.25f, true));
            event.registerEntityRenderer(ModEntities.GUARDIAN_KNIGHT.get(),
                    ctx -> new com.torrarel.client.GuardianRenderer<>(ctx,
                            com.torrarel.client.GuardianModelLayers.KNIGHT,
                            "guardian_knight", 1.30f, true));
            event.registerEntityRenderer(ModEntities.DUNGEON_GHOST.get(),
                    ctx -> new com.torrarel.client.GuardianRenderer<>(ctx,
                            com.torrarel.client.GuardianModelLayers.GHOST,
                            "guardian_ghost", 1.30f, false));
            event.registerEntityRenderer(ModEntities.ELITE_SHIELD.get(),
                    ctx -> new com.torrarel.client.GuardianRenderer<>(ctx,
                            com.torrarel.client.EliteModelLayers.SHIELD,
                            "elite_shield", 1.30f, false));
            event.registerEntityRenderer(ModEntities.ELITE_EMBER.get(),
                    ctx -> new com.torrarel.client.GuardianRenderer<>(ctx,
                            com.torrarel.client.EliteModelLayers.EMBER,
                            "elite_ember", 1.10f, false));
            event.registerEntityRenderer(ModEntities.ELITE_WEAVER.get(),
                    ctx -> new com.torrarel.client.GuardianRenderer<>(ctx,
                            com.torrarel.client.EliteModelLayers.WEAVER,
                            "elite_weaver", 1.00f, true));
            event.registerEntityRenderer(ModEntities.PRIMAL_SMITH.get(),
                    com.torrarel.client.PrimalSmithRenderer::new);
            event.registerEntityRenderer(ModEntities.DEEP_WARDEN.get(),
                    com.torrarel.client.DeepWardenRenderer::new);
            // The deep servant uses MonsterRenderer with a layer from DeepWardenModelLayers, while
            // the monsters below take theirs from MonsterModelLayers. MonsterRenderer takes one
            // more flag than GuardianRenderer.
            event.registerEntityRenderer(ModEntities.DEEP_SERVANT.get(),
                    ctx -> new com.torrarel.client.MonsterRenderer<>(ctx,
                            com.torrarel.client.DeepWardenModelLayers.DEEP_SERVANT,
                            "boss_deep_servant", 1.00f, false, false));
            // monsters
            event.registerEntityRenderer(ModEntities.SLAG_CRAWLER.get(),
                    ctx -> new com.torrarel.client.MonsterRenderer<>(ctx,
                            com.torrarel.client.MonsterModelLayers.SLAG_CRAWLER,
                            "monster_slag_crawler", 1.00f, true, false));
            event.registerEntityRenderer(ModEntities.RUST_KNIGHT.get(),
                    ctx -> new com.torrarel.client.MonsterRenderer<>(ctx,
                            com.torrarel.client.MonsterModelLayers.RUST_KNIGHT,
                            "monster_rust_knight", 1.00f, false, false));
            event.registerEntityRenderer(ModEntities.ORE_MIMIC.get(),
                    ctx -> new com.torrarel.client.MonsterRenderer<>(ctx,
                            com.torrarel.client.MonsterModelLayers.ORE_MIMIC,
                            "monster_ore_mimic", 1.00f, false, false));
            event.registerEntityRenderer(ModEntities.MAGMA_HURLER.get(),
                    ctx -> new com.torrarel.client.MonsterRenderer<>(ctx,
                            com.torrarel.client.MonsterModelLayers.MAGMA_HURLER,
                            "monster_magma_hurler", 1.10f, true, false));
            event.registerEntityRenderer(ModEntities.RED_KNIGHT.get(),
                    ctx -> new com.torrarel.client.MonsterRenderer<>(ctx,
                            com.torrarel.client.MonsterModelLayers.RED_KNIGHT,
                            "monster_red_knight", 1.10f, false, false));
            event.registerEntityRenderer(ModEntities.STAR_SHARD.get(),
                    ctx -> new com.torrarel.client.MonsterRenderer<>(ctx,
                            com.torrarel.client.MonsterModelLayers.STAR_SHARD,
                            "monster_star_shard", 1.00f, true, true));
            event.registerEntityRenderer(ModEntities.VOID_WALKER.get(),
                    ctx -> new com.torrarel.client.MonsterRenderer<>(ctx,
                            com.torrarel.client.MonsterModelLayers.VOID_WALKER,
                            "monster_void_walker", 1.00f, false, false));
            // The magma chunk uses the vanilla ThrownItemRenderer instead of a renderer of its
            // own.
            event.registerEntityRenderer(ModEntities.MAGMA_CHUNK.get(),
                    net.minecraft.client.renderer.entity.ThrownItemRenderer::new);
        }

        /**
         * Armor layers come first from ArmorModels.registerLayers, then one definition per layer
         * constant. Every layer a renderer above is built with, plus PRIMAL_SMITH and
         * DEEP_WARDEN_GOLEM, has its definition here, so a new renderer with a new layer needs a
         * matching line added.
         */
        @SubscribeEvent
        public static void onRegisterLayers(net.minecraftforge.client.event.EntityRenderersEvent.RegisterLayerDefinitions event) {
            com.torrarel.client.ArmorModels.registerLayers(event);
            event.registerLayerDefinition(com.torrarel.client.GuardianModelLayers.SMITH,
                    com.torrarel.client.GuardianModelLayers::smith);
            event.registerLayerDefinition(com.torrarel.client.GuardianModelLayers.WARDEN,
                    com.torrarel.client.GuardianModelLayers::warden);
            event.registerLayerDefinition(com.torrarel.client.GuardianModelLayers.KNIGHT,
                    com.torrarel.client.GuardianModelLayers::knight);
            event.registerLayerDefinition(com.torrarel.client.GuardianModelLayers.GHOST,
                    com.torrarel.client.GuardianModelLayers::ghost);
            event.registerLayerDefinition(com.torrarel.client.EliteModelLayers.SHIELD,
                    com.torrarel.client.EliteModelLayers::shield);
            event.registerLayerDefinition(com.torrarel.client.EliteModelLayers.EMBER,
                    com.torrarel.client.EliteModelLayers::ember);
            event.registerLayerDefinition(com.torrarel.client.EliteModelLayers.WEAVER,
                    com.torrarel.client.EliteModelLayers::weaver);
            event.registerLayerDefinition(com.torrarel.client.PrimalSmithModelLayers.PRIMAL_SMITH,
                    com.torrarel.client.PrimalSmithModelLayers::primal_smith);
            event.registerLayerDefinition(com.torrarel.client.DeepWardenModelLayers.DEEP_WARDEN_GOLEM,
                    com.torrarel.client.DeepWardenModelLayers::deep_warden_golem);
            event.registerLayerDefinition(com.torrarel.client.DeepWardenModelLayers.DEEP_SERVANT,
                    com.torrarel.client.DeepWardenModelLayers::deep_servant);
            // monsters
            event.registerLayerDefinition(com.torrarel.client.MonsterModelLayers.SLAG_CRAWLER,
                    com.torrarel.client.MonsterModelLayers::slag_crawler);
            event.registerLayerDefinition(com.torrarel.client.MonsterModelLayers.RUST_KNIGHT,
                    com.torrarel.client.MonsterModelLayers::rust_knight);
            event.registerLayerDefinition(com.torrarel.client.MonsterModelLayers.ORE_MIMIC,
                    com.torrarel.client.MonsterModelLayers::ore_mimic);
            event.registerLayerDefinition(com.torrarel.client.MonsterModelLayers.MAGMA_HURLER,
                    com.torrarel.client.MonsterModelLayers::magma_hurler);
            event.registerLayerDefinition(com.torrarel.client.MonsterModelLayers.RED_KNIGHT,
                    com.torrarel.client.MonsterModelLayers::red_knight);
            event.registerLayerDefinition(com.torrarel.client.MonsterModelLayers.STAR_SHARD,
                    com.torrarel.client.MonsterModelLayers::star_shard);
            event.registerLayerDefinition(com.torrarel.client.MonsterModelLayers.VOID_WALKER,
                    com.torrarel.client.MonsterModelLayers::void_walker);
        }

        /** The render seed is the holder's entity id plus a context token;
         * a token of 1 to 4 means the item is drawn in a hand. */
        private static boolean inHand(net.minecraft.world.entity.LivingEntity holder, int seed) {
            // A null holder counts as not in hand. Because of this, property lambdas that call
            // inHand first can use entity after && without a null check of their own.
            if (holder == null)
                return false;
            // Example: holder id 100 and seed 102 give token 2, so the item counts as in hand.
            // Seed 100 gives token 0 and seed 105 gives token 5, and both return false.
            int token = seed - holder.m_19879_();
            return token >= 1 && token <= 4;
        }

        /** Whether a shield shows raised: it is the item in use, or it is
         * held in the off hand while the couch pose is past halfway. */
        private static boolean shieldRaised(ItemStack stack, net.minecraft.world.entity.LivingEntity holder) {
            // A null holder always reads as lowered. Otherwise the stack must be the one being
            // used, or it must be in the off hand with a couch blend above 0.5, compared by
            // identity and not by contents.
            if (holder == null) return false;
            // in use: blocking
            if (holder.m_6117_() && holder.m_21211_() == stack) return true;
            // held in the off hand and couched
            return holder.m_21206_() == stack
                    && com.torrarel.client.TwoHandedPoses.couchBlend(holder) > 0.5f;
        }

        /**
         * Each handler maps a stack and a tint index to an RGB color. Where no material resolves,
         * the part, tool, shield, bow, longbow, crossbow and arrow handlers return 0xFFFFFF,
         * white, which leaves that layer uncoloured; the tool binding has its own fixed color, and
         * the armor handler leaves the choice to ArmorModels.armorTint.
         */
        @SubscribeEvent
        public static void onRegisterItemColors(net.minecraftforge.client.event.RegisterColorHandlersEvent.Item event) {
            // Parts: special arrow parts use their fixed tint, others their material.
            event.register((stack, tintIndex) -> {
                // ArrowSpecial.ofPart is checked first, so a special arrow part always shows its
                // fixed color. Only a part that is not special falls through to its material, and
                // every tint index of the part gets the same color.
                com.torrarel.ranged.ArrowSpecial special =
                        com.torrarel.ranged.ArrowSpecial.ofPart(stack);
                if (special != null)
                    return special.getTintColor();
                com.torrarel.material.TorrarelMaterial m = com.torrarel.item.PartItem.getMaterial(stack);
                return m != null ? m.getTintColor() : 0xFFFFFF;
            }, com.torrarel.registry.ModItems.PART.get());
            // Torrarel tool: 0 head · 1 rod · 2 binding · 3 plate ·
            // 4 polished head.
            event.register((stack, tintIndex) -> {
                // headMat is read once because it serves index 0, index 4, any index above 4, and
                // the fallback for a missing rod or plate material.
                com.torrarel.material.TorrarelMaterial headMat =
                        com.torrarel.item.ToolItem.getHeadMaterial(stack);
                // per-layer materials, falling back to the head material
                com.torrarel.material.TorrarelMaterial mat = switch (tintIndex) {
                    case 1 -> com.torrarel.item.ToolItem.getRodMaterial(stack);
                    case 2 -> com.torrarel.item.ToolItem.getBindingMaterial(stack);
                    case 3 -> com.torrarel.item.ToolItem.getPlateMaterial(stack);
                    default -> headMat;
                };
                // A missing binding returns the fixed neutral color before the head fallback is
                // reached, so index 2 never takes the head material. Rod (1) and plate (3) do fall
                // back to the head, and with no head material either, the layer is white.
                if (mat == null && tintIndex == 2) return 0x6A6A70; // neutral binding
                if (mat == null) mat = headMat;
                if (mat == null) return 0xFFFFFF;
                // Index 4 takes the head material from the default branch and lifts it toward
                // white. Example: tint 0x204060 has r 32, g 64, b 96; r becomes 32 + 223*45/100 =
                // 132, g becomes 64 + 85 = 149, b becomes 96 + 71 = 167, which gives 0x8495A7.
                // Integer division truncates, so no channel passes 255 and white stays white.
                if (tintIndex == 4) {
                    // polish sheen: material color lifted 45% toward white
                    int c = mat.getTintColor();
                    int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
                    r += (255 - r) * 45 / 100;
                    g += (255 - g) * 45 / 100;
                    b += (255 - b) * 45 / 100;
                    // Only the three channel bytes are rebuilt, so any bits above them in the
                    // original tint are not carried into the sheen color.
                    return (r << 16) | (g << 8) | b;
                }
                return mat.getTintColor();
            }, com.torrarel.registry.ModItems.TOOL.get());
            // Torrarel armor: 0 core · 1 plates · 2 trim
            event.register((stack, tintIndex) -> {
                // Index 1 picks the plates and index 2 the trim; index 0 and every other index
                // take the core material. The result, null or not, goes to ArmorModels.armorTint
                // for all four armor pieces.
                com.torrarel.material.TorrarelMaterial m = switch (tintIndex) {
                    case 1 -> com.torrarel.item.ArmorPieceItem.getPlatesMaterial(stack);
                    case 2 -> com.torrarel.item.ArmorPieceItem.getTrimMaterial(stack);
                    default -> com.torrarel.item.ArmorPieceItem.getCoreMaterial(stack);
                };
                return com.torrarel.client.ArmorModels.armorTint(m);
            }, com.torrarel.registry.ModItems.CHESTPLATE.get(),
				com.torrarel.registry.ModItems.HELMET.get(),
				com.torrarel.registry.ModItems.LEGGINGS.get(),
				com.torrarel.registry.ModItems.BOOTS.get());
            // Shields: 0 core · 1 plates · 2 rim
            event.register((stack, tintIndex) -> {
                // Unlike armor, indices beyond 2 map to no material and therefore to white.
                // Shields and bucklers share this handler.
                com.torrarel.material.TorrarelMaterial m = switch (tintIndex) {
                    case 0 -> com.torrarel.item.TorrarelShieldItem.getCoreMaterial(stack);
                    case 1 -> com.torrarel.item.TorrarelShieldItem.getPlatesMaterial(stack);
                    case 2 -> com.torrarel.item.TorrarelShieldItem.getRimMaterial(stack);
                    default -> null;
                };
                return m != null ? m.getTintColor() : 0xFFFFFF;
            }, com.torrarel.registry.ModItems.SHIELD.get(),
				com.torrarel.registry.ModItems.BUCKLER.get());
            // Torrarel ranged: 0 upperLimb · 1 lowerLimb · 2 bowstring ·
            // 3 headpiece; crossbow 0 prod · 1 stock · 2 mechanism · 3 string;
            // 4 and up the nocked arrow.
            event.register((stack, tintIndex) -> {
                // Indices 4 and up are checked first and shifted down by 4 for NockedArrowLook, so
                // index 4 asks for color 0 and index 5 for color 1. Index 2 is the string, and
                // index 3 has no material on this plain bow, so it comes out white.
                if (tintIndex >= 4)
                    return com.torrarel.client.NockedArrowLook.color(tintIndex - 4);
                if (tintIndex == 2)
                    return com.torrarel.ranged.StringVariant.of(stack).getTintColor();
                com.torrarel.material.TorrarelMaterial m = switch (tintIndex) {
                    case 0 -> com.torrarel.item.TorrarelBowItem.getUpperLimbMaterial(stack);
                    case 1 -> com.torrarel.item.TorrarelBowItem.getLowerLimbMaterial(stack);
                    default -> null;
                };
                return m != null ? m.getTintColor() : 0xFFFFFF;
            }, com.torrarel.registry.ModItems.BOW.get());
            // Works like the bow handler, except that index 3 reads the headpiece material from
            // TorrarelLongbowItem. The limbs are still read through TorrarelBowItem's getters.
            event.register((stack, tintIndex) -> {
                if (tintIndex >= 4)
                    return com.torrarel.client.NockedArrowLook.color(tintIndex - 4);
                if (tintIndex == 2)
                    return com.torrarel.ranged.StringVariant.of(stack).getTintColor();
                com.torrarel.material.TorrarelMaterial m = switch (tintIndex) {
                    case 0 -> com.torrarel.item.TorrarelBowItem.getUpperLimbMaterial(stack);
                    case 1 -> com.torrarel.item.TorrarelBowItem.getLowerLimbMaterial(stack);
                    case 3 -> com.torrarel.item.TorrarelLongbowItem.getHeadpieceMaterial(stack);
                    default -> null;
                };
                return m != null ? m.getTintColor() : 0xFFFFFF;
            }, com.torrarel.registry.ModItems.LONGBOW.get());
            // The crossbow moves the string to index 3, so index 2 here is the mechanism material,
            // not the string as on the bows.
            event.register((stack, tintIndex) -> {
                if (tintIndex >= 4)
                    return com.torrarel.client.NockedArrowLook.color(tintIndex - 4);
                if (tintIndex == 3)
                    return com.torrarel.ranged.StringVariant.of(stack).getTintColor();
                com.torrarel.material.TorrarelMaterial m = switch (tintIndex) {
                    case 0 -> com.torrarel.item.TorrarelCrossbowItem.getProdMaterial(stack);
                    case 1 -> com.torrarel.item.TorrarelCrossbowItem.getStockMaterial(stack);
                    case 2 -> com.torrarel.item.TorrarelCrossbowItem.getMechanismMaterial(stack);
                    default -> null;
                };
                return m != null ? m.getTintColor() : 0xFFFFFF;
            }, com.torrarel.registry.ModItems.CROSSBOW.get());
            // Arrows: 0 head · 1 shaft (specials tint by fixed color) · 2 fletching
            event.register((stack, tintIndex) -> {
                // Index 2 always comes from FletchingVariant, whatever the specials are. For
                // indices 0 and 1 a special head or shaft color wins over the material, and
                // indices above 2 return white.
                if (tintIndex == 2)
                    return com.torrarel.ranged.FletchingVariant.of(stack).getTintColor();
                com.torrarel.ranged.ArrowSpecial sp = tintIndex == 0 ? com.torrarel.ranged.ArrowSpecial.head(stack)
                        : tintIndex == 1 ? com.torrarel.ranged.ArrowSpecial.shaft(stack) : null;
                if (sp != null)
                    return sp.getTintColor();
                com.torrarel.material.TorrarelMaterial m = switch (tintIndex) {
                    case 0 -> com.torrarel.item.TorrarelArrowItem.getHeadMaterial(stack);
                    case 1 -> com.torrarel.item.TorrarelArrowItem.getShaftMaterial(stack);
                    default -> null;
                };
                return m != null ? m.getTintColor() : 0xFFFFFF;
            }, com.torrarel.registry.ModItems.ARROW.get());
        }

        /**
         * All three blocks of client setup go through enqueueWork, so the menu screens, the render
         * layer and the item properties are set on the main thread after the parallel setup stage,
         * not inside it.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // menu screens
            event.enqueueWork(() -> {
                // Each call pairs a menu type with the constructor of its screen. A menu type
                // without a pairing here has no screen registered for it on the client.
                net.minecraft.client.gui.screens.MenuScreens.m_96206_(
                        com.torrarel.registry.ModMenuTypes.SMELTERY_CONTROLLER_MENU.get(),
                        com.torrarel.client.SmelteryControllerScreen::new);
                net.minecraft.client.gui.screens.MenuScreens.m_96206_(
                        com.torrarel.registry.ModMenuTypes.PART_BUILDER_MENU.get(),
                        com.torrarel.client.PartBuilderScreen::new);
                net.minecraft.client.gui.screens.MenuScreens.m_96206_(
                        com.torrarel.registry.ModMenuTypes.STENCIL_TABLE_MENU.get(),
                        com.torrarel.client.StencilTableScreen::new);
                net.minecraft.client.gui.screens.MenuScreens.m_96206_(
                        com.torrarel.registry.ModMenuTypes.PART_ASSEMBLER_MENU.get(),
                        com.torrarel.client.PartAssemblerScreen::new);
                net.minecraft.client.gui.screens.MenuScreens.m_96206_(
                        com.torrarel.registry.ModMenuTypes.PATTERN_CABINET_MENU.get(),
                        com.torrarel.client.PatternCabinetScreen::new);
                net.minecraft.client.gui.screens.MenuScreens.m_96206_(
                        com.torrarel.registry.ModMenuTypes.MATERIAL_CRATE_MENU.get(),
                        com.torrarel.client.MaterialCrateScreen::new);
                net.minecraft.client.gui.screens.MenuScreens.m_96206_(
                        com.torrarel.registry.ModMenuTypes.ALLOY_MIXER_MENU.get(),
                        com.torrarel.client.AlloyMixerScreen::new);
                net.minecraft.client.gui.screens.MenuScreens.m_96206_(
                        com.torrarel.registry.ModMenuTypes.ACCESSORY_MENU.get(),
                        com.torrarel.client.AccessoryScreen::new);
            });

            // seared glass renders in the translucent layer
            event.enqueueWork(() -> net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                    com.torrarel.registry.ModBlocks.SEARED_GLASS.get(),
                    net.minecraft.client.renderer.RenderType.m_110466_()));

            // spell orb model picked by the stored spell
            event.enqueueWork(() -> {
                // Every property lambda receives stack, level, entity and seed and returns a float
                // that the item's model overrides compare against. Entity and level can be null,
                // which is why several lambdas test them first. For the spell orb, a stack whose
                // m_41783_ result is null reads 3.0, the same value as a stored "Spell" of 3.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.SPELL_ORB.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "spell"),
                        (stack, level, entity, seed) -> stack.m_41783_() != null
                                ? stack.m_41783_().m_128451_("Spell") : 3.0f);
                // tool type for the model overrides
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.TOOL.get(),
						new net.minecraft.resources.ResourceLocation(MODID, "tool_type"),
						(stack, level, entity, seed) -> {
							// A missing tool type reads 0.0, the same value as the first ToolType
							// constant, so the overrides cannot tell the two apart.
							com.torrarel.tool.ToolType t = com.torrarel.item.ToolItem
									.getToolType(stack);
							return t != null ? t.ordinal() : 0.0f;
						});
                // part type for the model overrides
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.PATTERN.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "part_type"),
                        (stack, level, entity, seed) -> {
                            // Pattern and part both report PartType.ordinal under the same
                            // "part_type" id, with 0.0 for a missing type, so the overrides of
                            // both items use one numbering.
                            com.torrarel.partbuilder.PartType t = com.torrarel.item.PatternItem
                                    .getPartType(stack);
                            return t != null ? t.ordinal() : 0.0f;
                        });
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.PART.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "part_type"),
                        (stack, level, entity, seed) -> {
                            com.torrarel.partbuilder.PartType t = com.torrarel.item.PartItem.getPartType(stack);
                            return t != null ? t.ordinal() : 0.0f;
                        });
                // Sand and gold casts share the "cast_shape" id and take their value from
                // CastItem.modelShape, so their overrides use the same shape numbering.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.SAND_CAST.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "cast_shape"),
                        (stack, level, entity, seed) -> com.torrarel.item.CastItem.modelShape(stack));
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.GOLD_CAST.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "cast_shape"),
                        (stack, level, entity, seed) -> com.torrarel.item.CastItem.modelShape(stack));
                // The spell crystal reuses the spell orb's "spell" id but takes its value from
                // SpellCrystalItem.modelIndex instead of reading the "Spell" tag.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.SPELL_CRYSTAL.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "spell"),
                        (stack, level, entity, seed) -> com.torrarel.item.SpellCrystalItem.modelIndex(stack));
                // shields: raised model
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.SHIELD.get(),
						new net.minecraft.resources.ResourceLocation(MODID, "blocking"),
						(stack, level, entity, seed) -> shieldRaised(stack, entity) ? 1.0f : 0.0f);
                // tools: blocking while the tool is the item in use
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.TOOL.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "blocking"),
                        (stack, level, entity, seed) -> entity != null && entity.m_6117_()
                                && entity.m_21211_() == stack ? 1.0f : 0.0f);
                // The value is non-zero only when inHand holds, the stack is not in the m_21206_
                // slot, and the entity's f_20912_ equals MAIN_HAND. Because inHand is false for a
                // null entity, the later entity calls never run on null. The result is the
                // entity's m_21324_ value for the client's m_91296_.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.TOOL.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "swing"),
                        (stack, level, entity, seed) -> inHand(entity, seed) && entity.m_21206_() != stack
								&& entity.f_20912_ == net.minecraft.world.InteractionHand.MAIN_HAND
										? entity.m_21324_(
												net.minecraft.client.Minecraft
														.m_91087_().m_91296_())
										: 0.0f);
                // Only a LANZE tool outside the m_21206_ slot reports a couch value, taken
                // directly from TwoHandedPoses.couchBlend, the same blend that shieldRaised
                // compares against 0.5.
                net.minecraft.client.renderer.item.ItemProperties.register(
						com.torrarel.registry.ModItems.TOOL.get(),
						new net.minecraft.resources.ResourceLocation(MODID, "couch"),
						(stack, level, entity, seed) -> inHand(entity, seed) && entity.m_21206_() != stack
								&& com.torrarel.item.ToolItem.getToolType(
										stack) == com.torrarel.tool.ToolType.LANZE
												? com.torrarel.client.TwoHandedPoses.couchBlend(entity)
												: 0.0f);
                // This is the only property registered without MODID, so its id falls in the
                // default minecraft namespace. It is set on a field of the vanilla Items class, so
                // shieldRaised drives that item's "blocking" value as well.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        net.minecraft.world.item.Items.f_42740_,
						new net.minecraft.resources.ResourceLocation("blocking"),
						(stack, level, entity, seed) -> shieldRaised(stack, entity) ? 1.0f : 0.0f);
                // flails: render context noted for the flail renderer
                net.minecraft.client.renderer.item.ItemProperties.register(
						com.torrarel.registry.ModItems.TOOL.get(),
						new net.minecraft.resources.ResourceLocation(MODID, "flail_ctx"),
						(stack, level, entity, seed) -> com.torrarel.client.FlailItemRenderer
								.noteContext(entity, seed));
                // kusarigamas: the holder's hook is out
                net.minecraft.client.renderer.item.ItemProperties.register(
						com.torrarel.registry.ModItems.TOOL.get(),
						new net.minecraft.resources.ResourceLocation(MODID, "hook_out"),
						(stack, level, entity, seed) -> entity != null && com.torrarel.item.ToolItem
								.getToolType(stack) == com.torrarel.tool.ToolType.KUSARIGAMA
								&& com.torrarel.entity.KusarigamaHookEntity.activeHook(entity)
										!= null
												? 1.0f
												: 0.0f);
                // tomahawks: held in hand while the throw has left the hand empty
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.TOOL.get(),
						new net.minecraft.resources.ResourceLocation(MODID, "thrown"),
						(stack, level, entity, seed) -> {
							// The level parameter can be null, so the code falls back to the
							// entity's m_9236_ and then to the client's f_91073_. When all of them
							// are null, the value is 0.0.
							net.minecraft.world.level.Level lvl = level != null ? level
									: entity != null ? entity.m_9236_()
											: net.minecraft.client.Minecraft
													.m_91087_().f_91073_;
							// All four conditions must hold: a level exists, inHand is true, the
							// tool type is TOMAHAWK, and TomahawkThrowHandler.isHandEmpty returns
							// true for the stack and the level's m_46467_ value. Testing lvl first
							// keeps it from being dereferenced when null.
							return lvl != null && inHand(entity, seed)
									&& com.torrarel.item.ToolItem
											.getToolType(
													stack) == com.torrarel.tool.ToolType.TOMAHAWK
											&& com.torrarel.tool.TomahawkThrowHandler
													.isHandEmpty(
															stack,
															lvl.m_46467_())
															? 1.0f
															: 0.0f;
						});
                // bucklers: same raised model as the shields
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.BUCKLER.get(),
						new net.minecraft.resources.ResourceLocation(MODID, "blocking"),
						(stack, level, entity, seed) -> shieldRaised(stack, entity) ? 1.0f : 0.0f);
                // bow draw progress for the pull models (0 = released, ->1 full draw)
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.BOW.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "pull"),
                        (stack, level, entity, seed) -> entity != null && entity.m_21211_() == stack
                                ? (stack.m_41779_() - entity.m_21212_()) / (float)
                                ((com.torrarel.item.TorrarelBowItem)
                                    stack.m_41720_()).getFullDrawTicks(stack)
                                : 0.0f);
                // pulling is 1.0 only while the entity's m_6117_ holds and the stack is its
                // m_21211_ item. The pull value is computed whenever the stack matches m_21211_,
                // even without the m_6117_ test.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.BOW.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "pulling"),
                        (stack, level, entity, seed) -> entity != null && entity.m_6117_()
                                && entity.m_21211_() == stack ? 1.0f : 0.0f);
                // Pull is the difference of the two tick counts over getFullDrawTicks, so 10 over
                // 20 gives 0.5. Nothing clamps it, so it keeps rising past 1.0 once the full draw
                // time has passed. The division is in float, so a zero draw time gives an infinite
                // or NaN value instead of throwing. The cast relies on the LONGBOW item being an
                // TorrarelLongbowItem.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.LONGBOW.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "pull"),
                        (stack, level, entity, seed) -> entity != null && entity.m_21211_() == stack
                                ? (stack.m_41779_() - entity.m_21212_()) / (float)
                                ((com.torrarel.item.TorrarelLongbowItem)
                                    stack.m_41720_()).getFullDrawTicks(stack)
                                : 0.0f);
                // Registers the same pulling rule as the bow, here for the longbow item.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.LONGBOW.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "pulling"),
                        (stack, level, entity, seed) -> entity != null && entity.m_6117_()
                                && entity.m_21211_() == stack ? 1.0f : 0.0f);
                // Pull is computed only while the crossbow is not charged, using the same m_40932_
                // test as the "charged" property, and it divides by
                // TorrarelCrossbowItem.getLoadTicks. For example, 5 ticks into a 25-tick load
                // gives 0.2. A charged crossbow reads 0.0.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.CROSSBOW.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "pull"),
                        (stack, level, entity, seed) -> entity != null
                                && !com.torrarel.item.TorrarelCrossbowItem.m_40932_(stack)
                                && entity.m_21211_() == stack
                                ? (stack.m_41779_() - entity.m_21212_()) / (float)
                                com.torrarel.item.TorrarelCrossbowItem.getLoadTicks(stack)
                                : 0.0f);
                // Adds the uncharged test to the bow's pulling rule, so a charged crossbow that is
                // in use does not show the pulling models.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.CROSSBOW.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "pulling"),
                        (stack, level, entity, seed) -> entity != null && entity.m_6117_()
                                && entity.m_21211_() == stack
                                && !com.torrarel.item.TorrarelCrossbowItem.m_40932_(stack)
                                ? 1.0f : 0.0f);
                // The charged value depends only on the stack, so it holds even when no entity is
                // holding it.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.CROSSBOW.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "charged"),
                        (stack, level, entity, seed) ->
                                com.torrarel.item.TorrarelCrossbowItem.m_40932_(stack) ? 1.0f : 0.0f);
                // chain bowstring
                for (net.minecraft.world.item.Item b : new net.minecraft.world.item.Item[] {
                        com.torrarel.registry.ModItems.BOW.get(),
                        com.torrarel.registry.ModItems.LONGBOW.get(),
                        com.torrarel.registry.ModItems.CROSSBOW.get() }) {
                    // The same "chain_string" id is set on the bow, longbow and crossbow and reads
                    // 1.0 only for StringVariant.KETTE. StringVariant.of also supplies the string
                    // tint in onRegisterItemColors.
                    net.minecraft.client.renderer.item.ItemProperties.register(b,
                            new net.minecraft.resources.ResourceLocation(MODID, "chain_string"),
                            (stack, level, entity, seed) ->
                                    com.torrarel.ranged.StringVariant.of(stack)
                                            == com.torrarel.ranged.StringVariant.KETTE ? 1.0f : 0.0f);
                }
                // nocked arrow look
                for (net.minecraft.world.item.Item b : new net.minecraft.world.item.Item[] {
                        com.torrarel.registry.ModItems.BOW.get(),
                        com.torrarel.registry.ModItems.LONGBOW.get(),
                        com.torrarel.registry.ModItems.CROSSBOW.get() }) {
                    // Each of the three ranged items delegates its "nocked" value to
                    // NockedArrowLook.note with the stack and the holder. The same class supplies
                    // the colors for tint index 4 and up in onRegisterItemColors.
                    net.minecraft.client.renderer.item.ItemProperties.register(b,
                            new net.minecraft.resources.ResourceLocation(MODID, "nocked"),
                            (stack, level, entity, seed) ->
                                    com.torrarel.client.NockedArrowLook.note(stack, entity));
                }
                // fletching variant and the TNT shaft
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.ARROW.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "fletching"),
                        (stack, level, entity, seed) ->
                                com.torrarel.ranged.FletchingVariant.of(stack).ordinal());
                // tnt reads 1.0 only when the shaft special is ArrowSpecial.TNT. The shaft special
                // also overrides the shaft tint at index 1 in the arrow color handler.
                net.minecraft.client.renderer.item.ItemProperties.register(
                        com.torrarel.registry.ModItems.ARROW.get(),
                        new net.minecraft.resources.ResourceLocation(MODID, "tnt"),
                        (stack, level, entity, seed) ->
                                com.torrarel.ranged.ArrowSpecial.shaft(stack)
                                        == com.torrarel.ranged.ArrowSpecial.TNT ? 1.0f : 0.0f);
            });
        }
    }
}
