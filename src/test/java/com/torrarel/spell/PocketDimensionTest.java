package com.torrarel.spell;

import static com.torrarel.spell.SpellWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J39: the pocket spell takes the caster into torrarel:tasche, to their own walled room, and back. */
class PocketDimensionTest {

    @AfterEach
    void cleanUp() {
        leave();
    }

    private static void waitCooldown() {
        for (int i = 0; i < 400 && SpellCasting.remaining(PLAYER, Spell.TASCHENDIMENSION, PLAYER.m_9236_().m_46467_()) > 0; i++) tick(1);
    }

    @Test
    void pocketSpellEntersOwnRoomAndReturnsExactlyWhereTheCasterWas() {
        BlockPos c = arena(5930);
        hold(Spell.TASCHENDIMENSION);
        PLAYER.m_7678_(c.m_123341_() + 0.25, 100, 3.75, 37.0F, 12.0F);
        ServerLevel pocket = SERVER.m_129880_(PocketDimension.KEY);
        assertNotNull(pocket, "the dimension is loaded from the mod's data");

        cast();
        assertSame(pocket, PLAYER.m_9236_());
        // The 10x10x10 room, hollow, inside indestructible walls; the caster stands on its floor.
        BlockPos feet = PLAYER.m_20183_();
        BlockPos origin = feet.m_7918_(-5, 0, -5);
        assertEquals(64, feet.m_123342_());
        assertTrue(pocket.m_8055_(feet.m_7495_()).m_60713_(ModBlocks.TASCHE_WAND.get()));
        assertTrue(pocket.m_8055_(origin.m_7918_(-1, 3, 4)).m_60713_(ModBlocks.TASCHE_WAND.get()));
        assertTrue(pocket.m_8055_(origin.m_7918_(10, 3, 4)).m_60713_(ModBlocks.TASCHE_WAND.get()));
        assertTrue(pocket.m_8055_(origin.m_7918_(4, 10, 4)).m_60713_(ModBlocks.TASCHE_WAND.get()));
        assertTrue(pocket.m_8055_(origin.m_7918_(9, 9, 9)).m_60795_());
        pocket.m_7731_(origin.m_7918_(1, 0, 1), Blocks.f_50069_.m_49966_(), 3);

        waitCooldown();
        cast();
        assertSame(LEVEL, PLAYER.m_9236_());
        assertEquals(c.m_123341_() + 0.25, PLAYER.m_20185_());
        assertEquals(100.0, PLAYER.m_20186_());
        assertEquals(3.75, PLAYER.m_20189_());
        assertEquals(37.0F, PLAYER.m_146908_());
        assertEquals(12.0F, PLAYER.m_146909_());

        // The second visit finds the same room as it was left.
        waitCooldown();
        cast();
        assertEquals(feet, PLAYER.m_20183_());
        assertTrue(pocket.m_8055_(origin.m_7918_(1, 0, 1)).m_60713_(Blocks.f_50069_));

        // Arrived some other way (no saved return point): leaving goes to the overworld spawn.
        waitCooldown();
        cast();
        PLAYER.m_8999_(pocket, feet.m_123341_() + 0.5, 64, feet.m_123343_() + 0.5, 0, 0);
        waitCooldown();
        cast();
        assertSame(LEVEL, PLAYER.m_9236_());
        assertEquals(LEVEL.m_220360_(), PLAYER.m_20183_());
    }
}
