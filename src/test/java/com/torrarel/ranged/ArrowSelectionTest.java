/*
 * Checks the server side of choosing an arrow kind. A SelectArrowPacket stores a one-arrow, unworn
 * template on the player, and the bow then prefers that kind over other Torrarel arrows. The
 * stored choice also survives login and death. Two tests use players from Host.player, and the
 * other two build their own ServerPlayer and remove it from the level in a finally block, so the
 * shared world is left as it was.
 */
package com.torrarel.ranged;

import com.torrarel.trait.Host;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.TorrarelArrowEntity;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.SelectArrowPacket;

import com.mojang.authlib.GameProfile;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J34 arrow selection, server side: SelectArrowPacket, the selection's priority when shooting, login sync. */
class ArrowSelectionTest {
    private static final TorrarelMaterial IRON = TorrarelMaterial.IRON;
    private static final TorrarelMaterial STONE = TorrarelMaterial.STONE;

    /**
     * Builds a cactus-headed, stone-shafted arrow stack and fits a special part that makes its
     * head ArrowSpecial.GIFT; the selection message names this stack Poison Arrow.
     */
    private static ItemStack poisonArrows() {
        ItemStack a = RangedType.PFEIL.assemble(TorrarelMaterial.CACTUS, STONE, null);
        return RangedType.PFEIL.applySpecialParts(a, new ItemStack(Items.f_42591_), ItemStack.f_41583_, ItemStack.f_41583_);
    }

    /**
     * Returns the newest chat line sent to the player. It throws on an empty list, so call it only
     * after a message has been sent.
     */
    private static String lastMessage(ServerPlayer p) {
        List<Component> m = p.receivedMessages();
        return m.get(m.size() - 1).getString();
    }

    @Test
    void selectArrowPacketPinsACleanTemplateIgnoresNonArrowsAndClearsOnEmpty() {
        ServerPlayer p = Host.player(4650);
        ItemStack worn = poisonArrows();
        // A stack of four with six used shots, so the checks below can show that the stored
        // template keeps neither the count nor the wear.
        worn.m_41764_(4);
        worn.m_41721_(6);
        ModNetwork.sendToServer(new SelectArrowPacket(worn));
        ItemStack selected = ArrowSelection.getSelected(p);
        // matches accepts the template even though count and wear differ from worn, so neither of
        // those takes part in the comparison.
        assertTrue(ArrowSelection.matches(worn, selected));
        assertEquals(1, selected.m_41613_());
        assertEquals(0, selected.m_41773_(), "a template carries no used shots");
        assertEquals("Active Arrow: Poison Arrow", lastMessage(p));

        // The message count is taken here so the next step can prove that a rejected packet sends
        // nothing.
        int messages = p.receivedMessages().size();
        // A stack that is not an arrow is ignored: the earlier selection stays and no message goes
        // out.
        ModNetwork.sendToServer(new SelectArrowPacket(new ItemStack(Items.f_42401_)));
        assertTrue(ArrowSelection.matches(worn, ArrowSelection.getSelected(p)), "not an arrow: ignored");
        assertEquals(messages, p.receivedMessages().size());

        // An empty stack clears the selection: the persistent-data tag is removed and the player
        // is told the choice is automatic again.
        ModNetwork.sendToServer(new SelectArrowPacket(ItemStack.f_41583_));
        assertFalse(p.getPersistentData().m_128441_(ArrowSelection.TAG));
        assertEquals("Active Arrow: Automatic", lastMessage(p));
    }

    @Test
    void theBowShootsTheSelectedKindFirstAndWarnsWhenItRunsOut() {
        ServerPlayer p = Host.player(4655);
        ItemStack plain = RangedType.PFEIL.assemble(IRON, STONE, null);
        ItemStack poison = poisonArrows();
        p.m_21008_(InteractionHand.MAIN_HAND, BowTest.bow(Items.f_42401_));
        // The plain arrows sit in slot 1, before the poison arrows in slot 20, so shooting poison
        // proves that the selection outranks slot order.
        p.m_150109_().f_35974_.set(1, plain);
        p.m_150109_().f_35974_.set(20, poison);
        ModNetwork.sendToServer(new SelectArrowPacket(poison));
        Host.draw(p, 20);
        TorrarelArrowEntity shot = (TorrarelArrowEntity) Host.arrows(4655).get(0);
        assertEquals(ArrowSpecial.GIFT, ArrowSpecial.head(shot.getArrowStack()));
        // One shot takes 3 wear off the poison stack and none off the plain stack.
        assertEquals(3, poison.m_41773_());
        assertEquals(0, plain.m_41773_());
        shot.m_146870_();

        poison.m_41721_(poison.m_41776_()); // the selected kind is spent
        // With the poison stack at full wear the selection can't be served, so the bow falls back
        // to the plain stack and warns with a message naming the arrow it used.
        Host.draw(p, 20);
        assertEquals(3, plain.m_41773_(), "falls back to the other Torrarel arrow");
        assertTrue(lastMessage(p).startsWith("Selected arrow empty - using "), lastMessage(p));
    }

    @Test
    void loginSendsTheStoredSelectionToTheClient() {
        // the client plays as a player of its own here, so the shared one stays
        ServerPlayer p = new ServerPlayer(Host.START.server(), Host.LEVEL, new GameProfile(UUID.randomUUID(), "T4-login"));
        Host.LEVEL.m_7967_(p);
        // Points the client player at p; the finally block points it back at the shared start
        // player.
        Minecraft.m_91087_().f_91074_.mirror(p);
        ItemStack template = ArrowSelection.makeTemplate(poisonArrows());
        ArrowSelection.setSelected(p, template);
        // The client cache is emptied first, so the check after rejoin can only pass if login sent
        // the stored selection.
        ClientArrowSelection.set(ItemStack.f_41583_);
        try {
            // p is reassigned to the rejoined player, and that is the player the finally block
            // removes from the level.
            p = p.rejoin();
            assertTrue(ItemStack.m_150942_(template, ClientArrowSelection.get()));
            // the client side reads its cached copy
            assertTrue(ItemStack.m_150942_(template, ArrowSelection.getSelected(Minecraft.m_91087_().f_91074_)));
        } finally {
            // Restores the client mirror, the level's entities and the client cache in every case,
            // so later tests start from shared state.
            Minecraft.m_91087_().f_91074_.mirror(Host.START.player());
            Host.LEVEL.forgetEntity(p);
            ClientArrowSelection.set(ItemStack.f_41583_);
        }
    }

    @Test
    void theSelectionIsKeptAcrossDeathAsItsOwnCopy() {
        ServerPlayer p = new ServerPlayer(Host.START.server(), Host.LEVEL, new GameProfile(UUID.randomUUID(), "T4-respawn"));
        Host.LEVEL.m_7967_(p);
        ServerPlayer back = null;
        try {
            ItemStack template = ArrowSelection.makeTemplate(poisonArrows());
            ArrowSelection.setSelected(p, template);
            // Deals 1000 damage so the player dies before respawn.
            p.m_6469_(p.m_269291_().m_269425_(), 1000f);
            back = p.respawn();
            assertTrue(ItemStack.m_150942_(template, ArrowSelection.getSelected(back)));
            // Equal content but distinct tag objects, so a later change on one player can't reach
            // the other.
            assertNotSame(p.getPersistentData().m_128469_(ArrowSelection.TAG), back.getPersistentData().m_128469_(ArrowSelection.TAG));
        } finally {
            Host.LEVEL.forgetEntity(p);
            // back is still null if anything before respawn threw, hence the check.
            if (back != null) Host.LEVEL.forgetEntity(back);
        }
    }
}
