/*
 * Covers three relics equipped through the test host: the hunter quiver's count of fired arrows,
 * the ember claw's burning patch after a melee hit, and the storm glass under thunder. Each test
 * builds its own player at its own x coordinate, spawns what it needs into the shared LEVEL,
 * advances time with ticks and discards its entities at the end. The storm glass test also puts
 * the level's weather back in finally. arrowsHeld totals the arrows in the inventory so the
 * refunded fifth arrow can be seen.
 */
package com.torrarel.accessory;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.monster.OreMimicEntity;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J42 (MoreRelics): the hunter quiver's fifth shot, the ember claw's burning patch, the storm glass. */
class MoreRelicsTest {

    /**
     * Adds up the count of every slot holding Items.f_42412_, so several part stacks are summed;
     * an inventory without it gives 0.
     */
    private static int arrowsHeld(ServerPlayer p) {
        int n = 0;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            if (p.m_150109_().m_8020_(i).m_150930_(Items.f_42412_)) n += p.m_150109_().m_8020_(i).m_41613_();
        }
        return n;
    }

    @Test
    void everyFifthShotHitsHarderAndIsRefunded() {
        ServerPlayer p = player(6600, 100, 0);
        equip(p, ModItems.HUNTER_QUIVER.get());
        Arrow stray = new Arrow(LEVEL, p);
        // The stray arrow is added first and must not advance the quiver's count; if it did, the
        // boosted shot would be shots[3] instead of shots[4].
        stray.f_36705_ = AbstractArrow.Pickup.DISALLOWED;     // not a player's pick-up arrow: not counted
        LEVEL.m_7967_(stray);
        Arrow[] shots = new Arrow[5];
        for (int i = 0; i < 5; i++) {
            shots[i] = new Arrow(LEVEL, p);
            LEVEL.m_7967_(shots[i]);
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(2.0, shots[i].m_36789_(), 1e-9);
            assertEquals(AbstractArrow.Pickup.ALLOWED, shots[i].f_36705_);
        }
        // Only the fifth shot gets 3.0 instead of 2.0 and creative-only pickup; its arrow is not
        // handed back at spawn but after the next tick.
        assertEquals(3.0, shots[4].m_36789_(), 1e-9);
        assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, shots[4].f_36705_);
        assertEquals(0, arrowsHeld(p));
        ticks(1);
        assertEquals(1, arrowsHeld(p), "the fifth arrow comes back");
        stray.m_146870_();
        for (Arrow a : shots) a.m_146870_();
    }

    @Test
    void emberClawLeavesABurningPatchUnderTheTarget() {
        ServerPlayer p = player(6620, 100, 0);
        equip(p, ModItems.EMBER_CLAW.get());
        OreMimicEntity mimic = ModEntities.ORE_MIMIC.get().m_20615_(LEVEL);
        mimic.m_7678_(6620.5, 100, 2.5, 0, 0);
        LEVEL.m_7967_(mimic);
        mimic.m_21051_(Attributes.f_22279_).m_22100_(0);   // it stays on the patch
        mimic.m_21051_(Attributes.f_22278_).m_22100_(1);
        p.m_5706_(mimic);
        float afterHit = mimic.m_21223_();
        assertFalse(mimic.m_6060_());
        // Builds a floor where the player is about to be moved, three blocks wide, from z -9 to
        // -6, so the player stands there while the patch works alone.
        fill(6619, 99, -9, 6621, 99, -6, net.minecraft.world.level.block.Blocks.f_50069_);
        p.m_6021_(6620.5, 100, -7.5);                       // and the player walks off, out of its reach
        ticks(21);                                        // pulses every 10 ticks, past the hit's invulnerability
        assertTrue(mimic.m_6060_(), "the patch sets it alight");
        assertTrue(mimic.m_21223_() < afterHit, "and hurts it");
        mimic.m_146870_();
    }

    @Test
    void stormGlassQuickensAndStrengthensInAThunderstorm() {
        ServerPlayer p = player(6640, 100, 0);
        equip(p, ModItems.STORM_GLASS.get());
        // The current thunder state is saved so that finally can restore it for other tests
        // sharing the level.
        boolean thunder = LEVEL.m_46470_();
        try {
            LEVEL.setWeather(false, false);
            ticks(5);
            assertEquals(0.1, p.m_21133_(Attributes.f_22279_), 1e-9, "clear sky: nothing");
            LEVEL.setWeather(true, true);
            ticks(5);
            assertEquals(0.12, p.m_21133_(Attributes.f_22279_), 1e-9);
            OreMimicEntity mimic = ModEntities.ORE_MIMIC.get().m_20615_(LEVEL);
            mimic.m_7678_(6640.5, 100, 2.5, 0, 0);
            LEVEL.m_7967_(mimic);
            mimic.m_21051_(Attributes.f_22284_).m_22100_(0);
            p.m_5706_(mimic);
            // With one attribute of the mimic set to 0, the hit takes exactly 1.2 off its 24,
            // which is the damage the thunder bonus is checked against.
            assertEquals(24f - 1.2f, mimic.m_21223_(), 1e-5);
            mimic.m_146870_();
            LEVEL.setWeather(false, false);
            ticks(5);
            assertEquals(0.1, p.m_21133_(Attributes.f_22279_), 1e-9);
        } finally {
            LEVEL.setWeather(thunder, thunder);
        }
    }
}
