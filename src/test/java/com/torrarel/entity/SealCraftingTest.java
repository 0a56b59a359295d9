/*
 * Tests the seal crafting gate: result() writes a stack straight into the player's crafting result
 * slot, one tick lets the gate act, and the test reads what is left. A survival player loses seal
 * results until a Primal Smith has been killed, other results stay, and creative players are let
 * through.
 */
package com.torrarel.entity;

import static com.torrarel.entity.Creatures.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J56: seals can only be crafted once the Primal Smith has fallen. */
class SealCraftingTest {
    @AfterEach
    void cleanUp() {
        clear();
    }


    /** The result slot of the player's own crafting grid, holding what a recipe made. */
    private static Slot result(ItemStack crafted) {
        // Slot 0 of the player's own menu; assertInstanceOf makes sure it really is the result
        // slot before the stack is written.
        Slot slot = PLAYER.f_36096_.f_38839_.get(0);
        assertInstanceOf(ResultSlot.class, slot);
        slot.m_5852_(crafted);
        return slot;
    }

    @Test
    void sealResultsVanishUntilThePrimalSmithIsDefeated() {
        BlockPos c = floor(7860);
        Slot slot = result(new ItemStack(ModItems.SEAL_WARDEN.get()));
        tick(1);
        assertTrue(slot.m_7993_().m_41619_(), "the seal is taken out of the result");
        int heard = PLAYER.receivedMessages().size();
        // Forty more seal results, one per tick, must add exactly one message, so the explanation
        // is not resent every tick.
        for (int i = 0; i < 40; i++) {
            result(new ItemStack(ModItems.SEAL_WARDEN.get()));
            tick(1);
        }
        assertEquals(heard + 1, PLAYER.receivedMessages().size(), "the player is told why, once in 40 ticks");

        slot = result(new ItemStack(Items.f_42416_));
        tick(1);
        assertFalse(slot.m_7993_().m_41619_(), "other results stay");

        PLAYER.setGameMode(1);
        slot = result(new ItemStack(ModItems.SEAL_SMITH.get()));
        tick(1);
        assertFalse(slot.m_7993_().m_41619_(), "creative players are not gated");

        // fell the Primal Smith: its trophy record opens seal crafting
        PLAYER.m_21051_(Attributes.f_22281_).m_22100_(100.0);
        PrimalSmithEntity smith = spawn(ModEntities.PRIMAL_SMITH.get(), c.m_123341_() + 4.5, 100, c.m_123343_() + 0.5);
        tick(1);
        smith.m_21153_(1.0F);
        tick(42); // a phase shift shields him a moment
        place(c.m_123341_() + 0.5, 100, c.m_123343_() + 0.5);
        PLAYER.m_5706_(smith);
        assertFalse(smith.m_6084_());
        // Back in survival, a seal now stays in the slot because the kill has been recorded.
        PLAYER.setGameMode(0);
        slot = result(new ItemStack(ModItems.SEAL_KNIGHT.get()));
        tick(1);
        assertFalse(slot.m_7993_().m_41619_());
    }
}
