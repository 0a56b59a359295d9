package com.torrarel.worldgen;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.DeepWardenEntity;
import com.torrarel.entity.EmberWardenEntity;
import com.torrarel.entity.GuardianBossEntity;
import com.torrarel.entity.StarKnightEntity;
import com.torrarel.entity.UndeadSmithEntity;
import com.torrarel.entity.elite.EmberThrowerEntity;
import com.torrarel.entity.elite.ShieldBearerEntity;
import com.torrarel.entity.elite.StarWeaverEntity;
import com.torrarel.entity.monster.DeepServantEntity;
import com.torrarel.entity.monster.RustKnightEntity;
import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.registry.ModFeatures;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J59: the five ruins, joined to the overworld by the biome modifier and placed as features, by hand or in a new chunk (on flat ground). */
class RuinFeatureTest {
    private static final StandInLoader.Started START = StandInLoader.start();
    private static final ServerLevel LEVEL = START.overworld();
    /** Stone from y 60 to 70 over x 7840..7900, z 260..340 (T7's region). */
    private static final AABB AREA = new AABB(7830, 0, 250, 7910, 200, 350);

    @AfterEach
    void cleanUp() {
        LEVEL.m_6249_(null, AREA, e -> !(e instanceof net.minecraft.world.entity.player.Player)).forEach(Entity::m_146870_);
    }

    private static void plateau() {
        LEVEL.m_6249_(null, AREA, e -> !(e instanceof net.minecraft.world.entity.player.Player)).forEach(Entity::m_146870_);
        for (int x = 7840; x <= 7900; x++) {
            for (int z = 260; z <= 340; z++) {
                for (int y = 60; y <= 80; y++) {
                    LEVEL.m_7731_(new BlockPos(x, y, z), (y <= 70 ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_(), 2);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean place(Feature<?> feature, BlockPos at) {
        return ((Feature) feature).place(NoneFeatureConfiguration.f_67816_, LEVEL, RandomSource.m_216335_(7L), at);
    }

    /**
     * The chunk that the feature's grid picks nearest to from, generated for the first time on flat
     * ground: air from the world's bottom (-64) up to stone at y 40 to 43. Returns the chunk centre at y 0.
     */
    private static BlockPos generatedOnFlatGround(Feature<?> feature, BlockPos from) {
        LEVEL.setFlatLayers(List.of(new ServerLevel.FlatLayer(Blocks.f_50016_.m_49966_(), 104),
                new ServerLevel.FlatLayer(Blocks.f_50069_.m_49966_(), 4)));
        try {
            BlockPos centre = ((RuinFeature) feature).nearestGridPos(LEVEL.m_7328_(), from, 0);
            LEVEL.m_8055_(centre); // the world needs the chunk for the first time
            return centre;
        } finally {
            LEVEL.setFlatLayers(List.of());
        }
    }

    private static boolean inside(AABB box, Entity e) {
        return e.m_20185_() >= box.f_82288_ && e.m_20185_() < box.f_82291_ && e.m_20186_() >= box.f_82289_
                && e.m_20186_() < box.f_82292_ && e.m_20189_() >= box.f_82290_ && e.m_20189_() < box.f_82293_;
    }

    private static <T extends Entity> List<T> spawned(Class<T> type, AABB box) {
        return LEVEL.m_6443_(type, box, Entity::m_6084_);
    }

    @Test
    void biomeModifierBringsTheFiveRuinsIntoTheOverworld() {
        Map<ResourceLocation, Feature<?>> features = START.overworldFeatures();
        assertEquals(Map.of(
                new ResourceLocation("torrarel", "ruined_forge"), ModFeatures.RUINED_FORGE.get(),
                new ResourceLocation("torrarel", "ember_altar"), ModFeatures.EMBER_ALTAR.get(),
                new ResourceLocation("torrarel", "star_shrine"), ModFeatures.STAR_SHRINE.get(),
                new ResourceLocation("torrarel", "relic_chamber"), ModFeatures.RELIC_CHAMBER.get(),
                new ResourceLocation("torrarel", "deep_hall"), ModFeatures.DEEP_HALL.get()), features);
        assertTrue(features.values().stream().allMatch(RuinFeature.class::isInstance));
    }

    @Test
    void ruinedForgeSitsOnLevelGroundWithItsGuardianEliteAndMobs() {
        BlockPos centre = generatedOnFlatGround(ModFeatures.RUINED_FORGE.get(), new BlockPos(30000, 0, 30000));
        AABB near = new AABB(centre).m_82377_(30, 100, 30);
        List<UndeadSmithEntity> bosses = spawned(UndeadSmithEntity.class, near);
        assertEquals(1, bosses.size());
        UndeadSmithEntity boss = bosses.get(0);
        assertEquals(boss.m_20183_(), boss.getHome(), "the guardian is at home where it stands");
        // the 21 x 23 template (turned any way), centred on the chunk centre and sunk 7 into the
        // ground at y 43: its floor at y 37
        AABB footprint = new AABB(centre.m_123341_() - 11, 37, centre.m_123343_() - 11, centre.m_123341_() + 12, 38, centre.m_123343_() + 12);
        assertTrue(inside(footprint, boss));
        List<ShieldBearerEntity> elites = spawned(ShieldBearerEntity.class, near);
        assertEquals(1, elites.size(), "a smith brings a shield bearer");
        assertEquals(boss.m_20182_(), elites.get(0).m_20182_());
        List<SlagCrawlerEntity> crawlers = spawned(SlagCrawlerEntity.class, near);
        List<RustKnightEntity> knights = spawned(RustKnightEntity.class, near);
        assertEquals(3, crawlers.size());
        assertEquals(3, knights.size());
        for (Mob m : List.<Mob>of(crawlers.get(0), crawlers.get(1), crawlers.get(2), knights.get(0), knights.get(1), knights.get(2))) {
            assertTrue(inside(footprint, m), m.toString());
        }

        // uneven ground (a column six higher at a footprint corner) is refused
        plateau();
        for (int y = 71; y <= 76; y++) LEVEL.m_7731_(new BlockPos(7886, y, 334), Blocks.f_50069_.m_49966_(), 2);
        assertFalse(place(ModFeatures.RUINED_FORGE.get(), new BlockPos(7880, 90, 328)));
        assertTrue(spawned(Mob.class, AREA).isEmpty());
    }

    @Test
    void buriedRuinsSpawnTheirGuards() {
        // the relic chamber has no guardian, only three rust knights on a ring round its base,
        // searched down from the surface (y 44) at the chunk's corner: the first two solid layers
        BlockPos centre = generatedOnFlatGround(ModFeatures.RELIC_CHAMBER.get(), new BlockPos(-30000, 0, -30000));
        BlockPos anchor = centre.m_7918_(-8, 42, -8);
        AABB near = new AABB(centre).m_82377_(30, 100, 30);
        assertTrue(spawned(GuardianBossEntity.class, near).isEmpty());
        List<BlockPos> guards = spawned(RustKnightEntity.class, near).stream().map(Entity::m_20183_).toList();
        assertEquals(3, guards.size());
        assertEquals(java.util.Set.of(anchor.m_7918_(-2, 1, 1), anchor.m_7918_(0, 1, -2), anchor.m_7918_(2, 1, 1)),
                java.util.Set.copyOf(guards));

        // the deep hall comes with world generation, in the chunk its grid picks, based at the
        // chunk centre, decorated from the world's bottom (-64) and kept 6 above it: the Deep
        // Warden above its base and eight servants at their posts, no elite; the next chunk gets none
        BlockPos base = ((RuinFeature) ModFeatures.DEEP_HALL.get()).nearestGridPos(LEVEL.m_7328_(), new BlockPos(-20000, 0, 20000), -58);
        AABB hall = new AABB(base).m_82377_(40, 8, 40);
        try {
            LEVEL.m_8055_(base); // the world needs the chunk for the first time
            LEVEL.m_8055_(base.m_7918_(16, 0, 0));
            List<DeepWardenEntity> wardens = LEVEL.m_6443_(DeepWardenEntity.class, hall, Entity::m_6084_);
            assertEquals(1, wardens.size());
            assertEquals(base.m_7494_(), wardens.get(0).getHome());
            List<DeepServantEntity> servants = LEVEL.m_6443_(DeepServantEntity.class, hall, Entity::m_6084_);
            assertEquals(8, servants.size());
            assertTrue(servants.stream().anyMatch(s -> s.m_20183_().equals(base.m_7918_(20, 1, -2))));
            assertEquals(9, LEVEL.m_6443_(Mob.class, hall, Entity::m_6084_).size());
        } finally {
            LEVEL.m_6249_(null, hall, e -> true).forEach(Entity::m_146870_);
        }
    }

    @Test
    void caveFloorAndFloatingRuinsComeWithWorldGeneration() {
        // the ember altar is set on the floor found searching down from y 110 (the stone's top,
        // y 43): its warden one above with an ember thrower, four red knights and two magma hurlers
        BlockPos altar = generatedOnFlatGround(ModFeatures.EMBER_ALTAR.get(), new BlockPos(30000, 0, -30000));
        AABB near = new AABB(altar).m_82377_(30, 100, 30);
        List<EmberWardenEntity> wardens = spawned(EmberWardenEntity.class, near);
        assertEquals(1, wardens.size());
        assertEquals(44, wardens.get(0).getHome().m_123342_());
        assertEquals(1, spawned(EmberThrowerEntity.class, near).size());
        assertEquals(8, spawned(Mob.class, near).size());

        // the star shrine floats 6 to 10 above the ground (y 44), its knight 5 higher, with a star
        // weaver, four star shards and three void walkers
        BlockPos shrine = generatedOnFlatGround(ModFeatures.STAR_SHRINE.get(), new BlockPos(-30000, 0, 30000));
        near = new AABB(shrine).m_82377_(30, 100, 30);
        List<StarKnightEntity> knights = spawned(StarKnightEntity.class, near);
        assertEquals(1, knights.size());
        int y = knights.get(0).getHome().m_123342_();
        assertTrue(y >= 55 && y <= 59, "the knight at y " + y);
        assertEquals(1, spawned(StarWeaverEntity.class, near).size());
        assertEquals(9, spawned(Mob.class, near).size());
    }
}
