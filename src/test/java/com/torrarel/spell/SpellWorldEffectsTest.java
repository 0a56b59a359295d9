/*
 * Checks the server side of lingering spell effects, such as area clouds, bubbles, holds, delayed
 * teleports and concealment, on the shared SpellWorld fixture. Timed effects are checked by
 * ticking to one tick before and one tick after their end. Packets are checked through sentSince,
 * which keeps only messages sent after a recorded count of the channel's log.
 */
package com.torrarel.spell;

import static com.torrarel.spell.SpellWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.network.BubbleSyncPacket;
import com.torrarel.network.ChainBindPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.TimeBubblePacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J40 server side: poison clouds, the shield bubble, time bubbles, holds, recall and cloak. */
class SpellWorldEffectsTest {

    /**
     * Returns the shared player to a plain state after each test.
     */
    @AfterEach
    void cleanUp() {
        leave();
    }

    /**
     * Takes every message the channel recorded from index from onward, unwrapped from Sent so
     * packets can be compared with equals.
     */
    private static List<Object> sentSince(int from) {
        List<SimpleChannel.Sent> all = ModNetwork.CHANNEL.sentMessages();
        return all.subList(from, all.size()).stream().map(SimpleChannel.Sent::message).map(Object.class::cast).toList();
    }

    private static String lastMessage() {
        return PLAYER.receivedMessages().get(PLAYER.receivedMessages().size() - 1).getString();
    }

    @Test
    void poisonCloudPoisonsOthersInsideUntilItFades() {
        BlockPos c = arena(5030);
        ItemStack staff = hold(Spell.GIFTWOLKE);
        double x = c.m_123341_() + 0.5;
        // The inside mob is 2 blocks from the caster's feet and the outside one 4, which brackets
        // the cloud's reach.
        LivingEntity inside = mob(x + 2, 100, 4.5, 100);
        LivingEntity outside = mob(x + 4, 100, 4.5, 100);
        PLAYER.m_6021_(x, 100, 4.5);
        PLAYER.m_146926_(90.0F); // at the floor under the own feet: the caster stands in the cloud
        cast();
        tick(10);
        // The poison's amplifier is 2 when the staff's power is at least 1.3, otherwise 1.
        assertEquals(Spells.power(staff) >= 1.3F ? 2 : 1, inside.m_21124_(MobEffects.f_19614_).m_19564_());
        assertFalse(outside.m_21023_(MobEffects.f_19614_));
        assertFalse(PLAYER.m_21023_(MobEffects.f_19614_), "never the caster");

        // 10 plus 110 ticks makes the 120 ticks of 6 s; the late mob then waits 20 ticks and must
        // stay clean.
        tick(110); // the cloud lasts 6 s
        LivingEntity late = mob(x + 1, 100, 4.5, 100);
        tick(20);
        assertFalse(late.m_21023_(MobEffects.f_19614_));
    }

    @Test
    void shieldBubbleSoaksHitsBlocksKnockbackAndPops() {
        BlockPos c = arena(5090);
        ItemStack staff = hold(Spell.SCHUTZBLASE);
        Mob mob = mob(c.m_123341_() + 0.5, 100, 2.5, 100);
        float amount = Spells.amount(staff, Spell.SCHUTZBLASE);
        // This hit just before the cast leaves the player in hit frames, which the next hit relies
        // on.
        PLAYER.m_6469_(LEVEL.m_269111_().m_269325_(), 1); // a magma block's hit just before the cast
        int sent = ModNetwork.CHANNEL.sentMessages().size();
        cast();
        // 200 ticks is the 10 s bubble.
        assertTrue(sentSince(sent).contains(new BubbleSyncPacket(PLAYER.m_19879_(), 200, false)));

        float full = PLAYER.m_21223_();
        PLAYER.m_6469_(LEVEL.m_269111_().m_269325_(), 1); // ignored in its frames, it leaves the bubble whole
        PLAYER.f_19802_ = 0;
        // Half the bubble's amount, which it absorbs completely.
        PLAYER.m_6469_(LEVEL.m_269111_().m_269333_(mob), amount / 2);
        assertEquals(full, PLAYER.m_21223_(), "a small hit is eaten whole");
        PLAYER.m_147240_(0.5, 0.0, -1.0); // a mob's knockback blow
        assertEquals(0.0, PLAYER.m_20184_().m_165925_(), "no knockback in the bubble");
        PLAYER.f_19802_ = 0;
        sent = ModNetwork.CHANNEL.sentMessages().size();
        // The bubble holds only the other half, so 3 points reach health and the bubble pops with
        // a 0 sync.
        PLAYER.m_6469_(LEVEL.m_269111_().m_269333_(mob), amount / 2 + 3);
        assertEquals(full - 3, PLAYER.m_21223_(), 1.0E-3, "what is left is absorbed, the rest goes through");
        assertTrue(sentSince(sent).contains(new BubbleSyncPacket(PLAYER.m_19879_(), 0, false)), "popped");

        // Unused, it bursts after 10 s.
        SpellCasting.forget(PLAYER);
        cast();
        sent = ModNetwork.CHANNEL.sentMessages().size();
        // No pop after 199 ticks, then a pop on tick 200, which is exactly 10 s.
        tick(199);
        assertFalse(sentSince(sent).contains(new BubbleSyncPacket(PLAYER.m_19879_(), 0, false)));
        tick(1);
        assertTrue(sentSince(sent).contains(new BubbleSyncPacket(PLAYER.m_19879_(), 0, false)));
    }

    @Test
    void bindHoldsTheTargetInPlaceForThreeSeconds() {
        BlockPos c = arena(5150);
        hold(Spell.FESSEL);
        LivingEntity mob = mob(c.m_123341_() + 0.5, 100, 6.5, 100);
        // Aimed one block above the mob's feet so the line hits its body.
        lookAt(mob.m_20182_().m_82520_(0, 1, 0));
        int sent = ModNetwork.CHANNEL.sentMessages().size();
        cast();
        // The bind packet carries the mob's position and 60 ticks, which is 3 s.
        assertTrue(sentSince(sent).contains(new ChainBindPacket(mob.m_19879_(), mob.m_20185_(), mob.m_20186_(), mob.m_20189_(), 60)));
        assertEquals(9, mob.m_21124_(MobEffects.f_19597_).m_19564_());
        Vec3 at = mob.m_20182_();
        // Pushed every tick for 50 ticks, still inside the 60-tick hold, the mob must not move at
        // all.
        for (int i = 0; i < 50; i++) {
            mob.m_20256_(new Vec3(0.5, 0.4, 0.5)); // pushed every tick
            tick(1);
        }
        assertEquals(at, mob.m_20182_(), "held in place");
        // 15 more ticks bring the total to 65, past the hold, so one push now moves it.
        tick(15);
        mob.m_20256_(new Vec3(0.5, 0, 0));
        tick(1);
        assertTrue(mob.m_20185_() > at.f_82479_ + 0.1, "free again after 3 s");
    }

    @Test
    void timeBubbleSlowsEnemiesAndProjectilesButNotTheCaster() {
        BlockPos c = arena(5210);
        hold(Spell.ZEITBLASE);
        double x = c.m_123341_() + 0.5;
        // The bubble is centred 3 blocks ahead; the mob and the arrow placed after the cast are
        // both inside its radius of 4.
        lookAt(new Vec3(x, 100, 3.5));
        int sent = ModNetwork.CHANNEL.sentMessages().size();
        cast();
        // 160 ticks is 8 s.
        assertTrue(sentSince(sent).stream().anyMatch(m -> m instanceof TimeBubblePacket p && p.radius() == 4.0F && p.ticks() == 160));
        LivingEntity mob = mob(x + 1, 100, 4.5, 100);
        Arrow arrow = new Arrow(EntityType.f_20548_, LEVEL);
        arrow.m_6034_(x - 1, 101, 4.5);
        arrow.m_20256_(new Vec3(0, 0, 2.0));
        LEVEL.m_7967_(arrow);
        tick(1);
        assertTrue(arrow.m_20184_().m_82553_() < 0.2, "projectiles nearly stop: " + arrow.m_20184_());
        assertEquals(6, mob.m_21124_(MobEffects.f_19597_).m_19564_());
        assertFalse(PLAYER.m_21023_(MobEffects.f_19597_), "the caster moves freely in the bubble");
        // 170 more ticks put the bubble well past its 160, so a mob spawned there is not slowed.
        tick(170);
        LivingEntity late = mob(x - 1, 100, 3.5, 100);
        tick(1);
        assertFalse(late.m_21023_(MobEffects.f_19597_), "the bubble is gone after 8 s");
    }

    @Test
    void recallTakesTheCasterHomeUnlessMovedOrHit() {
        BlockPos c = arena(5270);
        hold(Spell.RUECKRUF);
        BlockPos home = c.m_7918_(8, 0, 16);
        // The home point is set to an offset of 8 by 16 blocks; the finally block clears it again
        // so later tests do not inherit it.
        PLAYER.m_9158_(LEVEL.m_46472_(), home, 0.0F, true, false);
        try {
            cast();
            // After 59 ticks the player must still be at z 0.5; the 60th tick, 3 s, moves them to
            // the block's bottom centre plus 0.1.
            tick(59);
            assertEquals(0.5, PLAYER.m_20189_(), 1.0E-6, "waits 3 s");
            tick(1);
            assertEquals(Vec3.m_82539_(home).m_82520_(0, 0.1, 0), PLAYER.m_20182_());

            place(c);
            cast();
            tick(5);
            // Moving one block five ticks into the wait cancels it on the next tick.
            PLAYER.m_6021_(PLAYER.m_20185_() + 1, PLAYER.m_20186_(), PLAYER.m_20189_());
            tick(1);
            assertEquals("Recall cancelled (moved)", lastMessage());

            place(c);
            cast();
            tick(5);
            // A hit cancels at once, and after 70 more ticks, well past the 60, the player has not
            // moved.
            PLAYER.m_6469_(LEVEL.m_269111_().m_269425_(), 1.0F);
            assertEquals("Recall cancelled (hit)", lastMessage());
            tick(70);
            assertEquals(0.5, PLAYER.m_20189_(), 1.0E-6);
        } finally {
            PLAYER.m_9158_(LEVEL.m_46472_(), null, 0.0F, false, false);
        }
    }

    @Test
    void cloakMakesMobsLoseTheCasterUntilTheCasterAttacks() {
        BlockPos c = arena(5330);
        hold(Spell.TARNUNG);
        Mob hunter = mob(c.m_123341_() + 0.5, 100, 6.5, 100);
        // The mob is set to target the player before the cast to check that an existing lock is
        // dropped.
        hunter.m_6710_(PLAYER);
        cast();
        assertNull(hunter.m_5448_(), "mobs fixed on the caster drop it");
        // The cloak effect lasts 200 ticks, 10 s.
        assertEquals(200, PLAYER.m_21124_(MobEffects.f_19609_).m_19557_());
        hunter.m_6710_(PLAYER);
        assertNull(hunter.m_5448_(), "and cannot pick it up again");

        // Attacking the hunter removes the cloak, after which targeting the player works again.
        PLAYER.m_5706_(hunter);
        assertFalse(PLAYER.m_21023_(MobEffects.f_19609_), "attacking ends the cloak");
        hunter.m_6710_(PLAYER);
        assertSame(PLAYER, hunter.m_5448_());
    }
}
