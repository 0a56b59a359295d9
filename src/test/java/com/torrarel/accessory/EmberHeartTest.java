/*
 * Exercises the ember heart item through the shared test host's player, item-use and message
 * helpers. The first test uses hearts one at a time and checks, after each use, the stack count, a
 * value that climbs by 2 per heart (22, 24, then 26) and the "EmberHearts" counter in the player's
 * persisted tag. It then forces that counter to 10 to reach the cap. The second test checks that a
 * gained heart survives a death, a respawn and a rejoin, and both tests undo their changes in
 * finally blocks.
 */
package com.torrarel.accessory;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.registry.ModItems;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J46: the ember heart - one more heart per use, kept in persisted data, at most 10. */
class EmberHeartTest {
    /**
     * Fixed identifier used at the end of the first test to remove a modifier by id from one
     * attribute of the player, so the extra hearts do not outlast the test.
     */
    private static final UUID HEART = UUID.fromString("c9b6a3d2-41f7-4e7c-8f0a-6d1e52b47c90");

    @Test
    void eachHeartRaisesMaxHealthUpToTen() {
        ServerPlayer p = player(6450, 100, 0);
        try {
            p.m_21153_(10f);
            ItemStack hearts = new ItemStack(ModItems.EMBER_HEART.get(), 3);
            // A consumed use takes the stack of three down to 2, moves the checked maximum to 22
            // and the health value from 10 to 12, so the heart also grants the 2 points it adds.
            assertEquals(InteractionResult.CONSUME, use(p, hearts).m_19089_());
            assertEquals(2, hearts.m_41613_());
            assertEquals(22.0, p.m_21233_(), 1e-9);
            assertEquals(12f, p.m_21223_());
            use(p, hearts);
            assertEquals(24.0, p.m_21233_(), 1e-9);
            assertEquals(2, p.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128451_("EmberHearts"));

            // Mode 1 is set for a single use and mode 0 restored right after: the heart still
            // counts (26) but the stack stays at 1.
            p.setGameMode(1);
            use(p, hearts);
            assertEquals(1, hearts.m_41613_(), "creative keeps the heart");
            assertEquals(26.0, p.m_21233_(), 1e-9);
            p.setGameMode(0);

            CompoundTag persisted = p.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
            // Writing 10 straight into the persisted tag reaches the cap although only three
            // hearts were really used, so the limit is read from the stored counter. The next use
            // must fail, keep the stack and counter unchanged and send a message containing "more
            // than 10".
            persisted.m_128405_("EmberHearts", 10);
            assertEquals(InteractionResult.FAIL, use(p, hearts).m_19089_());
            assertEquals(1, hearts.m_41613_());
            assertEquals(10, persisted.m_128451_("EmberHearts"));
            assertTrue(lastMessage(p).contains("more than 10"));
        } finally {
            p.m_21051_(Attributes.f_22276_).m_22120_(HEART);
        }
    }

    @Test
    void theHeartComesBackAfterDeathWithFullHealthAndOnLogin() {
        ServerPlayer p = freshPlayer("T6-ember-respawn", 6460.5, 100, 0.5);
        ServerPlayer back = null;
        try {
            use(p, new ItemStack(ModItems.EMBER_HEART.get()));
            // A 1000-point hit kills the player so respawn() returns a new player object; both the
            // original and the last returned object are removed in finally.
            p.m_6469_(p.m_269291_().m_269425_(), 1000f);
            back = p.respawn();
            assertEquals(22.0, back.m_21233_(), 1e-9);
            assertEquals(22f, back.m_21223_(), "healed to the new maximum");
            back = back.rejoin();
            assertEquals(22.0, back.m_21233_(), 1e-9, "rebuilt on logging in again");
        } finally {
            remove(p);
            if (back != null) remove(back);
        }
    }
}
