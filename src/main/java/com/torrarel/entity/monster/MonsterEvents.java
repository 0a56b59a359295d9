/*
 * Event wiring for the mod's monsters. The mod-bus subscriber puts attribute tables for seven
 * types and registers ground spawn rules for those types plus the three elites. Every placement
 * replaces any existing rule. The Forge-bus subscriber listens for block breaks and may spawn an
 * Ore Mimic aimed at the player.
 */
package com.torrarel.entity.monster;

import com.torrarel.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registers attributes and spawn placements for the mod's monsters, and spawns
 * Ore Mimics when ore is mined.
 */
public final class MonsterEvents {
    /**
     * Holder only; all the work is in the nested subscriber classes.
     */
    private MonsterEvents() {
    }

    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class MonsterModEvents {
        private MonsterModEvents() {
        }

        @SubscribeEvent
        public static void onMonsterAttributes(EntityAttributeCreationEvent event) {
            // Each entry pairs a registered type with its own createAttributes builder, finalized
            // with m_22265_. DEEP_SERVANT is handled by its own nested subscriber and the elites
            // are not listed here.
            event.put(ModEntities.SLAG_CRAWLER.get(), SlagCrawlerEntity.createAttributes().m_22265_());
            event.put(ModEntities.RUST_KNIGHT.get(), RustKnightEntity.createAttributes().m_22265_());
            event.put(ModEntities.ORE_MIMIC.get(), OreMimicEntity.createAttributes().m_22265_());
            event.put(ModEntities.MAGMA_HURLER.get(), MagmaHurlerEntity.createAttributes().m_22265_());
            event.put(ModEntities.RED_KNIGHT.get(), RedKnightEntity.createAttributes().m_22265_());
            event.put(ModEntities.STAR_SHARD.get(), StarShardEntity.createAttributes().m_22265_());
            event.put(ModEntities.VOID_WALKER.get(), VoidWalkerEntity.createAttributes().m_22265_());
        }

        /**
         * Slag crawlers and rust knights, as well as the shield elite, use Monster.m_219013_. The
         * others use Monster.m_219019_. Only the slag crawler adds an extra condition.
         */
        @SubscribeEvent
        public static void onMonsterSpawnPlacements(SpawnPlacementRegisterEvent event) {
            // Slag crawlers only spawn below y 40.
            event.register(ModEntities.SLAG_CRAWLER.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    (type, level, reason, pos, random) -> pos.m_123342_() < 40
                            && Monster.m_219013_(type, level, reason, pos, random),
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.RUST_KNIGHT.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219013_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.MAGMA_HURLER.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219019_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.RED_KNIGHT.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219019_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.STAR_SHARD.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219019_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.VOID_WALKER.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219019_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.ELITE_SHIELD.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219013_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.ELITE_EMBER.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219019_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
            event.register(ModEntities.ELITE_WEAVER.get(), SpawnPlacements.Type.ON_GROUND,
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::m_219019_,
                    SpawnPlacementRegisterEvent.Operation.REPLACE);
        }
    }

    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
    public static final class MonsterForgeEvents {
        private MonsterForgeEvents() {
        }

        /** Chance that breaking ore also spawns an Ore Mimic. */
        private static final float MIMIC_CHANCE = 0.03F;

        /**
         * Breaking ore in the Overworld at or below y 50 has a small chance to
         * spawn an Ore Mimic that targets the miner. Creative players are never
         * affected.
         */
        @SubscribeEvent
        public static void onOreBroken(BlockEvent.BreakEvent event) {
            // The event's player is checked for null. Creative players and client-side levels end
            // the handler before any roll.
            Player player = event.getPlayer();
            if (player == null || player.m_7500_()
                    || !(player.m_9236_() instanceof ServerLevel level)) {
                return;
            }
            // Only the Level.f_46428_ dimension qualifies; breaks in any other dimension are
            // ignored.
            if (level.m_46472_() != Level.f_46428_) {
                return;
            }
            BlockPos pos = event.getPos();
            // Cheap checks come first: above y 50 or not in the ores tag returns early. The random
            // float is drawn only for eligible breaks. A roll of 0.02 spawns a mimic, while 0.03
            // or more does not, which gives a 3% chance.
            if (pos.m_123342_() > 50 || !event.getState().m_204336_(Tags.Blocks.ORES)
                    || level.m_213780_().m_188501_() >= MIMIC_CHANCE) {
                return;
            }
            OreMimicEntity mimic = ModEntities.ORE_MIMIC.get().m_20615_(level);
            // m_20615_ can give null, in which case nothing is spawned.
            if (mimic == null) {
                return;
            }
            // The mimic is centred on the broken block at its bottom face, with a random yaw from
            // 0 to 360 and pitch 0.
            mimic.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5,
                    level.m_213780_().m_188501_() * 360.0F, 0.0F);
            // The target is set before the mimic is added, so it starts out hostile to the miner.
            mimic.m_6710_(player); // aggro the miner immediately
            level.m_7967_(mimic);
            // A null player means the sound is sent to every nearby listener, the miner included.
            level.m_5594_(null, pos, SoundEvents.f_12363_, SoundSource.HOSTILE, 0.5F, 1.6F);
        }
    }
}
