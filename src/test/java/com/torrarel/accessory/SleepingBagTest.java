/*
 * Exercises the sleeping bag on the shared T6Host player and world. One test uses it at night and
 * ticks until the player wakes, then checks that the night was skipped and the "EmberSleepingBag"
 * flag is gone. The other walks through each refusal: daytime, a nearby monster, being in the air
 * and the nether. assertRefused checks four things: a FAIL result, no sleep, no flag, and the
 * reason in the last chat message. Both tests restore the level's day time in finally because
 * LEVEL is shared with other tests.
 */
package com.torrarel.accessory;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J45: the sleeping bag - sleep on the spot at night, no monsters around; the permit ends on waking. */
class SleepingBagTest {

    @Test
    void sleepsThroughTheNightWithoutABedOrSpawnPoint() {
        ServerPlayer p = player(6400, 100, 0);
        long day = LEVEL.getDayTime();
        try {
            // 18000 of the 24000-tick day is deep night.
            LEVEL.setDayTime(18000);
            ItemStack bag = new ItemStack(ModItems.SLEEPING_BAG.get());
            assertEquals(InteractionResult.CONSUME, use(p, bag).m_19089_());
            assertTrue(p.m_5803_());
            assertTrue(p.getPersistentData().m_128471_("EmberSleepingBag"));
            // The stack count stays 1, so using the bag does not consume it.
            assertEquals(1, bag.m_41613_());

            ticks(20);
            assertTrue(p.m_5803_(), "the bag keeps the spot valid without a bed");
            // The loop is bounded at 120 ticks so a bag that never wakes fails the next assertion
            // instead of hanging, and it stops as soon as the player is awake.
            for (int i = 0; i < 120 && p.m_5803_(); i++) ticks(1);
            assertFalse(p.m_5803_());
            // Taking the time modulo 24000 gives the time of day, and anything under 1000 is the
            // following morning.
            assertTrue(LEVEL.getDayTime() % 24000 < 1000, "the night was skipped");
            assertFalse(p.getPersistentData().m_128441_("EmberSleepingBag"), "waking up clears the permit");
            assertNull(p.m_8961_(), "the respawn point is left alone");
        } finally {
            LEVEL.setDayTime(day);
        }
    }

    @Test
    void refusesByDayNearMonstersInTheAirAndWhereBedsFail() {
        ServerPlayer p = player(6410, 100, 0);
        long day = LEVEL.getDayTime();
        SlagCrawlerEntity mob = null;
        try {
            LEVEL.setDayTime(6000);
            assertRefused(p, "only sleep at night");

            LEVEL.setDayTime(18000);
            mob = ModEntities.SLAG_CRAWLER.get().m_20615_(LEVEL);
            // The crawler stands four blocks east of the player at 6410.5.
            mob.m_7678_(6414.5, 100, 0.5, 0, 0);
            LEVEL.m_7967_(mob);
            assertRefused(p, "monsters nearby");
            p.setGameMode(1);
            use(p, new ItemStack(ModItems.SLEEPING_BAG.get()));
            assertTrue(p.m_5803_(), "creative players ignore monsters");
            // Wakes the player again, as reset does, before the switch back to survival.
            p.m_5796_();
            p.setGameMode(0);
            // Removing the mob makes the later checks fail for their own reason rather than for
            // the monster.
            mob.m_146870_();

            // Lifts the player four blocks above the pad, and the tick lets it leave the ground.
            p.m_6021_(6410.5, 104, 0.5);
            ticks(1);
            assertRefused(p, "solid ground");

            ServerLevel nether = SERVER.m_129880_(Level.f_46429_);
            p.m_8999_(nether, 6410.5, 100, 0.5, 0, 0);
            // Puts a stone block under the player in the nether, so only the dimension itself can
            // cause the refusal.
            nether.m_7731_(new net.minecraft.core.BlockPos(6410, 99, 0), Blocks.f_50069_.m_49966_(), 3);
            nether.tickHost();
            assertRefused(p, "cannot sleep here");
        } finally {
            if (mob != null) mob.m_146870_();
            // Returns the shared player to the overworld so later tests start there.
            if (p.m_9236_() != LEVEL) p.m_8999_(LEVEL, 6410.5, 100, 0.5, 0, 0);
            LEVEL.setDayTime(day);
        }
    }

    private static void assertRefused(ServerPlayer p, String why) {
        ItemStack bag = new ItemStack(ModItems.SLEEPING_BAG.get());
        assertEquals(InteractionResult.FAIL, use(p, bag).m_19089_(), why);
        assertFalse(p.m_5803_());
        assertFalse(p.getPersistentData().m_128441_("EmberSleepingBag"));
        // The last message is passed as the failure text, so a wrong reason shows what was
        // actually said.
        assertTrue(lastMessage(p).contains(why), lastMessage(p));
    }
}
