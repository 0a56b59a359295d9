/*
 * Exercises casting on the server through the SpellWorld helpers: cast() triggers a cast, and the
 * tests read back spawned projectiles, staff wear, chat messages and SpellCooldownPacket messages.
 * cooldownsSince filters the sent messages after a recorded index, so each check records the list
 * size before it acts. The tests cover cooldown refusal, a press queued near the end of a
 * cooldown, fizzles that cost nothing, refusals without effect, and slot selection through
 * SelectSpellPacket.
 */
package com.torrarel.spell;

import static com.torrarel.spell.SpellWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.client.SpellClient;
import com.torrarel.entity.SpellProjectileEntity;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.SelectSpellPacket;
import com.torrarel.network.SpellCooldownPacket;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.simple.SimpleChannel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J35 casting through CastSpellPacket (cooldown sync, queue, fizzles, refusals) and J36 SelectSpellPacket. */
class SpellCastTest {

    @AfterEach
    void cleanUp() {
        leave();
    }

    private static List<SpellProjectileEntity> shots(BlockPos c) {
        // Counts only projectiles owned by PLAYER in the box around c grown by 29 blocks.
        return LEVEL.m_6443_(SpellProjectileEntity.class, new AABB(c).m_82400_(29), e -> e.m_19749_() == PLAYER);
    }

    private static List<SpellCooldownPacket> cooldownsSince(int from) {
        List<SimpleChannel.Sent> all = ModNetwork.CHANNEL.sentMessages();
        return all.subList(from, all.size()).stream().map(SimpleChannel.Sent::message)
                .filter(SpellCooldownPacket.class::isInstance).map(SpellCooldownPacket.class::cast).toList();
    }

    @Test
    void castPacketFiresSpellStartsCooldownAndRefusesSecondCast() {
        BlockPos c = arena(5030);
        ItemStack staff = hold(Spell.FEUERBALL);
        int sent = ModNetwork.CHANNEL.sentMessages().size();

        cast();
        assertEquals(1, shots(c).size());
        assertEquals(Spell.FEUERBALL, shots(c).get(0).getSpell());
        int full = Spells.cooldown(staff, Spell.FEUERBALL);
        // Exactly one packet, with ticks left and total both at the full cooldown.
        assertEquals(List.of(new SpellCooldownPacket(Spell.FEUERBALL.ordinal(), full, full)), cooldownsSince(sent));
        // The packet reached the client view: the HUD shows a full cooldown.
        assertEquals(1.0F, SpellClient.cooldownFraction(Spell.FEUERBALL), 1.0E-4);
        // A fresh staff has no damage, so the fireball cost shows as 2.
        assertEquals(2, PLAYER.m_21205_().m_41773_(), "the cast wears the staff by the fireball's cost");

        int worn = PLAYER.m_21205_().m_41773_();
        cast();
        assertEquals(1, shots(c).size(), "a second cast right away is refused");
        assertEquals(worn, PLAYER.m_21205_().m_41773_());
    }

    @Test
    void castPressedLateInCooldownIsQueuedAndFiresWhenReady() {
        BlockPos c = arena(5090);
        ItemStack staff = hold(Spell.ARKAN);
        int full = Spells.cooldown(staff, Spell.ARKAN);
        // A short cooldown keeps the second press within the queue window.
        assertTrue(full <= 10);
        cast();
        cast(); // within the queue window
        assertEquals(1, shots(c).size());
        // After full - 1 ticks the queued cast has not fired yet; it fires on the next tick.
        tick(full - 1);
        assertEquals(1, shots(c).size());
        tick(1);
        assertEquals(2, shots(c).size(), "the queued cast fires when the cooldown lands");
        tick(full + 2);
        assertEquals(2, shots(c).size(), "the queued cast fires once");

        // Early in a long cooldown the press only re-syncs the time left.
        hold(Spell.FEUERBALL);
        cast();
        int worn = PLAYER.m_21205_().m_41773_();
        // Three ticks into the fireball cooldown is still early in it.
        tick(3);
        int sent = ModNetwork.CHANNEL.sentMessages().size();
        cast();
        int fb = Spells.cooldown(PLAYER.m_21205_(), Spell.FEUERBALL);
        // The re-sync reports fb - 3 ticks left out of fb.
        assertEquals(List.of(new SpellCooldownPacket(Spell.FEUERBALL.ordinal(), fb - 3, fb)), cooldownsSince(sent));
        // Five ticks past the cooldown's end; unchanged wear shows no queued cast fired.
        tick(fb - 3 + 5);
        assertEquals(worn, PLAYER.m_21205_().m_41773_(), "nothing was queued");
    }

    @Test
    void fizzleCostsNothingAndRefusalsCastNothing() {
        BlockPos c = arena(5150);
        ItemStack staff = hold(Spell.BLITZ);
        PLAYER.m_146926_(-90.0F); // at the open sky: no target
        int sent = ModNetwork.CHANNEL.sentMessages().size();
        int messages = PLAYER.receivedMessages().size();
        cast();
        // A fizzle sends 0 / 0, which clears the client's cooldown display.
        assertEquals(List.of(new SpellCooldownPacket(Spell.BLITZ.ordinal(), 0, 0)), cooldownsSince(sent));
        assertEquals("No target in range", PLAYER.receivedMessages().get(messages).getString());
        assertEquals(0, PLAYER.m_21205_().m_41773_());
        assertEquals(0F, SpellClient.cooldownFraction(Spell.BLITZ));
        // No cooldown was started: the next aimed cast goes through at once.
        PLAYER.m_146926_(60.0F);
        cast();
        // Entry 1 is the second cast's packet, and it carries a full cooldown.
        assertEquals(Spells.cooldown(staff, Spell.BLITZ), cooldownsSince(sent).get(1).ticksLeft());

        // A staff without spells says so; a broken staff, a spectator and a plain item do nothing.
        hold();
        cast();
        assertTrue(PLAYER.receivedMessages().get(PLAYER.receivedMessages().size() - 1).getString().startsWith("No spells on the staff"));
        // Clears the player's casting state before the refusal cases below.
        SpellCasting.forget(PLAYER);
        ItemStack broken = hold(Spell.FEUERBALL);
        // Damage equal to the maximum marks the staff as broken.
        broken.m_41721_(broken.m_41776_());
        cast();
        hold(Spell.FEUERBALL);
        PLAYER.setGameMode(3);
        cast();
        PLAYER.setGameMode(0);
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_41830_));
        cast();
        // None of the refusals spawned a projectile.
        assertTrue(shots(c).isEmpty());
    }

    @Test
    void selectSpellPacketPicksTheSlotCastFromTheStaffInHand() {
        BlockPos c = arena(5210);
        ItemStack staff = hold(Spell.FEUERBALL, Spell.EISSPEER, Spell.ARKAN);
        // A new staff starts on slot 0.
        assertEquals(Spell.FEUERBALL, Spells.selected(staff));
        // Index 2 is the third spell, ARKAN.
        ModNetwork.sendToServer(new SelectSpellPacket(2));
        assertEquals(Spell.ARKAN, Spells.selected(PLAYER.m_21205_()));
        cast();
        assertEquals(Spell.ARKAN, shots(c).get(0).getSpell());

        // Out of range indices keep the selection.
        ModNetwork.sendToServer(new SelectSpellPacket(3));
        ModNetwork.sendToServer(new SelectSpellPacket(-1));
        assertEquals(2, Spells.selectedIndex(PLAYER.m_21205_()));

        // Only the main hand counts: a staff in the off hand is left alone.
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_41830_));
        PLAYER.m_21008_(InteractionHand.OFF_HAND, staff);
        ModNetwork.sendToServer(new SelectSpellPacket(1));
        // The off-hand staff stays on index 2, and the main-hand item gets no tag.
        assertEquals(2, Spells.selectedIndex(staff));
        assertNull(PLAYER.m_21205_().m_41783_());
    }
}
