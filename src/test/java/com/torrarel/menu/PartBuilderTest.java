/*
 * Runs the part builder's server menu through shift-clicks and button ids, and checks what it
 * crafts and how its cabinet and crate panels reach neighbouring storage. Each test clears a site
 * at x 2100 with its own z, places the builder and loads its pattern and material slots through
 * openBuilder. Button 0 crafts once, while ids from CABINET_BUTTON_BASE and CRATE_BUTTON_BASE swap
 * in a stored pattern or pull a material by ordinal. Panel state is read from the client copy of
 * the menu, which changes only after a server tick, so each such check follows tickHost.
 */
package com.torrarel.menu;

import static com.torrarel.menu.Bench.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.MaterialCrateBlockEntity;
import com.torrarel.block.entity.PatternCabinetBlockEntity;
import com.torrarel.item.CastItem;
import com.torrarel.item.PartItem;
import com.torrarel.item.PatternItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartType;
import com.torrarel.ranged.ArrowSpecial;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.items.ItemStackHandler;

import org.junit.jupiter.api.Test;

/** J14: part builder crafts parts, casts and arrow-special parts; its cabinet and crate panels. */
class PartBuilderTest {

    /**
     * Sets the pattern into hotbar slot 0 and the material into hotbar slot 1 before opening, then
     * shift-clicks each one in. The builder has three slots of its own (pattern 0, material 1,
     * output 2), so player slots start at 3 and hotbar(3, 0) is 3 + 27 + 0 = 30. An empty stack is
     * not shift-clicked, so a test can open the builder with nothing loaded.
     */
    private static PartBuilderMenu openBuilder(BlockPos at, ItemStack pattern, ItemStack material) {
        place(at, ModBlocks.PART_BUILDER.get());
        PLAYER.m_150109_().m_6836_(0, pattern);
        PLAYER.m_150109_().m_6836_(1, material);
        PartBuilderMenu menu = open(at, PartBuilderMenu.class);
        if (!pattern.m_41619_()) menu.m_150399_(hotbar(3, 0), 0, ClickType.QUICK_MOVE, PLAYER);
        if (!material.m_41619_()) menu.m_150399_(hotbar(3, 1), 0, ClickType.QUICK_MOVE, PLAYER);
        return menu;
    }

    /**
     * The index is a menu slot index, as in the other menu tests.
     */
    private static ItemStack slot(PartBuilderMenu menu, int i) {
        return menu.f_38839_.get(i).m_7993_();
    }

    @Test
    void patternAndMaterialMakeAPart() {
        BlockPos at = site(2100, 0).m_7918_(1, 0, 0);
        PartBuilderMenu menu = openBuilder(at, PatternItem.of(PartType.PICKAXE_HEAD), new ItemStack(Items.f_42484_, 5));
        assertEquals(PartType.PICKAXE_HEAD, PatternItem.getPartType(slot(menu, 0)));
        assertEquals(5, slot(menu, 1).m_41613_());

        // Each press makes one head: five flint at two per head leave one after two presses.
        assertTrue(menu.m_6366_(PLAYER, 0));
        assertTrue(menu.m_6366_(PLAYER, 0));
        ItemStack result = slot(menu, 2);
        assertEquals(PartType.PICKAXE_HEAD, PartItem.getPartType(result));
        assertEquals(TorrarelMaterial.FLINT, PartItem.getMaterial(result));
        assertEquals(2, result.m_41613_());
        assertEquals(1, slot(menu, 1).m_41613_(), "a main part costs two");
        // One flint left is not enough for a head: nothing changes.
        assertFalse(menu.m_6366_(PLAYER, 0));
        assertEquals(1, slot(menu, 1).m_41613_());
        assertEquals(2, slot(menu, 2).m_41613_());
        // The pattern is kept.
        assertEquals(PartType.PICKAXE_HEAD, PatternItem.getPartType(slot(menu, 0)));
    }

    @Test
    void sandMakesCastsAndSpecialsNeedTheirPattern() {
        BlockPos at = site(2100, 20).m_7918_(1, 0, 0);
        // Two sand under a sword blade pattern; sand makes a cast of the pattern's part rather
        // than a part.
        PartBuilderMenu menu = openBuilder(at, PatternItem.of(PartType.SWORD_BLADE), new ItemStack(Items.f_41830_, 2));
        assertTrue(menu.m_6366_(PLAYER, 0));
        ItemStack cast = slot(menu, 2);
        assertSame(ModItems.SAND_CAST.get(), cast.m_41720_());
        assertEquals(PartType.SWORD_BLADE, CastItem.getPartType(cast));
        assertEquals(1, slot(menu, 1).m_41613_(), "a cast costs one sand");

        // A different product cannot stack onto the cast in the output.
        menu.f_38839_.get(0).m_5852_(PatternItem.of(PartType.ARROW_SHAFT));
        // Setting slot stacks directly skips quick-move routing, so the next press sees a shaft
        // pattern and three TNT with the cast still in the output.
        menu.f_38839_.get(1).m_5852_(new ItemStack(Items.f_41996_, 3));
        assertFalse(menu.m_6366_(PLAYER, 0));
        // Clearing the output lets the TNT shaft be crafted.
        menu.f_38839_.get(2).m_5852_(ItemStack.f_41583_);

        // TNT is a shaft special: it makes a netherrack shaft tagged with the special, one TNT each.
        assertTrue(menu.m_6366_(PLAYER, 0));
        ItemStack shaft = slot(menu, 2);
        assertEquals(PartType.ARROW_SHAFT, PartItem.getPartType(shaft));
        assertEquals(TorrarelMaterial.NETHERRACK, PartItem.getMaterial(shaft));
        assertEquals(ArrowSpecial.TNT, ArrowSpecial.ofPart(shaft));
        // Three TNT minus one for the shaft.
        assertEquals(2, slot(menu, 1).m_41613_());
        // ...but not under an arrow head pattern.
        menu.f_38839_.get(2).m_5852_(ItemStack.f_41583_);
        menu.f_38839_.get(0).m_5852_(PatternItem.of(PartType.ARROW_HEAD));
        // Under an arrow head pattern the TNT is refused and none is used.
        assertFalse(menu.m_6366_(PLAYER, 0));
        assertEquals(2, slot(menu, 1).m_41613_());
    }

    @Test
    void cabinetPanelShowsAndSwapsPatterns() {
        BlockPos at = site(2100, 40).m_7918_(1, 0, 0);
        BlockPos cabinetPos = at.m_7918_(0, 0, 1);
        place(cabinetPos, ModBlocks.PATTERN_CABINET.get());
        ItemStackHandler cabinet = ((PatternCabinetBlockEntity) LEVEL.m_7702_(cabinetPos)).getInventory();
        // The cabinet holds only a sword blade pattern, in slot 0, before the menu opens.
        cabinet.setStackInSlot(0, PatternItem.of(PartType.SWORD_BLADE));
        PartBuilderMenu menu = openBuilder(at, PatternItem.of(PartType.PICKAXE_HEAD), ItemStack.f_41583_);

        // Until this tick the client copy has not received the cabinet state.
        S.server().tickHost();
        PartBuilderMenu client = (PartBuilderMenu) client();
        assertTrue(client.hasCabinet());
        assertTrue(client.cabinetHas(PartType.SWORD_BLADE));
        assertFalse(client.cabinetHas(PartType.PICKAXE_HEAD));

        // Cabinet ids are CABINET_BUTTON_BASE plus the part type's ordinal.
        int sword = PartBuilderMenu.CABINET_BUTTON_BASE + PartType.SWORD_BLADE.ordinal();
        assertTrue(menu.m_6366_(PLAYER, sword));
        assertEquals(PartType.SWORD_BLADE, PatternItem.getPartType(slot(menu, 0)));
        // The pattern it replaced went into the cabinet.
        assertEquals(PartType.PICKAXE_HEAD, PatternItem.getPartType(cabinet.getStackInSlot(0)));
        // Asking again for what the slot holds, or for a pattern the cabinet lacks, does nothing.
        assertFalse(menu.m_6366_(PLAYER, sword));
        // The cabinet holds no bow limb pattern, so this id is refused as well.
        assertFalse(menu.m_6366_(PLAYER, PartBuilderMenu.CABINET_BUTTON_BASE + PartType.BOW_LIMB.ordinal()));
        assertEquals(PartType.SWORD_BLADE, PatternItem.getPartType(slot(menu, 0)));

        // After the next tick the client copy shows the swap.
        S.server().tickHost();
        assertTrue(client.cabinetHas(PartType.PICKAXE_HEAD));
        assertFalse(client.cabinetHas(PartType.SWORD_BLADE));
    }

    @Test
    void panelsReachStoresThroughStationsOnly() {
        // The builder sits two blocks west of the site centre, so the chain to the east and the
        // stone and second cabinet to the west all fit inside the cleared 9x9 box.
        BlockPos at = site(2100, 80).m_7918_(-2, 0, 0);
        // builder - stencil table - crate - cabinet in a row; a second cabinet behind a stone block.
        place(at.m_7918_(1, 0, 0), ModBlocks.STENCIL_TABLE.get());
        place(at.m_7918_(2, 0, 0), ModBlocks.MATERIAL_CRATE.get());
        place(at.m_7918_(3, 0, 0), ModBlocks.PATTERN_CABINET.get());
        place(at.m_7918_(-1, 0, 0), net.minecraft.world.level.block.Blocks.f_50069_);
        place(at.m_7918_(-2, 0, 0), ModBlocks.PATTERN_CABINET.get());
        ((PatternCabinetBlockEntity) LEVEL.m_7702_(at.m_7918_(3, 0, 0))).getInventory()
                .setStackInSlot(0, PatternItem.of(PartType.BOW_LIMB));
        ((PatternCabinetBlockEntity) LEVEL.m_7702_(at.m_7918_(-2, 0, 0))).getInventory()
                .setStackInSlot(0, PatternItem.of(PartType.ARROW_HEAD));
        ((MaterialCrateBlockEntity) LEVEL.m_7702_(at.m_7918_(2, 0, 0))).getInventory()
                .setStackInSlot(0, new ItemStack(Items.f_42500_, 3));
        // Both stacks are empty, so nothing is shift-clicked; only the panels are under test.
        openBuilder(at, ItemStack.f_41583_, ItemStack.f_41583_);

        S.server().tickHost();
        PartBuilderMenu client = (PartBuilderMenu) client();
        // The bow limb cabinet is three blocks east, joined to the builder through the stencil
        // table and the crate.
        assertTrue(client.cabinetHas(PartType.BOW_LIMB));
        assertFalse(client.cabinetHas(PartType.ARROW_HEAD), "a stone block breaks the link");
        // The three bone count under the bone material's ordinal.
        assertEquals(3, client.crateCount(TorrarelMaterial.BONE.ordinal()));
    }

    @Test
    void cratePanelCountsPullsAndRefills() {
        BlockPos at = site(2100, 60).m_7918_(1, 0, 0);
        BlockPos cratePos = at.m_7918_(0, 0, 1);
        place(cratePos, ModBlocks.MATERIAL_CRATE.get());
        ItemStackHandler crate = ((MaterialCrateBlockEntity) LEVEL.m_7702_(cratePos)).getInventory();
        crate.setStackInSlot(0, new ItemStack(Items.f_42484_, 10));
        crate.setStackInSlot(1, new ItemStack(Items.f_42594_, 5));
        // One cobblestone in the material slot, fewer than the two a head needs.
        PartBuilderMenu menu = openBuilder(at, PatternItem.of(PartType.PICKAXE_HEAD), new ItemStack(Items.f_42594_, 1));

        S.server().tickHost();
        PartBuilderMenu client = (PartBuilderMenu) client();
        assertTrue(client.hasCrate());
        // Crate counts are indexed by material ordinal: ten flint and five stone.
        assertEquals(10, client.crateCount(TorrarelMaterial.FLINT.ordinal()));
        assertEquals(5, client.crateCount(TorrarelMaterial.STONE.ordinal()));

        // Crafting with one cobblestone first tops the slot up from the crate.
        assertTrue(menu.m_6366_(PLAYER, 0));
        assertEquals(TorrarelMaterial.STONE, PartItem.getMaterial(slot(menu, 2)));
        assertEquals(4, slot(menu, 1).m_41613_(), "1 + 5 from the crate - 2");
        // All five stone were pulled, so crate slot 1 is empty.
        assertTrue(crate.getStackInSlot(1).m_41619_());

        // Pulling flint swaps the cobblestone back into the crate.
        assertTrue(menu.m_6366_(PLAYER, PartBuilderMenu.CRATE_BUTTON_BASE + TorrarelMaterial.FLINT.ordinal()));
        // The pull takes all ten flint and returns the four cobblestone to the crate, so a count
        // over every crate slot finds four.
        assertSame(Items.f_42484_, slot(menu, 1).m_41720_());
        assertEquals(10, slot(menu, 1).m_41613_());
        int cobble = 0;
        for (int i = 0; i < crate.getSlots(); i++)
            if (crate.getStackInSlot(i).m_41720_() == Items.f_42594_) cobble += crate.getStackInSlot(i).m_41613_();
        assertEquals(4, cobble);
        // A key with nothing in the crates, or past the tracked keys, pulls nothing.
        assertFalse(menu.m_6366_(PLAYER, PartBuilderMenu.CRATE_BUTTON_BASE + TorrarelMaterial.BONE.ordinal()));
        // KEY_COUNT is one past the last tracked key.
        assertFalse(menu.m_6366_(PLAYER, PartBuilderMenu.CRATE_BUTTON_BASE + MaterialCrateBlockEntity.KEY_COUNT));

        S.server().tickHost();
        // Once the tick has passed, the client copy shows the crate after the swap.
        assertEquals(0, client.crateCount(TorrarelMaterial.FLINT.ordinal()));
        assertEquals(4, client.crateCount(TorrarelMaterial.STONE.ordinal()));

        // An emptied material slot is refilled with the material of the last craft.
        menu.m_150399_(2, 0, ClickType.QUICK_MOVE, PLAYER);
        // With the stone heads shifted out of the output, this craft uses flint, 10 down to 8, and
        // makes flint the last crafted material.
        assertTrue(menu.m_6366_(PLAYER, 0));
        menu.m_150399_(1, 0, ClickType.QUICK_MOVE, PLAYER);
        // The eight flint are shifted out, leaving the material slot empty.
        assertTrue(slot(menu, 1).m_41619_());
        // Three flint go into crate slot 5, away from the slots used so far.
        crate.setStackInSlot(5, new ItemStack(Items.f_42484_, 3));
        assertTrue(menu.m_6366_(PLAYER, 0));
        // The refill takes all three from the crate and the craft uses two, leaving one.
        assertEquals(1, slot(menu, 1).m_41613_());
        assertSame(Items.f_42484_, slot(menu, 1).m_41720_());
        assertTrue(crate.getStackInSlot(5).m_41619_());
    }
}
