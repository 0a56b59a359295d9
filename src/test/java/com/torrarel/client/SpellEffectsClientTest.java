/*
 * Drives SpellEffectsClient's static state by sending the five effect packets to the player and
 * reading the resulting fields back through Rig.field. It records one client frame and looks among
 * its line vertices for each effect's colour, then ticks the server to watch each timed effect
 * expire on its own count.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.network.BubbleSyncPacket;
import com.torrarel.network.ChainBindPacket;
import com.torrarel.network.DrainBeamPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.OreSightPacket;
import com.torrarel.network.TimeBubblePacket;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModEntities;

import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.Test;

/** J40's client side: the five effect packets set SpellEffectsClient's state, it counts down and is drawn. */
class SpellEffectsClientTest {

    /**
     * The owner passed is the Class itself, so Rig.field reads the static field with no instance.
     */
    private static Map<Integer, ?> map(String name) {
        return Rig.field(SpellEffectsClient.class, name);
    }

    @Test
    void packetsSetEffectsThatCountDownAndDraw() {
        BlockPos c = Rig.site(8110, 10);
        // The entity stands at block centre, 3 blocks along x from the site's centre, so it sits
        // inside the cleared box.
        Entity pig = ModEntities.RUST_KNIGHT.get().m_20615_(Rig.LEVEL);
        pig.m_6021_(c.m_123341_() + 3.5, c.m_123342_(), c.m_123343_() + 0.5);
        Rig.LEVEL.m_7967_(pig);
        Rig.place(c.m_7918_(0, -10, 0), ModBlocks.SILVER_ORE.get()); // at the edge of ore sight's 10 blocks
        int pid = pig.m_19879_(), me = Rig.PLAYER.m_19879_();

        // Durations in ticks: bubble 3, ore sight 2, time bubble 2, bind 4. The beam's third value
        // is not a countdown, because beams end only when a target of -1 arrives.
        ModNetwork.sendToPlayer(Rig.PLAYER, new BubbleSyncPacket(pid, 3, true));
        ModNetwork.sendToPlayer(Rig.PLAYER, new OreSightPacket(2));
        ModNetwork.sendToPlayer(Rig.PLAYER, new TimeBubblePacket(c.m_123341_(), c.m_123342_(), c.m_123343_(), 2.5f, 2));
        ModNetwork.sendToPlayer(Rig.PLAYER, new DrainBeamPacket(me, pid, 1));
        ModNetwork.sendToPlayer(Rig.PLAYER, new ChainBindPacket(pid, c.m_123341_(), c.m_123342_() + 1, c.m_123343_(), 4));
        // The state is checked with no tick in between, so each packet takes effect as soon as it
        // is sent here.
        assertTrue(map("BUBBLES").containsKey(pid));
        assertEquals(2, (int) Rig.field(SpellEffectsClient.class, "oreSightTicks"));
        assertEquals(1, ((List<?>) Rig.field(SpellEffectsClient.class, "TIME_BUBBLES")).size());
        assertTrue(map("BEAMS").containsKey(me));
        assertTrue(map("BINDS").containsKey(pid));

        Rig.Drawn drawn = Rig.frame();
        List<float[]> lines = drawn.of("lines", null);
        // Recorded vertices are relative to the camera, so v[1] + camY gives back world y. The ore
        // at c.y - 10 must land between -10.5 and -9.5.
        double camY = Rig.MC.f_91063_.m_109153_().m_90583_().f_82480_;
        // The hit bubble is white-pink (1, 0.4, 1); the inferno beam orange (1, 0.45, 0.1); the ore gold (1, 0.85, 0.2).
        assertTrue(lines.stream().anyMatch(v -> v[3] == 1f && Math.abs(v[4] - 0.4f) < 0.01f && v[5] == 1f));
        assertTrue(lines.stream().anyMatch(v -> v[3] == 1f && Math.abs(v[4] - 0.45f) < 0.01f && Math.abs(v[5] - 0.1f) < 0.01f));
        assertTrue(lines.stream().anyMatch(v -> v[3] == 1f && Math.abs(v[4] - 0.85f) < 0.01f && Math.abs(v[5] - 0.2f) < 0.01f
                && v[1] + camY < c.m_123342_() - 9.5 && v[1] + camY > c.m_123342_() - 10.5));

        // Tracing the counts: after 2 ticks, ore sight (2) and the time bubble (2) are gone while
        // the bubble (3) remains. One more tick ends the bubble, and the bind (4) needs a fourth
        // tick.
        Rig.tick(2);
        assertEquals(0, (int) Rig.field(SpellEffectsClient.class, "oreSightTicks"));
        assertTrue(((List<?>) Rig.field(SpellEffectsClient.class, "TIME_BUBBLES")).isEmpty());
        assertTrue(map("BUBBLES").containsKey(pid));
        Rig.tick(1);
        assertFalse(map("BUBBLES").containsKey(pid));
        assertTrue(map("BINDS").containsKey(pid));
        Rig.tick(1);
        assertFalse(map("BINDS").containsKey(pid));
        // Beams do not count down: a target of -1 ends them.
        assertTrue(map("BEAMS").containsKey(me));
        ModNetwork.sendToPlayer(Rig.PLAYER, new DrainBeamPacket(me, -1, 1));
        assertFalse(map("BEAMS").containsKey(me));
        // A bubble set to 0 ticks is removed at once.
        ModNetwork.sendToPlayer(Rig.PLAYER, new BubbleSyncPacket(pid, 5, false));
        ModNetwork.sendToPlayer(Rig.PLAYER, new BubbleSyncPacket(pid, 0, false));
        assertFalse(map("BUBBLES").containsKey(pid));
        pig.m_146870_();
    }
}
