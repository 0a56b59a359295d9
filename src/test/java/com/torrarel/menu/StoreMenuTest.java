/*
 * Checks that the pattern cabinet and material crate accept only fitting stacks through their
 * menus, that the part builder next to them reads what they hold, and that a store menu closes
 * once it is no longer valid. Each test places blocks at its own site, fills the shared player's
 * hotbar, opens a menu with open and drives it with clicks or button ids. Results are checked on
 * the block entities' inventories and on the server menu. Anything read from the client copy needs
 * a host tick first.
 */
package com.torrarel.menu;

import static com.torrarel.menu.Bench.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.MaterialCrateBlockEntity;
import com.torrarel.block.entity.PatternCabinetBlockEntity;
import com.torrarel.item.PatternItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J19: pattern cabinet and material crate menus (54-slot stores) feeding the part builder's panels. */
class StoreMenuTest {
    /**
     * The store's slot count, handed to hotbar with each hotbar index to address that hotbar slot
     * inside a store menu.
     */
    private static final int PLAYER_SLOTS = StoreMenu.STORE_SLOTS;

    @Test
    void storesFilledThroughTheirMenusShowInThePartBuilder() {
        // The builder sits between the cabinet on +z and the crate on -z, so both are its direct
        // neighbours when its panels look for stores.
        BlockPos builder = site(2300, 0).m_7918_(1, 0, 0);
        BlockPos cabinetPos = builder.m_7918_(0, 0, 1);
        BlockPos cratePos = builder.m_7918_(0, 0, -1);
        place(builder, ModBlocks.PART_BUILDER.get());
        place(cabinetPos, ModBlocks.PATTERN_CABINET.get());
        place(cratePos, ModBlocks.MATERIAL_CRATE.get());

        // Hotbar 0 to 2 hold a hammer head pattern, four sticks and two blank patterns; each is
        // quick-moved in that order.
        PLAYER.m_150109_().m_6836_(0, PatternItem.of(PartType.HAMMER_HEAD));
        PLAYER.m_150109_().m_6836_(1, new ItemStack(Items.f_42398_, 4));
        PLAYER.m_150109_().m_6836_(2, new ItemStack(ModItems.BLANK_PATTERN.get(), 2));
        PatternCabinetMenu cabinet = open(cabinetPos, PatternCabinetMenu.class);
        cabinet.m_150399_(hotbar(PLAYER_SLOTS, 0), 0, ClickType.QUICK_MOVE, PLAYER);
        cabinet.m_150399_(hotbar(PLAYER_SLOTS, 1), 0, ClickType.QUICK_MOVE, PLAYER);
        cabinet.m_150399_(hotbar(PLAYER_SLOTS, 2), 0, ClickType.QUICK_MOVE, PLAYER);
        PatternCabinetBlockEntity cabinetBe = (PatternCabinetBlockEntity) LEVEL.m_7702_(cabinetPos);
        // The pattern fills store slot 0 and the blank pattern slot 1, since the rejected stick
        // takes no slot in between.
        assertEquals(PartType.HAMMER_HEAD, PatternItem.getPartType(cabinetBe.getInventory().getStackInSlot(0)));
        assertSame(ModItems.BLANK_PATTERN.get(), cabinetBe.getInventory().getStackInSlot(1).m_41720_());
        // A stick is no pattern: it stays with the player.
        assertEquals(4, PLAYER.m_150109_().m_8020_(1).m_41613_());
        assertTrue(cabinetBe.getInventory().getStackInSlot(2).m_41619_());
        // The client copy shows the stored patterns after the tick.
        S.server().tickHost();
        assertEquals(PartType.HAMMER_HEAD, PatternItem.getPartType(client().f_38839_.get(0).m_7993_()));

        // Hotbar 3 gets seven bone and hotbar 4 two string before the crate opens; the iron ingot
        // goes into hotbar 5 after opening and is the first stack moved.
        PLAYER.m_150109_().m_6836_(3, new ItemStack(Items.f_42500_, 7));
        PLAYER.m_150109_().m_6836_(4, new ItemStack(Items.f_42401_, 2));
        MaterialCrateMenu crate = open(cratePos, MaterialCrateMenu.class);
        PLAYER.m_150109_().m_6836_(5, new ItemStack(Items.f_42416_, 3));
        crate.m_150399_(hotbar(PLAYER_SLOTS, 5), 0, ClickType.QUICK_MOVE, PLAYER);
        crate.m_150399_(hotbar(PLAYER_SLOTS, 3), 0, ClickType.QUICK_MOVE, PLAYER);
        crate.m_150399_(hotbar(PLAYER_SLOTS, 4), 0, ClickType.QUICK_MOVE, PLAYER);
        // Because the refused ingot takes no slot, the bone lands in slot 0 and the string in slot
        // 1.
        MaterialCrateBlockEntity crateBe = (MaterialCrateBlockEntity) LEVEL.m_7702_(cratePos);
        // Bone is a material, string an assembler extra; an iron ingot is neither.
        assertSame(Items.f_42500_, crateBe.getInventory().getStackInSlot(0).m_41720_());
        assertSame(Items.f_42401_, crateBe.getInventory().getStackInSlot(1).m_41720_());
        // The ingot keeps all 3 of its items.
        assertEquals(3, PLAYER.m_150109_().m_8020_(5).m_41613_());

        // The tick after opening syncs the builder's client copy, so the panel queries below see
        // the stored pattern and 7 bone.
        PartBuilderMenu menu = open(builder, PartBuilderMenu.class);
        S.server().tickHost();
        PartBuilderMenu view = (PartBuilderMenu) client();
        assertTrue(view.hasCabinet());
        assertTrue(view.cabinetHas(PartType.HAMMER_HEAD));
        assertTrue(view.hasCrate());
        assertEquals(7, view.crateCount(TorrarelMaterial.BONE.ordinal()));
        // Taking the hammer head pattern from the panel and bone from the crate crafts a bone head.
        assertTrue(menu.m_6366_(PLAYER, PartBuilderMenu.CABINET_BUTTON_BASE + PartType.HAMMER_HEAD.ordinal()));
        assertTrue(menu.m_6366_(PLAYER, PartBuilderMenu.CRATE_BUTTON_BASE + TorrarelMaterial.BONE.ordinal()));
        assertTrue(menu.m_6366_(PLAYER, 0));
        assertEquals(5, menu.f_38839_.get(1).m_7993_().m_41613_());
    }

    @Test
    void storeShiftsOutToHotbarAndClosesWhenItsBlockGoes() {
        BlockPos cratePos = site(2300, 20).m_7918_(1, 0, 0);
        place(cratePos, ModBlocks.MATERIAL_CRATE.get());
        MaterialCrateBlockEntity crateBe = (MaterialCrateBlockEntity) LEVEL.m_7702_(cratePos);
        // Slot 53 is the last of the 54 store slots.
        crateBe.getInventory().setStackInSlot(53, new ItemStack(Items.f_42484_, 9));
        MaterialCrateMenu crate = open(cratePos, MaterialCrateMenu.class);
        crate.m_150399_(53, 0, ClickType.QUICK_MOVE, PLAYER);
        assertTrue(crateBe.getInventory().getStackInSlot(53).m_41619_());
        assertEquals(9, PLAYER.m_150109_().m_8020_(8).m_41613_(), "last hotbar slot first");
        // Next to the block the crate menu still reports itself valid.
        assertTrue(crate.m_6875_(PLAYER));

        // Too far away, or the block gone: the menu is no longer valid and the tick closes it.
        PLAYER.m_8999_(LEVEL, cratePos.m_123341_() + 9.5, 100, cratePos.m_123343_() + 0.5, 0, 0);
        assertFalse(crate.m_6875_(PLAYER));
        // Moving back within reach first shows that the second failure comes from replacing the
        // crate block.
        PLAYER.m_8999_(LEVEL, cratePos.m_123341_() - 0.5, 100, cratePos.m_123343_() + 0.5, 0, 0);
        place(cratePos, Blocks.f_50069_);
        assertFalse(crate.m_6875_(PLAYER));
        S.server().tickHost();
        // After the tick the player's open menu is no longer the crate menu.
        assertNotSame(crate, PLAYER.f_36096_);
    }
}
