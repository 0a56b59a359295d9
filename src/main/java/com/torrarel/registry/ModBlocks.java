/*
 * Registers every block of the mod on one deferred register: smeltery and casting blocks,
 * workstations, ores, metal blocks, boss trophies, and special blocks such as the portal, altar,
 * seal and phantom blocks. Each field passes a name and a supplier to the private register helper.
 * The supplier builds the block from a BlockBehaviour.Properties chain, often begun by a factory
 * method at the bottom so that related blocks share settings. Suppliers run only when BLOCKS
 * fires, after static initialisation, so every helper and constant they use is ready by then. The
 * altar's m_60953_ lambda returns 3 plus 4 per seal from SummoningAltarBlock.seals, so two seals
 * give 11.
 */
package com.torrarel.registry;

import com.torrarel.block.AlloyMixerControllerBlock;
import com.torrarel.block.CastingBasinBlock;
import com.torrarel.block.CastingTableBlock;
import com.torrarel.block.DeepSealBlock;
import com.torrarel.block.LanternGlowBlock;
import com.torrarel.block.MaterialCrateBlock;
import com.torrarel.block.PartAssemblerBlock;
import com.torrarel.block.PartBuilderBlock;
import com.torrarel.block.PatternCabinetBlock;
import com.torrarel.block.PrimalPortalBlock;
import com.torrarel.block.SearedChannelBlock;
import com.torrarel.block.SearedFaucetBlock;
import com.torrarel.block.SearedTankBlock;
import com.torrarel.block.SmelteryControllerBlock;
import com.torrarel.block.SmelteryDrainBlock;
import com.torrarel.block.StencilTableBlock;
import com.torrarel.block.SummoningAltarBlock;
import com.torrarel.block.TrophyBlock;

import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Every block here is registered under the "torrarel" namespace. ModBlockEntities reads many of
 * these entries, so renaming or removing one also breaks the block entity type built on it.
 */
public class ModBlocks {
    /**
     * Declared before every field that calls register, because static initialisers run in order
     * and register reads BLOCKS. Moved below them, it would still be null when the first call
     * runs, and class loading would throw a NullPointerException.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "torrarel");

    /**
     * Seared bricks and the seared inlet are plain Block instances on smelteryProperties. The
     * controller, drain and alloy mixer controller use the same chain with their own block
     * classes.
     */
    public static final RegistryObject<Block> SEARED_BRICKS = register("seared_bricks",
            () -> new Block(smelteryProperties()));
    public static final RegistryObject<Block> SMELTERY_CONTROLLER = register("smeltery_controller",
            () -> new SmelteryControllerBlock(smelteryProperties()));
    public static final RegistryObject<Block> SMELTERY_DRAIN = register("smeltery_drain",
            () -> new SmelteryDrainBlock(smelteryProperties()));
    /**
     * The tank, casting table, basin, faucet and channel use smelteryPartProperties, which is
     * smelteryProperties plus one m_60955_ call, so an edit to smelteryProperties reaches both
     * groups.
     */
    public static final RegistryObject<Block> SEARED_TANK = register("seared_tank",
            () -> new SearedTankBlock(smelteryPartProperties()));
    public static final RegistryObject<Block> CASTING_TABLE = register("casting_table",
            () -> new CastingTableBlock(smelteryPartProperties()));
    public static final RegistryObject<Block> CASTING_BASIN = register("casting_basin",
            () -> new CastingBasinBlock(smelteryPartProperties()));
    public static final RegistryObject<Block> SEARED_FAUCET = register("seared_faucet",
            () -> new SearedFaucetBlock(smelteryPartProperties()));
    /**
     * Seared glass does not start from smelteryProperties; searedGlassProperties builds its chain
     * from scratch, so changes to the smeltery settings do not reach it.
     */
    public static final RegistryObject<Block> SEARED_GLASS = register("seared_glass",
            () -> new GlassBlock(searedGlassProperties()));

    public static final RegistryObject<Block> PART_BUILDER = register("part_builder",
            () -> new PartBuilderBlock(partBuilderProperties()));
    public static final RegistryObject<Block> STENCIL_TABLE = register("stencil_table",
            () -> new StencilTableBlock(partBuilderProperties()));
    public static final RegistryObject<Block> PART_ASSEMBLER = register("part_assembler",
            () -> new PartAssemblerBlock(partBuilderProperties()));
    /**
     * The pattern cabinet and material crate add to partBuilderProperties the same m_60955_ call
     * that separates smelteryPartProperties from smelteryProperties.
     */
    public static final RegistryObject<Block> PATTERN_CABINET = register("pattern_cabinet",
            () -> new PatternCabinetBlock(partBuilderProperties().m_60955_()));
    public static final RegistryObject<Block> MATERIAL_CRATE = register("material_crate",
            () -> new MaterialCrateBlock(partBuilderProperties().m_60955_()));
    /**
     * Its block entity type in ModBlockEntities is registered as "alloy_mixer", not under this
     * block's path.
     */
    public static final RegistryObject<Block> ALLOY_MIXER_CONTROLLER = register("alloy_mixer_controller",
            () -> new AlloyMixerControllerBlock(smelteryProperties()));
    public static final RegistryObject<Block> SEARED_CHANNEL = register("seared_channel",
            () -> new SearedChannelBlock(smelteryPartProperties()));
    public static final RegistryObject<Block> SEARED_INLET = register("seared_inlet",
            () -> new Block(smelteryProperties()));
    /**
     * Metal storage blocks pass only a MapColor to metalProperties and otherwise share its whole
     * chain.
     */
    public static final RegistryObject<Block> STEEL_BLOCK = register("steel_block",
            () -> new Block(metalProperties(MapColor.f_283779_)));
    public static final RegistryObject<Block> ROSE_GOLD_BLOCK = register("rose_gold_block",
            () -> new Block(metalProperties(MapColor.f_283765_)));
    /**
     * Silver ore and its deepslate variant differ in the first m_60913_ argument, 3.0F against
     * 4.5F, and the deepslate one also sets a SoundType.
     */
    public static final RegistryObject<Block> SILVER_ORE = register("silver_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283947_).m_60999_()
                    .m_60913_(3.0F, 3.0F)));
    public static final RegistryObject<Block> DEEPSLATE_SILVER_ORE = register("deepslate_silver_ore",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283875_).m_60999_()
                    .m_60913_(4.5F, 3.0F)
                    .m_60918_(SoundType.f_154677_)));

    /**
     * A DropExperienceBlock takes the Properties and a UniformInt built from 2 and 5. Ember and
     * blaze ore match in every argument except the number their m_60953_ lambda returns, which is
     * 7 here.
     */
    public static final RegistryObject<Block> EMBER_ORE = register("ember_ore",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283820_).m_60999_()
                    .m_60913_(3.0F, 3.0F)
                    .m_60918_(SoundType.f_56723_)
                    .m_60953_(s -> 7),
                    UniformInt.m_146622_(2, 5)));

    /**
     * Blaze ore's lambda returns 10 where ember ore's returns 7; both ignore their argument s.
     */
    public static final RegistryObject<Block> BLAZE_ORE = register("blaze_ore",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283820_).m_60999_()
                    .m_60913_(3.0F, 3.0F)
                    .m_60918_(SoundType.f_56723_)
                    .m_60953_(s -> 10),
                    UniformInt.m_146622_(2, 5)));

    /**
     * Adds one m_60953_ call returning 6 on top of the metal chain; primal steel does the same
     * with 6, and resonance steel with 5.
     */
    public static final RegistryObject<Block> BLAZE_STEEL_BLOCK = register("blaze_steel_block",
            () -> new Block(metalProperties(MapColor.f_283832_)
                    .m_60953_(s -> 6)));

    /**
     * Star ore departs from the other experience ores in three ways: its m_60913_ arguments are
     * 5.0F and 9.0F instead of 3.0F twice, its UniformInt bounds are 4 and 8, and it sets no
     * SoundType.
     */
    public static final RegistryObject<Block> STAR_ORE = register("star_ore",
            () -> new DropExperienceBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283761_).m_60999_()
                    .m_60913_(5.0F, 9.0F)
                    .m_60953_(s -> 5),
                    UniformInt.m_146622_(4, 8)));

    public static final RegistryObject<Block> SILVER_BLOCK = register("silver_block",
            () -> new Block(metalProperties(MapColor.f_283906_)));
    public static final RegistryObject<Block> EMBER_STEEL_BLOCK = register("ember_steel_block",
            () -> new Block(metalProperties(MapColor.f_283750_)));
    public static final RegistryObject<Block> STAR_METAL_BLOCK = register("star_metal_block",
            () -> new Block(metalProperties(MapColor.f_283889_)));

    public static final RegistryObject<Block> ELECTRUM_BLOCK = register("electrum_block",
            () -> new Block(metalProperties(MapColor.f_283757_)));


    /**
     * The only block here whose chain calls m_280170_ and m_60996_.
     */
    public static final RegistryObject<Block> LANTERN_GLOW = register("lantern_glow",
            () -> new LanternGlowBlock(BlockBehaviour.Properties.m_284310_()
                    .m_280170_().m_60910_().m_222994_()
                    .m_60996_()                     // kein Loot-Drop
                    .m_60953_(s -> 13)));    // Lichtstärke 13

    /**
     * Tri steel and resonance steel pass the same MapColor constant, f_283772_, which the deep
     * seal also uses.
     */
    public static final RegistryObject<Block> TRI_STEEL_BLOCK = register("tri_steel_block",
            () -> new Block(metalProperties(MapColor.f_283772_)));

    // Primal-Stahl
    public static final RegistryObject<Block> PRIMAL_STEEL_BLOCK = register("primal_steel_block",
            () -> new Block(metalProperties(MapColor.f_283927_)
                    .m_60953_(s -> 6)));

    // Resonanz-Stahl
    public static final RegistryObject<Block> RESONANCE_STEEL_BLOCK = register("resonance_steel_block",
            () -> new Block(metalProperties(MapColor.f_283772_)
                    .m_60953_(s -> 5)));

    // Urstein-Portal-Block (nicht brechbar)
    public static final RegistryObject<Block> PRIMAL_PORTAL = register("primal_portal",
            () -> new PrimalPortalBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_)
                    .m_60910_()
                    .m_60913_(-1.0F, 3.6E06F)  // nicht brechbar, explosionssicher
                    .m_222994_()
                    .m_60955_()
                    .m_60953_(s -> 13)   // Lichtstärke 13
                    .m_278166_(net.minecraft.world.level.material.PushReaction.BLOCK)));

    // Beschwörungsaltar
    public static final RegistryObject<Block> SUMMONING_ALTAR = register("summoning_altar",
            () -> new SummoningAltarBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283748_).m_60999_()
                    .m_60913_(6.0F, ModBlocks.EXPLOSION_IMMUNE)
                    .m_60955_()
                    .m_60953_(s -> 3 + 4 * SummoningAltarBlock.seals(s))));

    // Bosstrophäen-Köpfe
    public static final RegistryObject<Block> TROPHY_GUARDIAN_SMITH = register(
            "trophy_guardian_smith",
            () -> new TrophyBlock(trophyProperties(),
                    ModEntities.GUARDIAN_SMITH,
                    ModSounds.BOSS_GUARDIAN_SMITH_ROAR,
                    net.minecraft.core.particles.ParticleTypes.f_123762_, 0.62f));
    /**
     * Each trophy takes trophyProperties, an entry from ModEntities, a sound, a particle type and
     * a float. All six must also appear in the block array of ModBlockEntities.TROPHY, which binds
     * them to one shared block entity type.
     */
    public static final RegistryObject<Block> TROPHY_GUARDIAN_WARDEN = register(
            "trophy_guardian_warden",
            () -> new TrophyBlock(trophyProperties(),
                    ModEntities.GUARDIAN_WARDEN,
                    ModSounds.BOSS_GUARDIAN_WARDEN_ROAR,
                    net.minecraft.core.particles.ParticleTypes.f_123744_, 0.62f));
    public static final RegistryObject<Block> TROPHY_GUARDIAN_KNIGHT = register(
            "trophy_guardian_knight",
            () -> new TrophyBlock(trophyProperties(),
                    ModEntities.GUARDIAN_KNIGHT,
                    ModSounds.BOSS_GUARDIAN_KNIGHT_ROAR,
                    net.minecraft.core.particles.ParticleTypes.f_123810_, 0.62f));
    /**
     * Primal smith and deep warden pass 0.85f as the last argument; the other four trophies pass
     * 0.62f.
     */
    public static final RegistryObject<Block> TROPHY_PRIMAL_SMITH = register(
            "trophy_primal_smith",
            () -> new TrophyBlock(trophyProperties(),
                    ModEntities.PRIMAL_SMITH,
                    ModSounds.BOSS_PRIMAL_SMITH_ROAR,
                    net.minecraft.core.particles.ParticleTypes.f_123756_, 0.85f));
    public static final RegistryObject<Block> TROPHY_DEEP_WARDEN = register(
            "trophy_deep_warden",
            () -> new TrophyBlock(trophyProperties(),
                    ModEntities.DEEP_WARDEN,
                    ModSounds.BOSS_DEEP_WARDEN_ROAR,
                    net.minecraft.core.particles.ParticleTypes.f_235898_, 0.85f));
    /**
     * The only trophy whose sound is a lambda returning a SoundEvents constant rather than a
     * ModSounds entry.
     */
    public static final RegistryObject<Block> TROPHY_DUNGEON_GHOST = register(
            "trophy_dungeon_ghost",
            () -> new TrophyBlock(trophyProperties(),
                    ModEntities.DUNGEON_GHOST,
                    () -> net.minecraft.sounds.SoundEvents.f_12227_,
                    net.minecraft.core.particles.ParticleTypes.f_123746_, 0.62f));

    /**
     * Shares the m_60913_ arguments -1.0F and 3.6E06F with the portal and the Tasche wall. Its
     * m_60953_ lambda reads READY from s with m_61143_: true gives 12 and false gives 2.
     */
    public static final RegistryObject<Block> DEEP_SEAL = register("deep_seal",
            () -> new DeepSealBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283772_)
                    .m_60913_(-1.0F, 3.6E06F)
                    .m_222994_().m_60955_()
                    .m_60918_(SoundType.f_222472_)
                    .m_60953_(s -> s.m_61143_(DeepSealBlock.READY) ? 12 : 2)));

    /**
     * Explosion resistance of the summoning altar, the smeltery blocks, seared glass and the part
     * builder.
     */
    private static final float EXPLOSION_IMMUNE = 1200.0F;
    // The Tasche wall: unbreakable, no mob spawns
    public static final RegistryObject<Block> TASCHE_WAND = register("tasche_wand",
            () -> new Block(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283889_).m_60913_(-1.0F, 3.6E06F)
                    .m_60953_(s -> 12).m_222994_()
                    .m_60918_(SoundType.f_154654_)
                    .m_60922_((s, l, p, e) -> false)));

    // Phantom-Fackel & Bruecke
    public static final RegistryObject<Block> PHANTOM_FACKEL = register("phantom_fackel",
            () -> new com.torrarel.block.PhantomTorchBlock(phantomTorchProperties(),
                    net.minecraft.core.particles.ParticleTypes.f_123745_));
    /**
     * The floor and wall torches share phantomTorchProperties and the same particle type, so they
     * differ only in their block class.
     */
    public static final RegistryObject<Block> PHANTOM_WANDFACKEL = register("phantom_wandfackel",
            () -> new com.torrarel.block.PhantomWallTorchBlock(phantomTorchProperties(),
                    net.minecraft.core.particles.ParticleTypes.f_123745_));
    /**
     * Each of the three predicates returns false for every input, and the m_60922_ one matches the
     * Tasche wall's. This chain is the only one here that uses m_60978_, with 0.3F, and it makes
     * no m_60913_ call.
     */
    public static final RegistryObject<Block> PHANTOM_BRUECKE = register("phantom_bruecke",
            () -> new com.torrarel.block.PhantomBridgeBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283869_).m_60978_(0.3F).m_60953_(s -> 6)
                    .m_60955_().m_222994_().m_60918_(SoundType.f_154654_)
                    .m_60922_((s, l, p, e) -> false).m_60960_((s, l, p) -> false)
                    .m_60971_((s, l, p) -> false)));

    /**
     * Used by both phantom torches. Its lambda returns 15 for every s, the highest fixed value any
     * m_60953_ lambda in this class returns.
     */
    private static BlockBehaviour.Properties phantomTorchProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_60910_().m_60966_().m_60953_(s -> 15)
                .m_60918_(SoundType.f_154654_).m_222994_().m_60955_();
    }

    /**
     * Shared by all six trophies; unlike the ore, metal and smeltery chains, it makes no m_60999_
     * call.
     */
    private static BlockBehaviour.Properties trophyProperties() {
        return BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283927_)
            .m_60913_(1.5f, 6.0f)
            .m_60918_(SoundType.f_56742_)
            .m_60955_();
    }

    /**
     * Every metal storage block comes through here, so the 5.0F and 6.0F m_60913_ arguments and
     * the SoundType apply to all ten. Blaze, primal and resonance steel then chain m_60953_ onto
     * the result.
     */
    private static BlockBehaviour.Properties metalProperties(MapColor color) {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(color).m_60999_()
                .m_60913_(5.0F, 6.0F)
                .m_60918_(SoundType.f_56743_);
    }

    /**
     * EXPLOSION_IMMUNE is declared below the summoning altar field, so the altar reads it as
     * ModBlocks.EXPLOSION_IMMUNE; a simple name there would be an illegal forward reference.
     * Methods like this one have no such limit. As a static final float set from a literal, its
     * 1200.0F is a compile-time constant.
     */
    private static BlockBehaviour.Properties smelteryProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283947_)
                .m_60913_(2.0F, EXPLOSION_IMMUNE)
                .m_60999_();
    }

    private static BlockBehaviour.Properties smelteryPartProperties() {
        return smelteryProperties()
                .m_60955_();
    }

    /**
     * Shares EXPLOSION_IMMUNE with the smeltery and part builder chains but passes 0.5F as the
     * first m_60913_ argument, against 2.0F and 2.5F there.
     */
    private static BlockBehaviour.Properties searedGlassProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283808_)
                .m_60913_(0.5F, EXPLOSION_IMMUNE)
                .m_60918_(SoundType.f_56744_)
                .m_60955_();
    }

    /**
     * Unlike smelteryProperties, this chain makes no m_60999_ call, so the workstations built on
     * it skip that setting while sharing the same EXPLOSION_IMMUNE value.
     */
    private static BlockBehaviour.Properties partBuilderProperties() {
        return BlockBehaviour.Properties.m_284310_()
                .m_284180_(MapColor.f_283825_)
                .m_60913_(2.5F, EXPLOSION_IMMUNE)
                .m_60918_(SoundType.f_56736_);
    }

    /**
     * The name becomes the path under "torrarel", and DeferredRegister rejects a name registered
     * twice. The supplier runs at registration time, not when this class loads.
     */
    private static RegistryObject<Block> register(String name, java.util.function.Supplier<Block> block) {
        // Every field above is initialised through this call, so each RegistryObject stays empty
        // until BLOCKS fires. ModBlockEntities calls get() on these entries only inside its own
        // suppliers, which run after block registration.
        return BLOCKS.register(name, block);
    }
}
