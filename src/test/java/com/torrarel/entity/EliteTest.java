/*
 * Drives three elite mobs on the Creatures floor and measures their attacks by how much health the
 * player loses. Each check spawns a mob and sets its target, then loops one tick at a time with
 * heal and place. It watches isWindingUp turn true and then false, and reads the damage in the
 * tick the wind-up ends, so results come from whole attack cycles, not fixed timings. cleanUp
 * calls clear after every check, so mobs and spirits do not carry into the next one.
 */
package com.torrarel.entity;

import static com.torrarel.entity.Creatures.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.elite.EmberThrowerEntity;
import com.torrarel.entity.elite.ShieldBearerEntity;
import com.torrarel.entity.elite.StarWeaverEntity;
import com.torrarel.entity.monster.RedKnightEntity;
import com.torrarel.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J51: the shield bearer, ember thrower and star weaver elites. */
class EliteTest {
    @AfterEach
    void cleanUp() {
        clear();
    }


    /** Turns the bearer to face +z and puts the player at dz from it. */
    private static void faceOff(ShieldBearerEntity bearer, double dz) {
        // Yaw and the f_20883_ field are both set to 0 so the bearer faces +z; a positive dz then
        // puts the player in front and a negative dz behind.
        bearer.m_146922_(0.0F);
        bearer.f_20883_ = 0.0F;
        place(bearer.m_20185_(), bearer.m_20186_(), bearer.m_20189_() + dz);
    }

    @Test
    void shieldBearerBlocksFrontalHitsUntilItsBashLeavesItOpen() {
        BlockPos c = floor(7210);
        PLAYER.setGameMode(1);
        PLAYER.m_21051_(Attributes.f_22281_).m_22100_(10.0);
        ShieldBearerEntity bearer = spawn(ModEntities.ELITE_SHIELD.get(), c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
        bearer.m_21051_(Attributes.f_22284_).m_22100_(0.0);
        tick(6);
        faceOff(bearer, 2.0);
        PLAYER.m_5706_(bearer);
        // Health starts at 70 here: a fifth of 10 is 2, leaving 68, and the full 10 from behind
        // leaves 58.
        assertEquals(68.0F, bearer.m_21223_(), 1.0E-3, "a fifth of 10 gets through the front");
        tick(6);
        faceOff(bearer, -2.0);
        bearer.f_19802_ = 0;
        PLAYER.m_5706_(bearer);
        assertEquals(58.0F, bearer.m_21223_(), 1.0E-3, "from behind the full 10");

        PLAYER.setGameMode(0);
        bearer.m_6710_(PLAYER);
        boolean wound = false;
        for (int i = 0; i < 120; i++) {
            heal();
            // Each tick the player is put 2.5 blocks ahead along the bearer's facing, so the bash
            // always has a target in front.
            Vec3 look = Vec3.m_82498_(0.0F, bearer.f_20883_);
            place(bearer.m_20185_() + look.f_82479_ * 2.5, 100, bearer.m_20189_() + look.f_82481_ * 2.5);
            tick(1);
            if (bearer.isWindingUp()) wound = true;
            else if (wound) break;
        }
        assertTrue(wound);
        Vec3 push = PLAYER.m_20184_();
        // The speed along x and z only, √(x² + z²), must be 1.30 within 0.05.
        assertEquals(1.30, Math.sqrt(push.f_82479_ * push.f_82479_ + push.f_82481_ * push.f_82481_), 0.05, "the bash throws the player off");
        // Full health is 20, so at most 13 left means the bash took at least 7.
        assertTrue(PLAYER.m_21223_() <= 13.0F, "and hits for 7");

        PLAYER.setGameMode(1);
        float hp = bearer.m_21223_();
        bearer.f_19802_ = 0;
        tick(6);
        faceOff(bearer, 2.0);
        PLAYER.m_5706_(bearer);
        // Exactly 10 is lost from the front now, instead of the 2 from before the bash.
        assertEquals(hp - 10.0F, bearer.m_21223_(), 1.0E-3, "after a bash the front is open");
    }

    @Test
    void emberThrowerBombsWhereTheTargetStoodAndLeavesABurningZone() {
        BlockPos c = floor(7260);
        // The pen keeps the thrower in place, so the distance to the spot stays 8 blocks toward
        // +z.
        pen(c);
        EmberThrowerEntity thrower = spawn(ModEntities.ELITE_EMBER.get(), c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
        Vec3 spot = new Vec3(c.m_123341_() + 0.5, 100, c.m_123343_() + 8.5);
        thrower.m_6710_(PLAYER);
        boolean wound = false;
        float loss = 0;
        for (int i = 0; i < 150; i++) {
            heal();
            PLAYER.m_20095_();
            place(spot.f_82479_, spot.f_82480_, spot.f_82481_);
            tick(1);
            if (thrower.isWindingUp()) wound = true;
            else if (wound) {
                // heal runs every tick, so 20 minus the current health is what the bomb took in
                // the tick the wind-up ended.
                loss = 20.0F - PLAYER.m_21223_();
                break;
            }
        }
        assertEquals(6.0F, loss, 1.0E-4, "the bomb hits the spot for 6");
        assertTrue(PLAYER.m_6060_(), "and sets the player burning");

        int pulses = 0;
        for (int i = 0; i < 12; i++) {
            heal();
            PLAYER.m_20095_();
            place(spot.f_82479_, spot.f_82480_, spot.f_82481_);
            tick(1);
            // Only ticks that cost exactly 2 after a full heal count as pulses; damage of any
            // other size is ignored.
            if (20.0F - PLAYER.m_21223_() == 2.0F) pulses++;
        }
        assertEquals(1, pulses, "the zone burns for 2 every 10 ticks");

        // the next bomb goes where the player stood when the thrower wound up
        wound = false;
        boolean hurt = false;
        for (int i = 0; i < 150; i++) {
            heal();
            PLAYER.m_20095_();
            tick(1);
            if (thrower.isWindingUp() && !wound) {
                wound = true;
                // The player is moved 5 blocks toward +x in the tick the wind-up starts, away from
                // where they stood.
                place(spot.f_82479_ + 5.0, spot.f_82480_, spot.f_82481_);
            } else if (wound && !thrower.isWindingUp()) {
                hurt = PLAYER.m_21223_() < 20.0F;
                break;
            }
        }
        assertTrue(wound);
        assertFalse(hurt, "a player who stepped away is missed");
    }

    @Test
    void starWeaverBuffsAlliesInItsAuraElseBeamsItsTarget() {
        BlockPos c = floor(7310);
        // Pens at x −3, 0 and 3 hold the weaver and its two near allies, and the one 12 blocks
        // toward −z holds the far knight.
        for (int dx : new int[]{-3, 0, 3}) pen(c.m_7918_(dx, 0, 0));
        pen(c.m_7918_(0, 0, -12));
        // The two-block pillar 8 blocks toward +z carries the player at y 102.
        BlockPos pad = c.m_7918_(0, 0, 8);
        LEVEL.m_7731_(pad, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        LEVEL.m_7731_(pad.m_7494_(), net.minecraft.world.level.block.Blocks.f_50069_.m_49966_(), 3);
        StarWeaverEntity weaver = spawn(ModEntities.ELITE_WEAVER.get(), c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
        RedKnightEntity knight = spawn(ModEntities.RED_KNIGHT.get(), c.m_123341_() + 3.5, 100, c.m_123343_() + 0.5);
        EmberWardenEntity warden = spawn(ModEntities.GUARDIAN_WARDEN.get(), c.m_123341_() - 2.5, 100, c.m_123343_() + 0.5);
        RedKnightEntity far = spawn(ModEntities.RED_KNIGHT.get(), c.m_123341_() + 0.5, 100, c.m_123343_() - 11.5);
        weaver.m_6710_(PLAYER);
        // The loop stops as soon as the knight has the f_19606_ effect, or after 100 ticks.
        for (int i = 0; i < 100 && !knight.m_21023_(MobEffects.f_19606_); i++) {
            heal();
            place(pad.m_123341_() + 0.5, 102, pad.m_123343_() + 0.5);
            tick(1);
        }
        // The knight's two buffs read 0 and 1 from m_19564_.
        assertEquals(0, knight.m_21124_(MobEffects.f_19606_).m_19564_());
        assertEquals(1, knight.m_21124_(MobEffects.f_19605_).m_19564_());
        assertTrue(warden.m_21023_(MobEffects.f_19606_));
        assertFalse(warden.m_21023_(MobEffects.f_19605_), "guardian bosses only get the resistance");
        // The far knight at z −11.5 is 12 blocks from the weaver, beyond the aura's reach of 10.
        assertFalse(far.m_21023_(MobEffects.f_19606_), "outside the aura of 10");

        // Removing every ally leaves the aura empty, which is what makes the weaver beam its
        // target.
        knight.m_146870_();
        warden.m_146870_();
        far.m_146870_();
        boolean wound = false;
        float loss = 0;
        for (int i = 0; i < 120; i++) {
            heal();
            place(pad.m_123341_() + 0.5, 102, pad.m_123343_() + 0.5);
            tick(1);
            if (weaver.isWindingUp()) wound = true;
            else if (wound) {
                loss = 20.0F - PLAYER.m_21223_();
                break;
            }
        }
        assertEquals(4.0F, loss, 1.0E-4, "with no ally near, a beam for 4");
    }
}
