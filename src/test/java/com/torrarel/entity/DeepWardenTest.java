/*
 * Checks the Deep Warden boss with the Creatures helpers: each check lays its own floor at a
 * separate x. cleanUp restores the respawn-hours balance value and clears the region after every
 * check. kill sets a warden's health to 1, raises the player's f_22281_ attribute to 50, waits out
 * the phase-3 shield and has the player call m_5706_ on it, then asserts it is no longer alive.
 * The checks cover the seal placed at the warden's home and when its READY flag flips, one risen
 * warden per use of a ready seal, phases that follow health with their bar colours and stat
 * scaling, and what servants may hit.
 */
package com.torrarel.entity;

import static com.torrarel.entity.Creatures.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.DeepSealBlock;
import com.torrarel.block.entity.DeepSealBlockEntity;
import com.torrarel.entity.monster.DeepServantEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J54: the Deep Warden's phases, its servants and the deep seal it leaves. */
class DeepWardenTest {
    private static final ForgeConfigSpec.ConfigValue<Double> HOURS = balance("bosses.deepWardenRespawnHours");
    /**
     * Captured when the class loads, so every check restores the same original value.
     */
    private static final Double OLD_HOURS = HOURS.get();

    @AfterEach
    void cleanUp() {
        HOURS.set(OLD_HOURS);
        clear();
    }


    private static DeepWardenEntity warden(BlockPos at) {
        return spawn(ModEntities.DEEP_WARDEN.get(), at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5);
    }

    private static void kill(DeepWardenEntity w) {
        w.m_21153_(1.0F);
        PLAYER.m_21051_(Attributes.f_22281_).m_22100_(50.0);
        // 42 ticks, longer than the 40-tick shield, so the blow below can land.
        tick(42); // dropping to phase 3 shields it for 40 ticks
        // The player stands 2 blocks toward −z of the warden at y 100.
        place(w.m_20185_(), 100, w.m_20189_() - 2.0);
        PLAYER.m_5706_(w);
        assertFalse(w.m_6084_());
    }

    @Test
    void deathLeavesADeepSealThatTurnsReadyWhenTheWaitIsOver() {
        BlockPos c = floor(7610);
        PLAYER.setGameMode(1);
        // A wait of 0 hours makes the seal due at once.
        HOURS.set(0.0);
        DeepWardenEntity w = warden(c);
        DeepServantEntity minion = spawn(ModEntities.DEEP_SERVANT.get(), c.m_123341_() + 3.5, 100, c.m_123343_() + 0.5);
        minion.m_20049_("EmberDeepMinion"); // as the warden's summons are marked
        DeepServantEntity stray = spawn(ModEntities.DEEP_SERVANT.get(), c.m_123341_() - 3.5, 100, c.m_123343_() + 0.5);
        tick(1);
        // The warden is moved 2 blocks off c after spawning, yet the seal is still expected at c.
        w.m_6021_(c.m_123341_() + 2.5, 100, c.m_123343_() + 0.5); // the seal goes to its home, not where it falls
        kill(w);
        assertTrue(minion.m_213877_(), "its summons dissolve");
        // The unmarked servant stays, because only the EmberDeepMinion tag marks the warden's
        // summons.
        assertFalse(stray.m_213877_());
        BlockState seal = LEVEL.m_8055_(c);
        assertTrue(seal.m_60713_(ModBlocks.DEEP_SEAL.get()));
        assertFalse(seal.m_61143_(DeepSealBlock.READY));
        tick(20); // the seal checks once a second
        assertTrue(LEVEL.m_8055_(c).m_61143_(DeepSealBlock.READY));
        // A ready seal gives light level 12; a waiting one gives 2, as checked below.
        assertEquals(12, LEVEL.m_8055_(c).m_60791_());

        // a new warden dying there reuses the seal and restarts its wait
        HOURS.set(6.0);
        DeepWardenEntity again = warden(c.m_7918_(0, 0, 3));
        tick(1);
        again.setHome(c);
        kill(again);
        DeepSealBlockEntity be = (DeepSealBlockEntity) LEVEL.m_7702_(c);
        // With 6 hours set, more than 5 hours (18,000,000 ms) remain, so the wait restarted with
        // the new value instead of staying at zero.
        assertTrue(be.remainingMillis() > 5L * 3_600_000L);
        tick(20);
        assertFalse(LEVEL.m_8055_(c).m_61143_(DeepSealBlock.READY));
        assertEquals(2, LEVEL.m_8055_(c).m_60791_());
    }

    @Test
    void aReadySealRaisesOneRisingWardenPerUse() {
        BlockPos c = floor(7360);
        PLAYER.setGameMode(1);
        HOURS.set(0.0);
        DeepWardenEntity w = warden(c);
        tick(1);
        kill(w);
        tick(20);
        Runnable use = () -> LEVEL.m_8055_(c).m_60664_(LEVEL, PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(c), Direction.UP, c, false));
        // The count looks at a box 16 blocks out from the seal on every side.
        AABB near = new AABB(c).m_82400_(16.0);
        use.run();
        List<DeepWardenEntity> risen = LEVEL.m_6443_(DeepWardenEntity.class, near, DeepWardenEntity::m_6084_);
        assertEquals(1, risen.size());
        DeepWardenEntity r = risen.get(0);
        // The risen warden stands on the seal block and takes it as its home.
        assertEquals(c, r.m_20183_());
        assertEquals(c, r.getHome());
        assertFalse(LEVEL.m_8055_(c).m_61143_(DeepSealBlock.READY));
        place(c.m_123341_() + 0.5, 100, c.m_123343_() - 1.5);
        PLAYER.m_5706_(r);
        // Health still equals maximum health after the player's blow.
        assertEquals(r.m_21233_(), r.m_21223_(), "it cannot be hurt while it rises");

        use.run();
        // The second use, on a seal that is no longer ready, adds no warden: the count stays at 1.
        assertEquals(1, LEVEL.m_6443_(DeepWardenEntity.class, near, DeepWardenEntity::m_6084_).size());
    }

    @Test
    void phasesFollowHealthNeverFallBackAndShieldTheShift() {
        BlockPos c = floor(7660);
        PLAYER.setGameMode(1);
        DeepWardenEntity w = warden(c.m_7918_(0, 0, 3));
        tick(1);
        assertEquals(1, w.getPhase());
        assertEquals(BossEvent.BossBarColor.BLUE, bar(w).getColor());
        // Phase 1 reads 14 × 1.1 = 15.4 for the f_22281_ attribute.
        assertEquals(14.0 * 1.1, w.m_21133_(Attributes.f_22281_), 1.0E-6, "early phases hit 10% harder");

        w.m_21153_(500.0F);
        tick(1);
        assertEquals(2, w.getPhase());
        assertEquals(BossEvent.BossBarColor.GREEN, bar(w).getColor());
        assertTrue(bar(w).getName().getString().endsWith(" - Sculk"));
        // 0.22 × 1.15 = 0.253 for the f_22279_ attribute in phase 2.
        assertEquals(0.22 * 1.15, w.m_21133_(Attributes.f_22279_), 1.0E-6);
        tick(5);
        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
        PLAYER.m_5706_(w);
        // Health stays at 500 within 1 after the blow, right after the phase change.
        assertEquals(500.0F, w.m_21223_(), 1.0F, "the shift makes it untouchable for a moment");

        w.m_21153_(800.0F);
        tick(1);
        assertEquals(2, w.getPhase(), "healing never brings an earlier phase back");

        w.m_21153_(200.0F);
        tick(2);
        assertEquals(3, w.getPhase());
        assertEquals(BossEvent.BossBarColor.WHITE, bar(w).getColor());
        // Phase 3 loses the 10% bonus, back to 14.0, while f_22279_ rises to 0.22 × 1.30 = 0.286.
        assertEquals(14.0, w.m_21133_(Attributes.f_22281_), 1.0E-6);
        assertEquals(0.22 * 1.30, w.m_21133_(Attributes.f_22279_), 1.0E-6);
        // 41 ticks plus the 2 above pass the 40-tick shield.
        tick(41);
        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5); // the shift's shockwave threw the player off
        float hp = w.m_21223_();
        PLAYER.m_5706_(w);
        assertTrue(w.m_21223_() < hp, "hittable again once the shift is over");
    }

    @Test
    void deepServantsSpareTheirMastersAndSlowWhatTheyHit() {
        BlockPos c = floor(7710);
        PLAYER.setGameMode(1);
        DeepWardenEntity w = warden(c.m_7918_(0, 0, 4));
        DeepServantEntity servant = spawn(ModEntities.DEEP_SERVANT.get(), c.m_123341_() + 1.5, 100, c.m_123343_() + 0.5);
        DeepServantEntity other = spawn(ModEntities.DEEP_SERVANT.get(), c.m_123341_() + 2.5, 100, c.m_123343_() + 0.5);
        tick(1);
        assertFalse(w.m_7327_(servant), "a guardian's blow passes through");
        assertFalse(other.m_7327_(servant));
        // Health is unchanged at 26 because both m_7327_ calls returned false.
        assertEquals(26.0F, servant.m_21223_());
        assertTrue(servant.m_7307_(w));

        PLAYER.setGameMode(0);
        assertTrue(servant.m_7327_(PLAYER));
        // The effect the servant's hit puts on the player lasts 40 ticks, which is 2 s.
        assertEquals(40, PLAYER.m_21124_(MobEffects.f_19597_).m_19557_());
    }
}
