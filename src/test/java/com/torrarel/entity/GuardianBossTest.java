/*
 * Each test lays down a fresh floor, spawns a guardian smith through smith(), moves the shared
 * PLAYER with place() and runs the server with tick(). It then reads the boss bar, health,
 * attributes and target to check the guardian's rules. All helpers come from Creatures, so
 * PLAYER's game mode and health carry from step to step within a test. The balance test changes
 * two shared config values and puts the old ones back in its finally block, whether or not its
 * assertions pass.
 */
package com.torrarel.entity;

import static com.torrarel.entity.Creatures.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J50: guardian boss bar, leash, specials and the boss balance config. */
class GuardianBossTest {
    /**
     * Runs after every test, pass or fail, so whatever clear() resets starts fresh for the next
     * test.
     */
    @AfterEach
    void cleanUp() {
        clear();
    }


    /**
     * Adds 0.5 to the first and third coordinates of at and none to the second, so the guardian
     * stands in the middle of that block column.
     */
    private static UndeadSmithEntity smith(BlockPos at) {
        return spawn(ModEntities.GUARDIAN_SMITH.get(), at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
    }

    @Test
    void bossBarShowsToPlayersNearTheGuardianFollowsHealthAndRage() {
        BlockPos c = floor(7010);
        PLAYER.setGameMode(1); // a creative watcher is left alone
        UndeadSmithEntity boss = smith(c.m_7918_(0, 0, 10));
        tick(1);
        ServerBossEvent bar = bar(boss);
        assertEquals(List.of(PLAYER), List.copyOf(bar.getPlayers()));
        // 165 of the 220 maximum is 165 / 220 = 0.75, the progress the bar must show after one
        // tick.
        boss.m_21153_(165.0F);
        tick(1);
        assertEquals(0.75F, bar.getProgress(), 0.01F);

        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 45.5); // 35 away: within the bar's 40
        tick(10);
        assertTrue(bar.getPlayers().contains(PLAYER));
        // The player stays at z + 45.5 while the boss moves to z - 10.5, a gap of 56, which is
        // past the 40 range; the ten ticks give the bar time for its next check.
        boss.m_6021_(c.m_123341_() + 0.5, 100, c.m_123343_() - 10.5); // now 56 away
        tick(10);
        assertFalse(bar.getPlayers().contains(PLAYER), "out of the bar's range on the next check");
        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
        tick(10);
        assertTrue(bar.getPlayers().contains(PLAYER));

        boss.m_21153_(100.0F); // below half of 220: the smith enrages
        tick(1);
        assertTrue(boss.isEnraged());
        // Rage raises a 0.27 base speed by 15 percent: 0.27 × 1.15 = 0.3105.
        assertEquals(0.27 * 1.15, boss.m_21133_(Attributes.f_22279_), 1.0E-6);
        assertTrue(bar.getName().getString().endsWith(" - Wrath"));

        boss.m_146870_();
        tick(1);
        assertTrue(bar.getPlayers().isEmpty(), "a removed boss is no longer seen");
    }

    @Test
    void leashDropsFarTargetsAndTheArenaIgnoresHitsFromOutside() {
        BlockPos c = floor(7060);
        PLAYER.m_21051_(Attributes.f_22281_).m_22100_(10.0);
        UndeadSmithEntity boss = smith(c);
        tick(1);
        assertEquals(c, boss.getHome(), "a guardian without a home adopts where it stands");

        // Home is c, so a player at z + 30.5 is 30 away; the target forced on the next line is
        // cleared within one tick.
        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 30.5);
        boss.m_6710_(PLAYER);
        tick(1);
        assertNull(boss.m_5448_(), "a target 30 from home is beyond the 26 leash");
        tick(6);
        PLAYER.m_5706_(boss);
        assertEquals(220.0F, boss.m_21223_(), "a hit from outside the arena is shrugged off");

        // Two blocks from home the player is inside the arena, so the same hit now lowers the
        // guardian's health.
        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 2.5);
        tick(6);
        PLAYER.m_5706_(boss);
        assertTrue(boss.m_21223_() < 220.0F);
        float hp = boss.m_21223_();
        EmberWardenEntity other = spawn(ModEntities.GUARDIAN_WARDEN.get(), c.m_123341_() + 3.5, 100, c.m_123343_() + 0.5);
        // f_19802_ is zeroed before the warden's attack, so the unchanged health comes from the
        // rule between guardians.
        boss.f_19802_ = 0;
        assertFalse(other.m_7327_(boss), "guardians take no damage from each other");
        assertEquals(hp, boss.m_21223_());

        // Every test here stands at height 100, and y 90 is 10 below it, so one tick must bring
        // the guardian back above 99.
        boss.m_6021_(c.m_123341_() + 0.5, 90, c.m_123343_() + 0.5);
        tick(1);
        assertTrue(boss.m_20186_() > 99.0, "a guardian fallen 8 below home is put back");
    }

    @Test
    void undeadSmithSlamsCloseTargetsAndChainPullsFarOnes() {
        BlockPos c = floor(7110);
        pen(c);
        UndeadSmithEntity boss = smith(c);
        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 4.5);
        boss.m_6710_(PLAYER);
        // Waits up to 200 ticks for the first hit; a health of 20 means the player is still
        // untouched.
        for (int i = 0; i < 200 && PLAYER.m_21223_() == 20.0F; i++) tick(1);
        // slam: 9, plus the flat +1 every mini-boss hit gets; it throws the player up
        assertEquals(10.0F, PLAYER.m_21223_(), 1.0E-4);
        assertTrue(PLAYER.m_20184_().f_82480_ > 0.7);

        // Puts the player back at 20 so the next loop can again wait for health to drop.
        heal();
        // Eight blocks out is beyond slam range, so the chain hits instead: 20 − (4 + 1) = 15.
        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 8.5);
        for (int i = 0; i < 200 && PLAYER.m_21223_() == 20.0F; i++) tick(1);
        // out of slam range: the chain pulls for 4 (+1) toward the smith and lifts
        assertEquals(15.0F, PLAYER.m_21223_(), 1.0E-4);
        assertTrue(PLAYER.m_20184_().f_82481_ < -0.5, "pulled toward the smith");
        assertTrue(PLAYER.m_20184_().f_82480_ >= 0.3);
    }

    @Test
    void balanceConfigScalesBossHealthAndDamage() {
        // The current values are saved so that finally can restore them for later tests.
        var health = balance("bosses.healthMultiplier");
        var damage = balance("bosses.damageMultiplier");
        Double oldHealth = health.get();
        Double oldDamage = damage.get();
        try {
            BlockPos c = floor(7160);
            PLAYER.setGameMode(1);
            health.set(2.0);
            // With a multiplier of 2.0 the 220 base maximum doubles to 440, and the new spawn
            // starts at full health.
            UndeadSmithEntity boss = smith(c.m_7918_(0, 0, 5));
            tick(1);
            assertEquals(440.0F, boss.m_21233_(), 1.0E-3);
            assertEquals(440.0F, boss.m_21223_(), 1.0E-3, "a full boss stays full");

            // 330 of 440 is a 0.75 share; the loop waits up to 220 ticks for the maximum to fall
            // and keeps the health read one tick before that happens.
            boss.m_21153_(330.0F);
            health.set(1.0);
            float before = boss.m_21223_();
            for (int i = 0; i < 220 && boss.m_21233_() > 221.0F; i++) {
                before = boss.m_21223_();
                tick(1);
            }
            assertEquals(220.0F, boss.m_21233_(), 1.0E-3, "re-read every 200 ticks; 1.0 leaves no modifier");
            // With the share kept, health should drop to half its last value, for example 330 to
            // 165, within 1.01.
            assertEquals(before / 2.0F, boss.m_21223_(), 1.01F, "the health share is kept");

            PLAYER.setGameMode(0);
            // A multiplier of 2 turns the 8-point hit into 16, plus the flat 1 makes 17, which
            // leaves 20 − 17 = 3.
            damage.set(2.0);
            boss.m_7327_(PLAYER);
            assertEquals(3.0F, PLAYER.m_21223_(), 1.0E-4, "8 x 2 + 1");
            heal();
            damage.set(0.0);
            boss.m_7327_(PLAYER);
            assertEquals(20.0F, PLAYER.m_21223_(), "no +1 on a hit scaled to nothing");
        } finally {
            health.set(oldHealth);
            damage.set(oldDamage);
        }
    }
}
