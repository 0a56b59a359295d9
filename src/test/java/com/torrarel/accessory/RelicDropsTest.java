/*
 * Checks which relics monsters and bosses drop by killing fresh mobs and collecting the relic
 * items lying around them. The drop chances are live ForgeConfigSpec values looked up by path in
 * EmberConfig.SPEC. Each test records the old values, sets them to 1.0 or 0.0 so that the outcome
 * is certain, and restores them in finally. relicsFrom kills with a damage source chosen by the
 * caller, so the same helper covers player kills and other kills.
 */
package com.torrarel.accessory;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.EmberConfig;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

/** J44: relic drops from monsters and bosses. */
class RelicDropsTest {

    @SuppressWarnings("unchecked")
    private static ForgeConfigSpec.ConfigValue<Double> chance(String path) {
        // The lookup is by dotted path and the cast assumes a Double setting there; a path that is
        // not found gives null, which fails the test on first use.
        return (ForgeConfigSpec.ConfigValue<Double>) EmberConfig.SPEC.getValues().get(path);
    }

    /** Kills a fresh mob at (x, 100, 0) with the source made for it; the relics it dropped. */
    private static List<Item> relicsFrom(EntityType<? extends LivingEntity> type, double x,
                                         java.util.function.Function<LivingEntity, DamageSource> source) {
        LivingEntity mob = type.m_20615_(LEVEL);
        mob.m_7678_(x, 100, 0.5, 0, 0);
        LEVEL.m_7967_(mob);
        // 100000 damage is meant to kill any of these mobs in one hit, which the next assertion
        // checks before any drops are read.
        mob.m_6469_(source.apply(mob), 100000f);
        assertTrue(mob.m_21224_(), "killed");
        // Takes every item entity in a box 3 blocks around the kill point (y 97 to 105, z -3 to 4)
        // and keeps those whose item is in Relics.all() or Relics.bossArtifacts(). All of them are
        // discarded, so the next kill at the same or a nearby x does not count them. Mobs in the
        // first test are placed 8 apart in x, wider than the 6-block box.
        List<ItemEntity> items = LEVEL.m_6443_(ItemEntity.class, new AABB(x - 3, 97, -3, x + 3, 105, 4), e -> true);
        List<Item> relics = new ArrayList<>();
        for (ItemEntity e : items) {
            if (Relics.all().contains(e.m_32055_().m_41720_()) || Relics.bossArtifacts().contains(e.m_32055_().m_41720_())) {
                relics.add(e.m_32055_().m_41720_());
            }
            e.m_146870_();
        }
        mob.m_146870_();
        return relics;
    }

    @Test
    void monstersDropTheirRelicOnlyWhenAPlayerKillsThem() {
        ServerPlayer p = player(6300, 100, 0);
        ForgeConfigSpec.ConfigValue<Double> chance = chance("monsters.relicChance");
        Double was = chance.get();
        try {
            chance.set(1.0);
            assertEquals(List.of(ModItems.WIND_FEATHER.get()),
                    relicsFrom(ModEntities.STAR_SHARD.get(), 6310.5, m -> m.m_269291_().m_269075_(p)));
            assertEquals(List.of(ModItems.STONE_HEART.get()),
                    relicsFrom(ModEntities.RUST_KNIGHT.get(), 6318.5, m -> m.m_269291_().m_269075_(p)));
            // The same star shard, killed by a source not tied to the player, must drop nothing
            // even at chance 1.0.
            assertEquals(List.of(), relicsFrom(ModEntities.STAR_SHARD.get(), 6326.5, m -> m.m_269291_().m_269425_()),
                    "no player kill, no relic");
            // A monster without an entry in the drop table gives nothing, even at chance 1.0.
            assertEquals(List.of(), relicsFrom(ModEntities.DEEP_SERVANT.get(), 6334.5, m -> m.m_269291_().m_269075_(p)),
                    "a monster outside the table drops none");
            chance.set(0.0);
            assertEquals(List.of(), relicsFrom(ModEntities.STAR_SHARD.get(), 6342.5, m -> m.m_269291_().m_269075_(p)));
        } finally {
            chance.set(was);
        }
    }

    @Test
    void bossesDropTheirOwnArtifactAndAnotherRelic() {
        ServerPlayer p = player(6350, 100, 0);
        ForgeConfigSpec.ConfigValue<Double> artifact = chance("bosses.artifactChance");
        ForgeConfigSpec.ConfigValue<Double> relic = chance("bosses.relicChance");
        Double artifactWas = artifact.get(), relicWas = relic.get();
        try {
            artifact.set(1.0);
            relic.set(1.0);
            // The random relic is drawn from the pool without boss artifacts and elite relics
            // (a dozen kills, so a pool that kept them would show).
            for (int i = 0; i < 12; i++) {
                // Twelve kills at one spot; each must give exactly two relics, the forge chain and
                // one other that is not a boss artifact. The discard inside relicsFrom keeps one
                // kill's drops out of the next.
                List<Item> smith = relicsFrom(ModEntities.GUARDIAN_SMITH.get(), 6360.5, m -> m.m_269291_().m_269075_(p));
                assertEquals(2, smith.size(), smith.toString());
                assertTrue(smith.remove(ModItems.FORGE_CHAIN.get()));
                assertFalse(Relics.bossArtifacts().contains(smith.get(0)), smith.get(0).toString());
            }

            // At full chances the deep warden gives its own artifact only, with no random relic
            // added.
            assertEquals(List.of(ModItems.SCULK_HEART.get()),
                    relicsFrom(ModEntities.DEEP_WARDEN.get(), 6385.5, m -> m.m_269291_().m_269075_(p)),
                    "the Deep Warden drops only its own artifact");

            artifact.set(0.0);
            relic.set(0.0);
            assertEquals(List.of(), relicsFrom(ModEntities.GUARDIAN_SMITH.get(), 6395.5, m -> m.m_269291_().m_269075_(p)));
        } finally {
            artifact.set(artifactWas);
            relic.set(relicWas);
        }
    }
}
