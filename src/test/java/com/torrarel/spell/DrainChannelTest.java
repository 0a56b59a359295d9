/*
 * Tests the beam spells in the shared SpellWorld: cast() starts a beam, channel(n) keeps it going
 * for n ticks, and tick(n) only advances time. sentSince returns the network messages sent after a
 * recorded index, so each check records the size of the sent list first. leave() runs after every
 * test.
 */
package com.torrarel.spell;

import static com.torrarel.spell.SpellWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.network.DrainBeamPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.SpellCooldownPacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J38: the channeled beams (life drain, inferno, frost), held as the client holds the attack key. */
class DrainChannelTest {

    @AfterEach
    void cleanUp() {
        leave();
    }

    private static List<Object> sentSince(int from) {
        List<SimpleChannel.Sent> all = ModNetwork.CHANNEL.sentMessages();
        // Mapping to Object lets contains compare against packets of any type.
        return all.subList(from, all.size()).stream().map(SimpleChannel.Sent::message).map(Object.class::cast).toList();
    }

    private static LivingEntity target(BlockPos c) {
        // 1000 health keeps the pulses from killing the target during the checks.
        LivingEntity mob = mob(c.m_123341_() + 0.5, 100, 5.5, 1000);
        mob.m_21051_(Attributes.f_22278_).m_22100_(1.0); // stays in the beam
        // Aims at the target's mid-height.
        lookAt(mob.m_20182_().m_82520_(0, mob.m_20206_() / 2, 0));
        return mob;
    }

    @Test
    void lifeDrainPulsesHealTheCasterAndEndsWithProportionalCooldown() {
        BlockPos c = arena(5750);
        ItemStack staff = hold(Spell.LEBENSRAUB);
        // Looking straight up finds no target, so the first cast only sends the message.
        PLAYER.m_146926_(-90.0F);
        cast();
        assertEquals("No target in sight", PLAYER.receivedMessages().get(PLAYER.receivedMessages().size() - 1).getString());

        LivingEntity mob = target(c);
        // Starting the caster at 6 health lets the heal show.
        PLAYER.m_21153_(6.0F);
        int sent = ModNetwork.CHANNEL.sentMessages().size();
        // The start tick is used below to work out the share of the cooldown.
        long start = LEVEL.m_46467_();
        cast();
        // The beam starts with the target's id; a target of -1 marks the end later.
        assertTrue(sentSince(sent).contains(new DrainBeamPacket(PLAYER.m_19879_(), mob.m_19879_(), 0)));
        tick(1);
        float d = Spells.damage(staff, Spell.LEBENSRAUB);
        assertEquals(1000 - d, mob.m_21223_(), 1.0E-3);
        assertEquals(6.0F + d * 0.5F, PLAYER.m_21223_(), 1.0E-3, "half of what landed heals the caster");
        int wornAfterOne = PLAYER.m_21205_().m_41773_();
        assertTrue(wornAfterOne > 0);

        // Pulses fall on ticks 1, 11, 21 and 31 of the 37 held, four in all.
        channel(36); // pulses every 10 ticks while held
        assertEquals(1000 - 4 * d, mob.m_21223_(), 1.0E-2);

        // Let go: the beam ends after the ping gap and cools down for the share of the 10 s used.
        sent = ModNetwork.CHANNEL.sentMessages().size();
        long end = -1;
        // Polls up to 12 ticks for the end packet and records the tick it appears on.
        for (int i = 0; i < 12 && end < 0; i++) {
            tick(1);
            if (sentSince(sent).contains(new DrainBeamPacket(PLAYER.m_19879_(), -1, 0))) end = LEVEL.m_46467_();
        }
        assertTrue(end > 0, "the beam ended");
        // The cooldown is the full cooldown × ticks used / 200, with a floor of 20; for example, a
        // full 100 over 50 ticks gives 25.
        int cd = Math.max(20, Math.round(Spells.cooldown(staff, Spell.LEBENSRAUB) * (end - start) / 200.0F));
        assertTrue(sentSince(sent).contains(new SpellCooldownPacket(Spell.LEBENSRAUB.ordinal(), cd, cd)), sentSince(sent).toString());
        float left = mob.m_21223_();
        tick(20);
        assertEquals(left, mob.m_21223_(), "no pulse once it ended");

        // While it cools down a new press starts no beam.
        sent = ModNetwork.CHANNEL.sentMessages().size();
        cast();
        tick(1);
        // Not a single beam packet, so the press was ignored during the cooldown.
        assertTrue(sentSince(sent).stream().noneMatch(DrainBeamPacket.class::isInstance));
    }

    @Test
    void infernoRampsUpSlowsTheCasterAndAHitInterruptsIt() {
        BlockPos c = arena(5810);
        ItemStack staff = hold(Spell.INFERNO);
        LivingEntity mob = target(c);
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 1000)); // only the beam's pulses count
        float d = Spells.damage(staff, Spell.INFERNO);
        cast();
        float[] health = new float[4];
        for (int p = 0; p < 4; p++) {
            // The first pulse comes after 1 tick and each later one 10 ticks after that.
            channel(p == 0 ? 1 : 10);
            health[p] = mob.m_21223_();
        }
        assertEquals(1000 - d, health[0], 1.0E-3);
        // Pulse k (from 0) deals d × (1 + 4k/19): d × 23/19 for the second pulse and d × 27/19 for
        // the third.
        assertEquals(d * (1 + 4 * 1 / 19.0F), health[0] - health[1], 1.0E-3);
        assertEquals(d * (1 + 4 * 2 / 19.0F), health[1] - health[2], 1.0E-3);
        assertTrue(mob.m_6060_(), "the beam burns");
        assertTrue(PLAYER.m_21023_(MobEffects.f_19597_), "the caster is slowed while channeling");

        int sent = ModNetwork.CHANNEL.sentMessages().size();
        // Any damage to the caster breaks the channel.
        PLAYER.m_6469_(LEVEL.m_269111_().m_269425_(), 1.0F);
        assertEquals("Inferno Laser interrupted", PLAYER.receivedMessages().get(PLAYER.receivedMessages().size() - 1).getString());
        assertTrue(sentSince(sent).contains(new DrainBeamPacket(PLAYER.m_19879_(), -1, 0)));
        assertTrue(sentSince(sent).stream().anyMatch(SpellCooldownPacket.class::isInstance));
        channel(10);
        // The target keeps the health it had after the fourth pulse.
        assertEquals(health[3], mob.m_21223_(), 1.0E-3);
    }

    @Test
    void frostSlowsHarderAndFreezesAfterFiveSecondsOfContact() {
        BlockPos c = arena(5870);
        hold(Spell.FROST);
        LivingEntity mob = target(c);
        cast();
        channel(21); // three pulses
        // After three pulses the slowness amplifier is 1; after ten, as asserted below, it is 9.
        assertEquals(1, mob.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(mob.m_146888_() > 0, "chilled");
        int messages = PLAYER.receivedMessages().size();
        channel(70); // ten pulses in all
        assertEquals(9, mob.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(PLAYER.receivedMessages().subList(messages, PLAYER.receivedMessages().size()).stream()
                .anyMatch(m -> m.getString().equals("Frozen!")));
    }
}
