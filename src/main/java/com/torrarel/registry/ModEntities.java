/*
 * Declares each torrarel entity type as a RegistryObject in the single ENTITIES DeferredRegister.
 * Each supplier runs its EntityType.Builder chain only when Forge fires entity-type registration.
 * Every chain has the same shape: m_20704_ with the entity constructor and a MobCategory, a float
 * pair through m_20699_, an m_20702_ value, optional m_20719_ and m_20717_ calls, and m_20712_
 * with "torrarel:" plus the registered id. ModFeatures reads several of these handles as ruin
 * bosses, mobs and guards, so renaming or removing a field breaks those references.
 */
package com.torrarel.registry;

import com.torrarel.entity.DreizackEntity;
import com.torrarel.entity.TorrarelArrowEntity;
import com.torrarel.entity.SpiritWolfEntity;
import com.torrarel.entity.TomahawkEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Entity types in the torrarel namespace, grouped as thrown weapons and projectiles, spirit
 * summons, guardians and elites, and monsters.
 */
public class ModEntities {
    /**
     * Every field below registers here, and each handle stays empty until this register is
     * attached to the mod event bus and its registration event has run.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(
            ForgeRegistries.ENTITY_TYPES, "torrarel"
    );

    /**
     * DREIZACK, KUSARIGAMA_HOOK and TOMAHAWK share m_20702_(4) and m_20717_(3). Every m_20712_
     * argument in this class is "torrarel:" followed by the id passed to register, so the two
     * strings must always change together.
     */
    public static final RegistryObject<EntityType<DreizackEntity>> DREIZACK = ENTITIES.register("dreizack", () -> EntityType.Builder.<DreizackEntity>m_20704_(DreizackEntity::new, MobCategory.MISC).m_20699_(0.5F, 0.5F).m_20702_(4).m_20717_(3).m_20712_("torrarel:dreizack"));


    /**
     * From here on, most entity classes are written fully qualified instead of imported. The
     * hook's first pair is 0.35F, smaller than the 0.5F of the other two thrown weapons.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.KusarigamaHookEntity>> KUSARIGAMA_HOOK = ENTITIES.register("kusarigama_hook",
            () -> EntityType.Builder.<com.torrarel.entity.KusarigamaHookEntity>m_20704_(
                            com.torrarel.entity.KusarigamaHookEntity::new, MobCategory.MISC)
                    .m_20699_(0.35F, 0.35F).m_20702_(4).m_20717_(3).m_20712_("torrarel:kusarigama_hook"));
    /**
     * Shares its first pair of 0.5F, 0.5F with DREIZACK and TORRAREL_ARROW.
     */
    public static final RegistryObject<EntityType<TomahawkEntity>> TOMAHAWK = ENTITIES.register("tomahawk",
            () -> EntityType.Builder.<TomahawkEntity>m_20704_(
                            TomahawkEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(4).m_20717_(3).m_20712_("torrarel:tomahawk"));

    /**
     * This is registered as plain "arrow". The torrarel namespace keeps it apart from the
     * vanilla arrow id. The string passed to m_20712_ must stay "torrarel:arrow" to match.
     */
    public static final RegistryObject<EntityType<TorrarelArrowEntity>> TORRAREL_ARROW = ENTITIES.register("arrow",
            () -> EntityType.Builder.<TorrarelArrowEntity>m_20704_(TorrarelArrowEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(4).m_20717_(20).m_20712_("torrarel:arrow"));

    // Spell projectile, synced every 2 ticks.
    public static final RegistryObject<EntityType<com.torrarel.entity.SpellProjectileEntity>> SPELL =
            ENTITIES.register("spell",
                    () -> EntityType.Builder.<com.torrarel.entity.SpellProjectileEntity>m_20704_(
                                    com.torrarel.entity.SpellProjectileEntity::new, MobCategory.MISC)
                            .m_20699_(0.4F, 0.4F).m_20702_(6).m_20717_(2).m_20712_("torrarel:spell"));

    // --- Spirit summons ---

    public static final RegistryObject<EntityType<SpiritWolfEntity>> SPIRIT_WOLF =
            ENTITIES.register("spirit_wolf",
                    () -> EntityType.Builder.<SpiritWolfEntity>m_20704_(SpiritWolfEntity::new,
                                    MobCategory.CREATURE)
                            .m_20699_(0.6F, 0.85F).m_20702_(10).m_20712_("torrarel:spirit_wolf"));
    /**
     * SPIRIT_WOLF above is the only spirit summon registered as CREATURE; SPIRIT_ARCHER and the
     * rest use MISC, which vanilla natural spawning never counts or spawns. Every spirit entry
     * uses m_20702_(10).
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.SpiritArcherEntity>> SPIRIT_ARCHER =
            ENTITIES.register("spirit_archer",
                    () -> EntityType.Builder.<com.torrarel.entity.SpiritArcherEntity>m_20704_(
                                    com.torrarel.entity.SpiritArcherEntity::new, MobCategory.MISC)
                            .m_20699_(0.6F, 1.99F).m_20702_(10).m_20712_("torrarel:spirit_archer"));
    /**
     * SPIRIT_GOLEM and SPIRIT_SMITH share the first pair 1.4F, 2.7F, but only SPIRIT_SMITH adds
     * m_20719_.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.SpiritGolemEntity>> SPIRIT_GOLEM =
            ENTITIES.register("spirit_golem",
                    () -> EntityType.Builder.<com.torrarel.entity.SpiritGolemEntity>m_20704_(
                                    com.torrarel.entity.SpiritGolemEntity::new, MobCategory.MISC)
                            .m_20699_(1.4F, 2.7F).m_20702_(10).m_20712_("torrarel:spirit_golem"));
    public static final RegistryObject<EntityType<com.torrarel.entity.SpiritSmithEntity>> SPIRIT_SMITH =
            ENTITIES.register("spirit_smith",
                    () -> EntityType.Builder.<com.torrarel.entity.SpiritSmithEntity>m_20704_(
                                    com.torrarel.entity.SpiritSmithEntity::new, MobCategory.MISC)
                            .m_20699_(1.4F, 2.7F).m_20719_().m_20702_(10).m_20712_("torrarel:spirit_smith"));
    /**
     * SPIRIT_VEX and SPIRIT_ORB also call m_20719_. SPIRIT_ORB is the only summon with m_20717_,
     * and its value of 2 matches SPELL.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.SpiritVexEntity>> SPIRIT_VEX =
            ENTITIES.register("spirit_vex",
                    () -> EntityType.Builder.<com.torrarel.entity.SpiritVexEntity>m_20704_(
                                    com.torrarel.entity.SpiritVexEntity::new, MobCategory.MISC)
                            .m_20699_(0.4F, 0.8F).m_20719_().m_20702_(10).m_20712_("torrarel:spirit_vex"));
    public static final RegistryObject<EntityType<com.torrarel.entity.SpiritOrbEntity>> SPIRIT_ORB =
            ENTITIES.register("spirit_orb",
                    () -> EntityType.Builder.<com.torrarel.entity.SpiritOrbEntity>m_20704_(
                                    com.torrarel.entity.SpiritOrbEntity::new, MobCategory.MISC)
                            .m_20699_(0.7F, 0.7F).m_20719_().m_20702_(10).m_20717_(2).m_20712_("torrarel:spirit_orb"));

    // --- Guardians and elites ---
    public static final RegistryObject<EntityType<com.torrarel.entity.UndeadSmithEntity>> GUARDIAN_SMITH =
            ENTITIES.register("guardian_smith",
                    () -> EntityType.Builder.<com.torrarel.entity.UndeadSmithEntity>m_20704_(
                                    com.torrarel.entity.UndeadSmithEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.9F, 2.6F).m_20702_(10).m_20712_("torrarel:guardian_smith"));
    /**
     * The three guardian ids differ from their class names: guardian_smith builds
     * UndeadSmithEntity, guardian_warden builds EmberWardenEntity and guardian_knight builds
     * StarKnightEntity, so search by class when tracing behaviour. GUARDIAN_SMITH, GUARDIAN_WARDEN
     * and GUARDIAN_KNIGHT are the bosses of ruined_forge, ember_altar and star_shrine in
     * ModFeatures. Among the guardians, only GUARDIAN_WARDEN calls m_20719_.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.EmberWardenEntity>> GUARDIAN_WARDEN =
            ENTITIES.register("guardian_warden",
                    () -> EntityType.Builder.<com.torrarel.entity.EmberWardenEntity>m_20704_(
                                    com.torrarel.entity.EmberWardenEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.5F, 3.0F).m_20719_().m_20702_(10).m_20712_("torrarel:guardian_warden"));
    /**
     * Repeats GUARDIAN_SMITH's first pair of 0.9F, 2.6F.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.StarKnightEntity>> GUARDIAN_KNIGHT =
            ENTITIES.register("guardian_knight",
                    () -> EntityType.Builder.<com.torrarel.entity.StarKnightEntity>m_20704_(
                                    com.torrarel.entity.StarKnightEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.9F, 2.6F).m_20702_(10).m_20712_("torrarel:guardian_knight"));
    /**
     * Grouped with the guardians; it uses the same MONSTER category and m_20702_(10).
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.DungeonGhostEntity>> DUNGEON_GHOST =
            ENTITIES.register("dungeon_ghost",
                    () -> EntityType.Builder.<com.torrarel.entity.DungeonGhostEntity>m_20704_(
                                    com.torrarel.entity.DungeonGhostEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.9F, 2.7F).m_20702_(10).m_20712_("torrarel:dungeon_ghost"));
    /**
     * The three elites come from the elite subpackage and all use MONSTER with m_20702_(10).
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.elite.ShieldBearerEntity>> ELITE_SHIELD =
            ENTITIES.register("elite_shield",
                    () -> EntityType.Builder.<com.torrarel.entity.elite.ShieldBearerEntity>m_20704_(
                                    com.torrarel.entity.elite.ShieldBearerEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.1F, 2.7F).m_20702_(10).m_20712_("torrarel:elite_shield"));
    /**
     * ELITE_EMBER is the only elite that calls m_20719_.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.elite.EmberThrowerEntity>> ELITE_EMBER =
            ENTITIES.register("elite_ember",
                    () -> EntityType.Builder.<com.torrarel.entity.elite.EmberThrowerEntity>m_20704_(
                                    com.torrarel.entity.elite.EmberThrowerEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.7F, 2.9F).m_20719_().m_20702_(10).m_20712_("torrarel:elite_ember"));
    public static final RegistryObject<EntityType<com.torrarel.entity.elite.StarWeaverEntity>> ELITE_WEAVER =
            ENTITIES.register("elite_weaver",
                    () -> EntityType.Builder.<com.torrarel.entity.elite.StarWeaverEntity>m_20704_(
                                    com.torrarel.entity.elite.StarWeaverEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.8F, 2.3F).m_20702_(10).m_20712_("torrarel:elite_weaver"));

    // === Monsters ===
    public static final RegistryObject<EntityType<com.torrarel.entity.monster.SlagCrawlerEntity>> SLAG_CRAWLER =
            ENTITIES.register("slag_crawler",
                    () -> EntityType.Builder.<com.torrarel.entity.monster.SlagCrawlerEntity>m_20704_(
                                    com.torrarel.entity.monster.SlagCrawlerEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.7F, 0.6F).m_20719_().m_20702_(8).m_20712_("torrarel:slag_crawler"));
    /**
     * Every entry from SLAG_CRAWLER through VOID_WALKER uses m_20702_(8), and of these only
     * SLAG_CRAWLER, MAGMA_HURLER and RED_KNIGHT add m_20719_. ModFeatures lists RUST_KNIGHT as a
     * ruined_forge mob and as the relic_chamber guard, and lists SLAG_CRAWLER alongside it at
     * ruined_forge.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.monster.RustKnightEntity>> RUST_KNIGHT =
            ENTITIES.register("rust_knight",
                    () -> EntityType.Builder.<com.torrarel.entity.monster.RustKnightEntity>m_20704_(
                                    com.torrarel.entity.monster.RustKnightEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.95F).m_20702_(8).m_20712_("torrarel:rust_knight"));
    public static final RegistryObject<EntityType<com.torrarel.entity.monster.OreMimicEntity>> ORE_MIMIC =
            ENTITIES.register("ore_mimic",
                    () -> EntityType.Builder.<com.torrarel.entity.monster.OreMimicEntity>m_20704_(
                                    com.torrarel.entity.monster.OreMimicEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.9F, 0.95F).m_20702_(8).m_20712_("torrarel:ore_mimic"));
    /**
     * MAGMA_HURLER and RED_KNIGHT are the two mob types that ModFeatures lists for ember_altar.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.monster.MagmaHurlerEntity>> MAGMA_HURLER =
            ENTITIES.register("magma_hurler",
                    () -> EntityType.Builder.<com.torrarel.entity.monster.MagmaHurlerEntity>m_20704_(
                                    com.torrarel.entity.monster.MagmaHurlerEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.0F, 1.2F).m_20719_().m_20702_(8).m_20712_("torrarel:magma_hurler"));
    public static final RegistryObject<EntityType<com.torrarel.entity.monster.RedKnightEntity>> RED_KNIGHT =
            ENTITIES.register("red_knight",
                    () -> EntityType.Builder.<com.torrarel.entity.monster.RedKnightEntity>m_20704_(
                                    com.torrarel.entity.monster.RedKnightEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.7F, 2.2F).m_20719_().m_20702_(8).m_20712_("torrarel:red_knight"));
    /**
     * STAR_SHARD and VOID_WALKER are the two mob types that ModFeatures lists for star_shrine.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.monster.StarShardEntity>> STAR_SHARD =
            ENTITIES.register("star_shard",
                    () -> EntityType.Builder.<com.torrarel.entity.monster.StarShardEntity>m_20704_(
                                    com.torrarel.entity.monster.StarShardEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.6F, 1.4F).m_20702_(8).m_20712_("torrarel:star_shard"));
    public static final RegistryObject<EntityType<com.torrarel.entity.monster.VoidWalkerEntity>> VOID_WALKER =
            ENTITIES.register("void_walker",
                    () -> EntityType.Builder.<com.torrarel.entity.monster.VoidWalkerEntity>m_20704_(
                                    com.torrarel.entity.monster.VoidWalkerEntity::new, MobCategory.MONSTER)
                            .m_20699_(0.5F, 2.4F).m_20702_(8).m_20712_("torrarel:void_walker"));
    /**
     * PRIMAL_SMITH lives in com.torrarel.entity rather than the monster subpackage, though it
     * sits with the monsters and uses MONSTER. Its first builder pair and m_20702_ value are the
     * largest in this class.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.PrimalSmithEntity>> PRIMAL_SMITH =
            ENTITIES.register("primal_smith",
                    () -> EntityType.Builder.<com.torrarel.entity.PrimalSmithEntity>m_20704_(
                                    com.torrarel.entity.PrimalSmithEntity::new, MobCategory.MONSTER)
                            .m_20699_(3.6F, 8.0F).m_20719_().m_20702_(16).m_20712_("torrarel:primal_smith"));

    /**
     * Boss of deep_hall in ModFeatures. Its m_20702_(12) sits between the monsters' 8 and
     * PRIMAL_SMITH's 16.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.DeepWardenEntity>> DEEP_WARDEN =
            ENTITIES.register("deep_warden",
                    () -> EntityType.Builder.<com.torrarel.entity.DeepWardenEntity>m_20704_(
                                    com.torrarel.entity.DeepWardenEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.8F, 3.9F).m_20719_().m_20702_(12).m_20712_("torrarel:deep_warden"));
    /**
     * Although it sits in the monster subpackage, DEEP_SERVANT is registered as MISC, so it is
     * outside the monster spawn cap. deep_hall places eight of them through withGuardsAt.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.monster.DeepServantEntity>> DEEP_SERVANT =
            ENTITIES.register("deep_servant",
                    () -> EntityType.Builder.<com.torrarel.entity.monster.DeepServantEntity>m_20704_(
                                    com.torrarel.entity.monster.DeepServantEntity::new, MobCategory.MISC)
                            .m_20699_(0.9F, 1.7F).m_20719_().m_20702_(8).m_20712_("torrarel:deep_servant"));
    /**
     * Also MISC, and set up like the thrown weapons with m_20702_(4) and a small 0.3F pair. Its
     * m_20717_(10) is a value no other entry uses.
     */
    public static final RegistryObject<EntityType<com.torrarel.entity.monster.MagmaChunkEntity>> MAGMA_CHUNK =
            ENTITIES.register("magma_chunk",
                    () -> EntityType.Builder.<com.torrarel.entity.monster.MagmaChunkEntity>m_20704_(
                                    com.torrarel.entity.monster.MagmaChunkEntity::new, MobCategory.MISC)
                            .m_20699_(0.3F, 0.3F).m_20702_(4).m_20717_(10).m_20712_("torrarel:magma_chunk"));
}
