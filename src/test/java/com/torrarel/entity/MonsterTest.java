/*
 * Tests the mod's monsters: the spawn placement each one registers and the rules its predicate
 * enforces, the ore mimic that can appear when deep ore breaks, the void walker's gaze targeting,
 * and what three fire monsters do on a hit or on death. mayspawn runs a registered placement
 * predicate at a chosen position. breakOre breaks one ore block again and again until a mimic
 * appears or the tries run out. The world, the player and the server all come from Creatures, and
 * each test uses its own floor area.
 */
package com.torrarel.entity;

import static com.torrarel.entity.Creatures.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.monster.MagmaHurlerEntity;
import com.torrarel.entity.monster.OreMimicEntity;
import com.torrarel.entity.monster.RedKnightEntity;
import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.entity.monster.VoidWalkerEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J52: the monsters, their spawn placements and the ore mimic ambush. */
class MonsterTest {
    @AfterEach
    void cleanUp() {
        clear();
    }


    /**
     * Placement is used as a raw type, which the suppressions allow, so its predicate takes an
     * EntityType<?> without a cast. The check runs as a NATURAL spawn with a new random source. A
     * type with no registered placement gives a null p, and the call then throws a
     * NullPointerException.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean mayspawn(EntityType<?> type, BlockPos at) {
        SpawnPlacementRegisterEvent.Placement p = START.spawnPlacements().get(type);
        return p.predicate().m_217080_(type, LEVEL, MobSpawnType.NATURAL, at, RandomSource.m_216327_());
    }

    @Test
    void spawnPlacementsAreRegisteredWithTheirRules() {
        floor(7410);
        List<EntityType<?>> placed = List.of(ModEntities.SLAG_CRAWLER.get(), ModEntities.RUST_KNIGHT.get(),
                ModEntities.MAGMA_HURLER.get(), ModEntities.RED_KNIGHT.get(), ModEntities.STAR_SHARD.get(),
                ModEntities.VOID_WALKER.get(), ModEntities.ELITE_SHIELD.get(), ModEntities.ELITE_EMBER.get(),
                ModEntities.ELITE_WEAVER.get());
        // The type's toString labels each assertion, so a failure names the monster that broke the
        // rule.
        for (EntityType<?> t : placed) {
            SpawnPlacementRegisterEvent.Placement<?> p = START.spawnPlacements().get(t);
            assertEquals(SpawnPlacements.Type.ON_GROUND, p.placementType(), t.toString());
            assertEquals(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p.heightmap());
        }
        assertFalse(START.spawnPlacements().containsKey(ModEntities.ORE_MIMIC.get()), "mimics come only from ore");

        // under the floor of y 99 it is dark; stone below each spot
        BlockPos deep = new BlockPos(7405, 30, 3);
        BlockPos high = new BlockPos(7405, 45, 3);
        // Stone goes under the deep spot and the high spot only, so the rust knight check 3 blocks
        // off the high spot has nothing to stand on.
        LEVEL.m_7731_(deep.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        LEVEL.m_7731_(high.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        assertTrue(mayspawn(ModEntities.SLAG_CRAWLER.get(), deep));
        assertFalse(mayspawn(ModEntities.SLAG_CRAWLER.get(), high), "slag crawlers stay below y 40");
        assertTrue(mayspawn(ModEntities.RUST_KNIGHT.get(), high));
        assertFalse(mayspawn(ModEntities.RUST_KNIGHT.get(), high.m_6630_(3)), "not on air");
        // daylight keeps dark-spawners off the open surface; the rest spawn in any light
        BlockPos sun = new BlockPos(7405, 120, 40);
        LEVEL.m_7731_(sun.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        // At day time 6000 the surface spot is in daylight, which separates a monster that needs
        // the dark from one that spawns in any light.
        LEVEL.setDayTime(6000);
        assertFalse(mayspawn(ModEntities.ELITE_SHIELD.get(), sun));
        assertTrue(mayspawn(ModEntities.ELITE_EMBER.get(), sun));
    }

    /**
     * Sets the ore block again before each try, so every try breaks a fresh ore block. Stops at
     * the first try that leaves any mimic within the box around at and returns how many there are,
     * or 0 if no try ever made one.
     */
    private static int breakOre(ServerLevel level, BlockPos at, int times) {
        AABB box = new AABB(at).m_82400_(2);
        for (int i = 0; i < times; i++) {
            level.m_7731_(at, ModBlocks.SILVER_ORE.get().m_49966_(), 3);
            PLAYER.f_8941_.m_9280_(at);
            int mimics = level.m_6443_(OreMimicEntity.class, box, e -> true).size();
            if (mimics > 0) return mimics;
        }
        return 0;
    }

    @Test
    void breakingDeepOreSometimesWakesAnOreMimicOnTheMiner() {
        floor(7450);
        BlockPos ore = new BlockPos(7452, 40, 2);
        // At 3 in 100 per break, the chance that all 600 tries miss is 0.97^600, about 1e-8, so
        // exactly one mimic is expected.
        assertEquals(1, breakOre(LEVEL, ore, 600), "about 3 in 100 deep ore breaks");
        OreMimicEntity mimic = LEVEL.m_6443_(OreMimicEntity.class, new AABB(ore).m_82400_(2), e -> true).get(0);
        assertSame(PLAYER, mimic.m_5448_());
        // The mimic appears at the ore's own block, x 7452.5 and y 40.
        assertEquals(7452.5, mimic.m_20185_(), 1.0E-6);
        assertEquals(40.0, mimic.m_20186_(), 1.0E-6);
        mimic.m_146870_();

        // Each case that expects none gets 300 tries, about 9 mimics at the deep-ore rate, so a
        // case wrongly allowed would fail with a chance of 1 − 0.97^300, about 0.9999.
        assertEquals(0, breakOre(LEVEL, ore.m_6630_(11), 300), "not above y 50");
        PLAYER.setGameMode(1);
        assertEquals(0, breakOre(LEVEL, ore, 300), "never for creative players");
        PLAYER.setGameMode(0);
        ServerLevel nether = SERVER.m_129880_(Level.f_46429_);
        // The player goes to the nether for the last case and is brought back in finally, so a
        // failure here cannot leave it in the wrong dimension for later tests.
        PLAYER.m_8999_(nether, 7452.5, 60, 2.5, 0, 0);
        try {
            assertEquals(0, breakOre(nether, ore, 300), "only in the overworld");
        } finally {
            PLAYER.m_8999_(LEVEL, 7450.5, 100, 0.5, 0, 0);
        }
    }

    @Test
    void voidWalkerTargetsOnlyAPlayerWhoLooksAtIt() {
        BlockPos c = floor(7500);
        VoidWalkerEntity walker = spawn(ModEntities.VOID_WALKER.get(), c.m_123341_() + 0.5, 100, c.m_123343_() + 6.5);
        // For 40 ticks the player faces away at yaw 180; the position and the yaw are set again
        // before every tick.
        for (int i = 0; i < 40; i++) {
            place(c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
            PLAYER.m_146922_(180.0F); // looking away
            tick(1);
        }
        assertNull(walker.m_5448_());
        for (int i = 0; i < 60 && walker.m_5448_() == null; i++) {
            place(c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
            // Aims the gaze at the walker's eye: yaw is the horizontal angle minus 90 and pitch is
            // the negated elevation. The walker is 6 ahead on z, so dx = 0 and dz = 6, atan2(6, 0)
            // gives 90 degrees, and the yaw is 0.
            double dy = walker.m_20188_() - PLAYER.m_20188_();
            double dz = walker.m_20189_() - PLAYER.m_20189_();
            double dx = walker.m_20185_() - PLAYER.m_20185_();
            PLAYER.m_146922_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
            PLAYER.m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
            tick(1);
        }
        assertSame(PLAYER, walker.m_5448_(), "the gaze draws it");
    }

    @Test
    void fireMonstersBurnWhatTheyHit() {
        BlockPos c = floor(7550);
        // The player is creative while the knight spawns and back in survival before the hit.
        PLAYER.setGameMode(1);
        RedKnightEntity knight = spawn(ModEntities.RED_KNIGHT.get(), c.m_123341_() + 1.5, 100, c.m_123343_() + 0.5);
        PLAYER.setGameMode(0);
        assertTrue(knight.m_7327_(PLAYER));
        assertTrue(PLAYER.m_6060_(), "a red knight's hit sets fire");
        knight.m_146870_();
        PLAYER.m_20095_();
        heal();

        // a slag crawler dying sets the living around it alight, but not other crawlers
        PLAYER.setGameMode(1);
        SlagCrawlerEntity crawler = spawn(ModEntities.SLAG_CRAWLER.get(), c.m_123341_() + 2.5, 100, c.m_123343_() + 0.5);
        SlagCrawlerEntity other = spawn(ModEntities.SLAG_CRAWLER.get(), c.m_123341_() + 3.5, 100, c.m_123343_() + 0.5);
        // The first crawler is left on 1 health, so a single player hit kills it; the second
        // stands one block farther out and must stay unlit.
        crawler.m_21153_(1.0F);
        tick(6);
        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
        PLAYER.m_5706_(crawler);
        assertFalse(crawler.m_6084_());
        assertTrue(PLAYER.m_6060_());
        assertFalse(other.m_6060_());
        other.m_146870_();
        PLAYER.m_20095_();

        // a magma hurler lobs chunks that burn the player
        PLAYER.setGameMode(0);
        MagmaHurlerEntity hurler = spawn(ModEntities.MAGMA_HURLER.get(), c.m_123341_() + 0.5, 100, c.m_123343_() + 10.5);
        hurler.m_6710_(PLAYER);
        // Waits up to 400 ticks for the first hit and puts the player back at the same spot, 10
        // from the hurler, before every tick; 20 − 5 = 15 marks one chunk hit.
        for (int i = 0; i < 400 && PLAYER.m_21223_() == 20.0F; i++) {
            PLAYER.m_20095_();
            place(c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
            tick(1);
        }
        assertEquals(15.0F, PLAYER.m_21223_(), 1.0E-4, "a chunk hits for 5");
        assertTrue(PLAYER.m_6060_());
    }
}
