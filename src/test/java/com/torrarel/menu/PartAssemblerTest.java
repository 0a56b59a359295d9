/*
 * Drives the part assembler's server menu the way a player would, through slot clicks,
 * shift-clicks and button ids, and checks building, repair and spell removal. Each test opens a
 * fresh assembler one block east of a cleared site at x 2200, each with its own z, so the 9-wide
 * boxes never overlap. The helpers below read slots by menu index and move stacks in from the
 * hotbar. The indices the tests use show the layout: 0 to 2 head, rod and binding, 3 the result, 4
 * and 5 repair target and material, 6 the plate, 7, 12 and 13 the spell target, result and
 * modifier, and player slots from 14.
 */
package com.torrarel.menu;

import static com.torrarel.menu.Bench.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.PartAssemblerBlockEntity;
import com.torrarel.item.PartItem;
import com.torrarel.item.SpellCrystalItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.BuildableTypes;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlocks;
import com.torrarel.spell.Spell;
import com.torrarel.spell.Spells;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J15 build, J17 repair and J18 spell removal at the part assembler. */
class PartAssemblerTest {
    /**
     * Player slots follow the assembler's own fourteen, so hotbar(P, i) is 14 + 27 + i; hotbar
     * slot 8, for instance, is menu slot 49.
     */
    private static final int P = 14; // first player slot

    /**
     * Bench.site clears the box, empties the inventory and resets the player before the block goes
     * down, so each test starts empty-handed.
     */
    private static PartAssemblerMenu openAssembler(int z) {
        BlockPos at = site(2200, z).m_7918_(1, 0, 0);
        place(at, ModBlocks.PART_ASSEMBLER.get());
        return open(at, PartAssemblerMenu.class);
    }

    /**
     * The index is a menu slot index, not a player inventory index.
     */
    private static ItemStack slot(PartAssemblerMenu menu, int i) {
        return menu.f_38839_.get(i).m_7993_();
    }

    /**
     * Overwrites whatever the hotbar slot held, then shift-clicks it, so the stack lands wherever
     * the menu's quick-move routing sends it.
     */
    private static void shiftIn(PartAssemblerMenu menu, int hotbar, ItemStack stack) {
        PLAYER.m_150109_().m_6836_(hotbar, stack);
        menu.m_150399_(hotbar(P, hotbar), 0, ClickType.QUICK_MOVE, PLAYER);
    }

    @Test
    void chosenTypeIsBuiltFromItsPartsAndTakingConsumesThem() {
        PartAssemblerMenu menu = openAssembler(0);
        PartAssemblerBlockEntity be = (PartAssemblerBlockEntity) LEVEL.m_7702_(menu.getBlockPos());
        // Type-selection ids are indices into BuildableTypes.ALL, and the choice is stored on the
        // block entity, not only in the menu.
        assertTrue(menu.m_6366_(PLAYER, BuildableTypes.ALL.indexOf(ToolType.HAMMER)));
        assertSame(ToolType.HAMMER, be.getSelectedType());
        // One server tick carries the selection to the client copy of the menu.
        S.server().tickHost();
        assertSame(ToolType.HAMMER, ((PartAssemblerMenu) client()).getSelectedType());
        // An id equal to the list size is one past the last type and is refused.
        assertFalse(menu.m_6366_(PLAYER, BuildableTypes.ALL.size()));

        // A pickaxe head does not fit a hammer's head slot.
        put(menu, P, 0, PartItem.of(PartType.PICKAXE_HEAD, TorrarelMaterial.FLINT));
        // The refused head stays on the cursor; the next click drops it back into hotbar slot 8 so
        // the cursor is free again.
        assertTrue(slot(menu, 0).m_41619_());
        menu.m_150399_(hotbar(P, 8), 0, ClickType.PICKUP, PLAYER);

        shiftIn(menu, 0, PartItem.of(PartType.HAMMER_HEAD, TorrarelMaterial.FLINT).m_255036_(3));
        shiftIn(menu, 1, PartItem.of(PartType.TOOL_ROD, TorrarelMaterial.WOOD).m_255036_(3));
        shiftIn(menu, 2, PartItem.of(PartType.TOOL_BINDING, TorrarelMaterial.BONE).m_255036_(3));
        // Head, rod and binding alone leave the result slot empty.
        assertTrue(slot(menu, 3).m_41619_(), "no hammer without its plate");

        shiftIn(menu, 3, PartItem.of(PartType.HAMMER_PLATE, TorrarelMaterial.STONE).m_255036_(3));
        ItemStack preview = slot(menu, 3);
        assertSame(ToolType.HAMMER, ToolItem.getToolType(preview));
        assertEquals(TorrarelMaterial.FLINT, ToolItem.getHeadMaterial(preview));
        assertEquals(TorrarelMaterial.STONE, ToolItem.getPlateMaterial(preview));
        assertEquals(TorrarelMaterial.BONE, ToolItem.getBindingMaterial(preview));

        // Taking the result uses one of each part; the next hammer shows at once.
        menu.m_150399_(3, 0, ClickType.PICKUP, PLAYER);
        assertSame(ToolType.HAMMER, ToolItem.getToolType(menu.m_142621_()));
        // Every stack of three, the plate in slot 6 included, drops to two, and the result is
        // rebuilt from what is left.
        for (int i : new int[]{0, 1, 2, 6}) assertEquals(2, slot(menu, i).m_41613_());
        assertFalse(slot(menu, 3).m_41619_());
        // The carried hammer is put down in hotbar slot 5 so the cursor is empty before the
        // shift-click.
        menu.m_150399_(hotbar(P, 5), 0, ClickType.PICKUP, PLAYER);

        // Shift-clicking the result builds every hammer the parts allow.
        menu.m_150399_(3, 0, ClickType.QUICK_MOVE, PLAYER);
        // Two sets of parts were left, so the shift-click makes two hammers; with the one in
        // hotbar slot 5 the inventory holds three.
        for (int i : new int[]{0, 1, 2, 3, 6}) assertTrue(slot(menu, i).m_41619_());
        int hammers = 0;
        for (int i = 0; i < 36; i++)
            if (ToolItem.getToolType(PLAYER.m_150109_().m_8020_(i)) == ToolType.HAMMER) hammers++;
        assertEquals(3, hammers);

        // A plate left from the hammer stays when a pickaxe, which has no plate, is taken.
        shiftIn(menu, 3, PartItem.of(PartType.HAMMER_PLATE, TorrarelMaterial.STONE));
        // The single plate is already in slot 6 when the selection switches to the pickaxe.
        assertTrue(menu.m_6366_(PLAYER, BuildableTypes.ALL.indexOf(ToolType.PICKAXE)));
        shiftIn(menu, 0, PartItem.of(PartType.PICKAXE_HEAD, TorrarelMaterial.FLINT));
        shiftIn(menu, 1, PartItem.of(PartType.TOOL_ROD, TorrarelMaterial.WOOD));
        shiftIn(menu, 2, PartItem.of(PartType.TOOL_BINDING, TorrarelMaterial.BONE));
        menu.m_150399_(3, 0, ClickType.QUICK_MOVE, PLAYER);
        assertTrue(slot(menu, 0).m_41619_());
        // The pickaxe head is used up, but the plate count stays at one.
        assertEquals(1, slot(menu, 6).m_41613_());
    }

    @Test
    void repairButtonUsesOnlyWhatTheDamageNeeds() {
        PartAssemblerMenu menu = openAssembler(20);
        int repair = PartAssemblerMenu.REPAIR_BUTTON_ID;
        assertTrue(menu.m_6366_(PLAYER, repair));
        // With nothing to repair the button still returns true and only sends the player a
        // message.
        assertTrue(PLAYER.receivedMessages().get(PLAYER.receivedMessages().size() - 1).getString().contains("Insert"));

        ItemStack pick = ToolType.PICKAXE.assemble(TorrarelMaterial.FLINT, TorrarelMaterial.WOOD, TorrarelMaterial.BONE);
        int max = pick.m_41776_();
        pick.m_41721_(max - 1);
        shiftIn(menu, 0, pick);
        shiftIn(menu, 1, new ItemStack(Items.f_42594_, 4));
        // The tool goes to slot 4 and the stone to slot 5, both by shift-click.
        assertFalse(slot(menu, 4).m_41619_(), "a tool shift-clicks into the repair target");
        assertEquals(4, slot(menu, 5).m_41613_());
        // Stone is none of this pickaxe's materials.
        assertTrue(menu.m_6366_(PLAYER, repair));
        // Nothing changes: the pickaxe keeps its single point of durability and all four stones
        // stay.
        assertEquals(max - 1, slot(menu, 4).m_41773_());
        assertEquals(4, slot(menu, 5).m_41613_());

        // Shifting the stone back out empties the material slot for the flint.
        menu.m_150399_(5, 0, ClickType.QUICK_MOVE, PLAYER);
        shiftIn(menu, 2, new ItemStack(Items.f_42484_, 64));
        // The damage one flint removes from this tool.
        int per = PartAssemblerBlockEntity.repairPerItem(slot(menu, 4), Items.f_42484_);
        assertTrue(per > 0);
        assertTrue(menu.m_6366_(PLAYER, repair));
        assertEquals(0, slot(menu, 4).m_41773_());
        // Only what the damage needs is used, ceil((max - 1) / per) written as integer division;
        // with max - 1 = 130 and per = 50 that is (130 + 49) / 50 = 3 flint, leaving 61.
        assertEquals(64 - (max - 1 + per - 1) / per, slot(menu, 5).m_41613_());
        int left = slot(menu, 5).m_41613_();
        assertTrue(menu.m_6366_(PLAYER, repair));
        assertEquals(left, slot(menu, 5).m_41613_(), "nothing used on a whole tool");
    }

    @Test
    void removingASpellReturnsItsCrystal() {
        PartAssemblerMenu menu = openAssembler(40);
        ItemStack staff = ToolType.ZAUBERSTAB.assemble(TorrarelMaterial.IRON, TorrarelMaterial.WOOD, TorrarelMaterial.BONE);
        // The staff is placed into slot 7 through Bench.put, which picks it up from hotbar slot 8.
        put(menu, P, 7, staff);
        // Two crystals applied through the modifier slot, each taken from the result.
        for (Spell spell : List.of(Spell.FEUERBALL, Spell.EISSPEER)) {
            shiftIn(menu, 0, SpellCrystalItem.of(spell));
            assertFalse(slot(menu, 13).m_41619_(), "a crystal shift-clicks into the modifier slot");
            // Slot 12 holds the staff with the crystal applied; it is picked up and put back into
            // slot 7, so the next crystal is applied on top of the first.
            menu.m_150399_(12, 0, ClickType.PICKUP, PLAYER);
            menu.m_150399_(7, 0, ClickType.PICKUP, PLAYER);
        }
        assertEquals(List.of(Spell.FEUERBALL, Spell.EISSPEER), Spells.list(slot(menu, 7)));
        assertTrue(slot(menu, 13).m_41619_());

        // The base id removes the spell at index 0, the first one applied, and gives its crystal
        // to the player.
        assertTrue(menu.m_6366_(PLAYER, PartAssemblerMenu.SPELL_REMOVE_BUTTON_ID));
        assertEquals(List.of(Spell.EISSPEER), Spells.list(slot(menu, 7)));
        int crystals = 0;
        for (int i = 0; i < 36; i++)
            if (SpellCrystalItem.getSpell(PLAYER.m_150109_().m_8020_(i)) == Spell.FEUERBALL) crystals++;
        // Exactly one Feuerball crystal is found across the 36 inventory slots.
        assertEquals(1, crystals);
        // No spell at index 1 any more: nothing removed, nothing given.
        assertFalse(menu.m_6366_(PLAYER, PartAssemblerMenu.SPELL_REMOVE_BUTTON_ID + 1));
        assertEquals(List.of(Spell.EISSPEER), Spells.list(slot(menu, 7)));
    }
}
