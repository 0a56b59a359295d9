package com.torrarel.menu;

import static com.torrarel.menu.Bench.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.PatternCabinetBlockEntity;
import com.torrarel.item.PatternItem;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J13: stencil table turns blank patterns into patterns, into its output or a linked cabinet. */
class StencilTableTest {

    @Test
    void blankBecomesChosenPatternInOutput() {
        BlockPos table = site(2000, 0).m_7918_(1, 0, 0);
        place(table, ModBlocks.STENCIL_TABLE.get());
        PLAYER.m_150109_().m_6836_(0, new ItemStack(ModItems.BLANK_PATTERN.get(), 3));
        StencilTableMenu menu = open(table, StencilTableMenu.class);
        assertNotNull(menu);

        menu.m_150399_(hotbar(2, 0), 0, ClickType.QUICK_MOVE, PLAYER);
        assertEquals(3, menu.f_38839_.get(0).m_7993_().m_41613_());

        int pick = PartType.PICKAXE_HEAD.ordinal();
        assertTrue(menu.m_6366_(PLAYER, pick));
        assertTrue(menu.m_6366_(PLAYER, pick));
        ItemStack out = menu.f_38839_.get(1).m_7993_();
        assertEquals(PartType.PICKAXE_HEAD, PatternItem.getPartType(out));
        assertEquals(2, out.m_41613_());
        assertEquals(1, menu.f_38839_.get(0).m_7993_().m_41613_());

        // Another part while the output holds pickaxe heads: refused, nothing used.
        assertFalse(menu.m_6366_(PLAYER, PartType.SHOVEL_HEAD.ordinal()));
        assertEquals(1, menu.f_38839_.get(0).m_7993_().m_41613_());
        // Ids past the part list are refused.
        assertFalse(menu.m_6366_(PLAYER, PartType.values().length));

        // Shift-click the patterns out: they land in the player's inventory.
        menu.m_150399_(1, 0, ClickType.QUICK_MOVE, PLAYER);
        assertTrue(menu.f_38839_.get(1).m_7993_().m_41619_());
        assertEquals(2, PLAYER.m_150109_().m_8020_(8).m_41613_());

        // Breaking the table closes its menu with the next tick, so no slot reaches what it dropped.
        place(table, net.minecraft.world.level.block.Blocks.f_50016_);
        S.server().tickHost();
        assertSame(PLAYER.f_36095_, PLAYER.f_36096_);
    }

    @Test
    void cabinetButtonStoresIntoLinkedCabinetOrFallsBack() {
        BlockPos table = site(2000, 20).m_7918_(1, 0, 0);
        place(table, ModBlocks.STENCIL_TABLE.get());
        BlockPos cabinetPos = table.m_7918_(1, 0, 0);
        place(cabinetPos, ModBlocks.PATTERN_CABINET.get());
        PatternCabinetBlockEntity cabinet = (PatternCabinetBlockEntity) LEVEL.m_7702_(cabinetPos);
        PLAYER.m_150109_().m_6836_(0, new ItemStack(ModItems.BLANK_PATTERN.get(), 4));
        StencilTableMenu menu = open(table, StencilTableMenu.class);
        menu.m_150399_(hotbar(2, 0), 0, ClickType.QUICK_MOVE, PLAYER);

        int sword = PartType.SWORD_BLADE.ordinal();
        assertTrue(menu.m_6366_(PLAYER, StencilTableMenu.CABINET_BUTTON_BASE + sword));
        assertEquals(PartType.SWORD_BLADE, PatternItem.getPartType(cabinet.getInventory().getStackInSlot(0)));
        assertTrue(menu.f_38839_.get(1).m_7993_().m_41619_());
        assertEquals(3, menu.f_38839_.get(0).m_7993_().m_41613_());
        // The linked cabinet and its content reach the client copy with the next tick.
        S.server().tickHost();
        StencilTableMenu client = (StencilTableMenu) client();
        assertTrue(client.hasCabinet());
        assertTrue(client.cabinetHas(PartType.SWORD_BLADE));
        assertFalse(client.cabinetHas(PartType.PICKAXE_HEAD));

        // A full cabinet cannot take the pattern: it goes to the table's own output.
        for (int i = 0; i < PatternCabinetBlockEntity.SLOT_COUNT; i++) {
            ItemStack full = PatternItem.of(PartType.TOOL_ROD);
            full.m_41764_(full.m_41741_());
            cabinet.getInventory().setStackInSlot(i, full);
        }
        assertTrue(menu.m_6366_(PLAYER, StencilTableMenu.CABINET_BUTTON_BASE + sword));
        assertEquals(PartType.SWORD_BLADE, PatternItem.getPartType(menu.f_38839_.get(1).m_7993_()));
        assertEquals(2, menu.f_38839_.get(0).m_7993_().m_41613_());

        // Without a cabinet the same button also fills the output.
        place(cabinetPos, net.minecraft.world.level.block.Blocks.f_50069_);
        assertTrue(menu.m_6366_(PLAYER, StencilTableMenu.CABINET_BUTTON_BASE + sword));
        assertEquals(2, menu.f_38839_.get(1).m_7993_().m_41613_());
        S.server().tickHost();
        assertFalse(client.hasCabinet());
    }
}
