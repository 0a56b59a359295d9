/*
 * Opens each crafting station through Rig.use and drives its screen with real clicks, keys and
 * shift state, then checks the outcome on the server-side menu, block entities and inventory. The
 * tests address hotbar slot k as the menu's own slot count plus 27 plus k, as in 2 + 27, 14 + 27
 * and 54 + 27. Each test clears its own site at x 8050 with a distinct z, and the button positions
 * are rebuilt from the screens' sidebar constants.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.MaterialCrateBlockEntity;
import com.torrarel.block.entity.PartAssemblerBlockEntity;
import com.torrarel.block.entity.PatternCabinetBlockEntity;
import com.torrarel.item.PartItem;
import com.torrarel.item.PatternItem;
import com.torrarel.item.SpellCrystalItem;
import com.torrarel.item.ToolItem;
import com.torrarel.leveling.Engraving;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.menu.PartAssemblerMenu;
import com.torrarel.menu.StencilTableMenu;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;
import com.torrarel.spell.Spell;
import com.torrarel.spell.Spells;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J13-J19: the station screens, clicked as a player would, checked on the server's side. */
class StationScreensTest {

    /**
     * The helper places the stack directly in an inventory slot, then runs one server tick before
     * the caller goes on.
     */
    private static void give(int slot, ItemStack stack) {
        Rig.PLAYER.m_150109_().m_6836_(slot, stack);
        Rig.tick(1);
    }

    /** Opens a stencil table at the site with the blank patterns in the first hotbar slot. */
    private static StencilTableScreen stencil(BlockPos table, int blanks) {
        Rig.place(table, ModBlocks.STENCIL_TABLE.get());
        give(0, new ItemStack(ModItems.BLANK_PATTERN.get(), blanks));
        Rig.use(table);
        return Rig.screen(StencilTableScreen.class);
    }

    @Test
    void stencilScreenGroupTabAndButtonMakeThePattern() {
        StencilTableScreen screen = stencil(Rig.site(8050, 10), 3);
        // The stencil table has two menu slots, so 2 + 27 is hotbar slot 0. A shift-click moves
        // all 3 blanks into menu slot 0.
        Rig.clickSlot(screen, 2 + 27, true);
        assertEquals(3, Rig.PLAYER.f_36096_.f_38839_.get(0).m_7993_().m_41613_());

        int sw = StencilTableMenu.SIDEBAR_WIDTH, n = StencilTableScreen.GROUPS.size();
        // Tabs share the sidebar minus 8 px of margin and 2 px gaps between neighbours; the click
        // below lands 3 px into the second tab.
        int tabW = (sw - 8 - 2 * (n - 1)) / n;
        int x = screen.getGuiLeft(), y = screen.getGuiTop();
        // Weapons tab, then its first button.
        Rig.click(x + 4 + (tabW + 2) + 3, y + 8);
        // Buttons are 18 px wide at a 22 px pitch, and startX centres the grid. For example, a 70
        // px sidebar gives cols = (70 - 22) / 22 + 1 = 3 and startX = (70 - 62) / 2 + 1 = 5.
        int cols = Math.max(1, (sw - 4 - 18) / 22 + 1);
        int startX = (sw - ((cols - 1) * 22 + 18)) / 2 + 1;
        Rig.click(x + startX + 5, y + 41 + 5);
        ItemStack out = Rig.PLAYER.f_36096_.f_38839_.get(1).m_7993_();
        assertEquals(StencilTableScreen.GROUPS.get(1).types().get(0), PatternItem.getPartType(out));
        // Making one pattern uses one blank, so 3 becomes 2.
        assertEquals(2, Rig.PLAYER.f_36096_.f_38839_.get(0).m_7993_().m_41613_());
        Rig.click(x + 6, y + 8); // back to the first group for the next opening
    }

    @Test
    void escapeReturnsTheCarriedStackOnceAndTheServerClosesTheScreenToo() {
        BlockPos table = Rig.site(8050, 130);
        StencilTableScreen screen = stencil(table, 4);
        // A plain click puts all 4 blanks on the cursor, and escape must then hand them back.
        Rig.clickSlot(screen, 2 + 27, false);
        assertEquals(4, Rig.PLAYER.f_36096_.m_142621_().m_41613_());
        assertTrue(screen.m_7933_(256, 0, 0));
        Rig.tick(1);
        assertNull(Rig.MC.f_91080_);
        assertSame(Rig.PLAYER.f_36095_, Rig.PLAYER.f_36096_);
        // Exactly 4 blanks across the 36 inventory slots shows the carried stack came back once,
        // neither lost nor doubled.
        int blanks = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack stack = Rig.PLAYER.m_150109_().m_8020_(i);
            if (stack.m_150930_(ModItems.BLANK_PATTERN.get())) blanks += stack.m_41613_();
        }
        assertEquals(4, blanks);

        // The other way: the player walks away from an assembler, its server menu closes, and the screen with it.
        assembler(table.m_7918_(2, 0, 0));
        // y 109 is the top of the site's 10-high cleared box. The assertion shows that is far
        // enough from the assembler for its screen to close.
        Rig.PLAYER.m_6021_(table.m_123341_() + 0.5, 109, table.m_123343_() + 0.5);
        Rig.tick(1);
        assertNull(Rig.MC.f_91080_);
    }

    @Test
    void partBuilderPullsThePatternFromTheCabinetSideAndBuilds() {
        BlockPos builder = Rig.site(8050, 30);
        Rig.place(builder, ModBlocks.PART_BUILDER.get());
        Rig.place(builder.m_7918_(1, 0, 0), ModBlocks.PATTERN_CABINET.get());
        ((PatternCabinetBlockEntity) Rig.LEVEL.m_7702_(builder.m_7918_(1, 0, 0))).getInventory()
                .setStackInSlot(0, PatternItem.of(PartType.PICKAXE_HEAD));
        give(0, new ItemStack(Items.f_42484_, 5));
        Rig.use(builder);
        PartBuilderScreen screen = Rig.screen(PartBuilderScreen.class);
        // The cabinet side panel left of the window: its "Tools" header, then the pattern strip.
        int side = screen.getGuiLeft() - 84 - 2, top = screen.getGuiTop() + 18;
        Rig.Frame f = Rig.render(screen, side + 10, top + 12 + 8);
        assertEquals(List.of("Pattern: " + PartType.PICKAXE_HEAD.getDisplayName()), f.lastTooltip());
        Rig.click(side + 10, top + 12 + 8);
        var menu = Rig.PLAYER.f_36096_;
        assertEquals(PartType.PICKAXE_HEAD, PatternItem.getPartType(menu.f_38839_.get(0).m_7993_()));

        // The part builder has three menu slots, so 3 + 27 is hotbar slot 0. A shift-click moves
        // all five items into the material slot.
        Rig.clickSlot(screen, 3 + 27, true);
        Rig.tick(1);
        assertTrue(Rig.render(screen, 0, 0).text.contains("enough for 2"));
        // The build button.
        Rig.click(screen.getGuiLeft() + 66, screen.getGuiTop() + 43);
        ItemStack part = menu.f_38839_.get(2).m_7993_();
        assertEquals(PartType.PICKAXE_HEAD, PartItem.getPartType(part));
        assertEquals(TorrarelMaterial.FLINT, PartItem.getMaterial(part));
        // Five items were "enough for 2", so one build costs 2 and leaves 5 - 2 = 3.
        assertEquals(3, menu.f_38839_.get(1).m_7993_().m_41613_());
    }

    /** Opens a part assembler at the site; the sidebar geometry of the screen. */
    private static PartAssemblerScreen assembler(BlockPos at) {
        Rig.place(at, ModBlocks.PART_ASSEMBLER.get());
        Rig.use(at);
        return Rig.screen(PartAssemblerScreen.class);
    }

    /**
     * The method returns the centre, +8 px, of button k in a row-major grid with a 22 px pitch
     * starting at y 41. With 3 columns, k = 1 is column 1 of row 0.
     */
    private static int[] sideButton(PartAssemblerScreen screen, int k) {
        int sw = PartAssemblerMenu.SIDEBAR_WIDTH;
        int cols = Math.max(1, (sw - 4 - 18) / 22 + 1);
        int startX = (sw - ((cols - 1) * 22 + 18)) / 2 + 1;
        return new int[]{screen.getGuiLeft() + startX + (k % cols) * 22 + 8, screen.getGuiTop() + 41 + (k / cols) * 22 + 8};
    }

    /** Picks the stack up from the player's hotbar slot and puts it in the menu slot. */
    private static void move(PartAssemblerScreen screen, int hotbar, int slot) {
        // The assembler's hotbar starts at 14 + 27. The first click picks the stack up, and the
        // second drops it into the menu slot.
        Rig.clickSlot(screen, 14 + 27 + hotbar, false);
        Rig.clickSlot(screen, slot, false);
    }

    @Test
    void assemblerSidebarSelectsTheTypeAndTheBuiltToolIsTaken() {
        BlockPos at = Rig.site(8050, 50);
        PartAssemblerScreen screen = assembler(at);
        PartAssemblerBlockEntity be = (PartAssemblerBlockEntity) Rig.LEVEL.m_7702_(at);
        // Five tabs share the sidebar minus 8 px of margin and four 2 px gaps, 8 px in all.
        int sw = PartAssemblerMenu.SIDEBAR_WIDTH, tabW = (sw - 8 - 8) / 5;
        // Tools tab (a click on it when open falls through harmlessly), then its second type.
        Rig.click(screen.getGuiLeft() + 6, screen.getGuiTop() + 8);
        int[] b = sideButton(screen, 1);
        assertEquals(List.of("Shovel"), Rig.render(screen, b[0], b[1]).lastTooltip());
        Rig.click(b[0], b[1]);
        assertEquals(ToolType.SHOVEL, be.getSelectedType());
        // Another tab only changes the view.
        Rig.click(screen.getGuiLeft() + 4 + (tabW + 2) + 3, screen.getGuiTop() + 8);
        assertEquals(ToolType.SHOVEL, be.getSelectedType());
        Rig.click(screen.getGuiLeft() + 6, screen.getGuiTop() + 8);

        give(0, PartItem.of(PartType.SHOVEL_HEAD, TorrarelMaterial.IRON));
        give(1, PartItem.of(PartType.TOOL_ROD, TorrarelMaterial.WOOD));
        give(2, PartItem.of(PartType.TOOL_BINDING, TorrarelMaterial.IRON));
        move(screen, 0, 0);
        move(screen, 1, 1);
        move(screen, 2, 2);
        // A shift-click on output slot 3 takes the tool, which lands in inventory index 8 and uses
        // up the head in slot 0.
        Rig.clickSlot(screen, 3, true);
        ItemStack tool = Rig.PLAYER.m_150109_().m_8020_(8);
        assertEquals(ToolType.SHOVEL, ToolItem.getToolType(tool));
        assertEquals(TorrarelMaterial.IRON, ToolItem.getHeadMaterial(tool));
        assertTrue(Rig.PLAYER.f_36096_.f_38839_.get(0).m_7993_().m_41619_());
    }

    @Test
    void engravingBoxTypedOnTheScreenEngravesTheModifiedTool() {
        BlockPos at = Rig.site(8050, 70);
        PartAssemblerScreen screen = assembler(at);
        give(0, ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.IRON, TorrarelMaterial.WOOD, TorrarelMaterial.IRON));
        give(1, new ItemStack(Items.f_42492_));
        // The tool goes to slot 7 and the other item to slot 13. After one tick the engraving
        // box's flag must be true before it is clicked and typed into.
        move(screen, 0, 7);
        move(screen, 1, 13);
        Rig.tick(1);
        var box = (net.minecraft.client.gui.components.EditBox) Rig.field(screen, "engraveBox");
        assertTrue(box.f_93624_);
        Rig.click(box.m_252754_() + 3, box.m_252907_() + 3);
        for (char ch : "Ka".toCharArray()) screen.m_5534_(ch, 0);
        ItemStack result = Rig.PLAYER.f_36096_.f_38839_.get(12).m_7993_();
        assertNotNull(Engraving.line(result));
        assertTrue(Engraving.line(result).getString().contains("Ka"), Engraving.line(result).getString());
        // Escape closes the server's menu, which clears the text.
        screen.m_7933_(256, 0, 0);
        assertEquals("", Rig.field(Rig.LEVEL.m_7702_(at), "engraveText"));
    }

    @Test
    void repairButtonRepairsAndSpellCrossReturnsTheCrystal() {
        BlockPos at = Rig.site(8050, 90);
        PartAssemblerScreen screen = assembler(at);
        ItemStack worn = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.IRON, TorrarelMaterial.WOOD, TorrarelMaterial.IRON);
        // The stack is set to 40, and the check below wants a smaller damage value after the
        // repair button is pressed.
        worn.m_41721_(40);
        give(0, worn);
        give(1, new ItemStack(Items.f_42416_, 4));
        move(screen, 0, 4);
        move(screen, 1, 5);
        Rig.Frame f = Rig.render(screen, 0, 0);
        int x = screen.getGuiLeft(), y = screen.getGuiTop();
        // The repair button moves down by the screen's current panel offset, so the click adds it
        // to the button's Y.
        int delta = Rig.field(screen, "repairPanelYDelta");
        Rig.click(x + PartAssemblerMenu.REPAIR_BUTTON_X + 20, y + PartAssemblerMenu.REPAIR_BUTTON_Y + delta + 5);
        ItemStack repaired = Rig.PLAYER.f_36096_.f_38839_.get(4).m_7993_();
        assertTrue(repaired.m_41773_() < 40, "damage " + repaired.m_41773_());
        assertTrue(Rig.PLAYER.f_36096_.f_38839_.get(5).m_7993_().m_41613_() < 4);

        ItemStack staff = ToolItem.assemble(ToolType.ZAUBERSTAB, TorrarelMaterial.NETHERITE, TorrarelMaterial.WOOD, TorrarelMaterial.WOOD);
        // The two spells are applied in order 0 then 1. The screen should show 2 of the staff's
        // slots in use.
        staff = Spells.apply(staff, ItemStack.f_41583_, Spell.values()[0]).stack();
        staff = Spells.apply(staff, ItemStack.f_41583_, Spell.values()[1]).stack();
        give(2, staff);
        move(screen, 2, 7);
        f = Rig.render(screen, 0, 0);
        assertTrue(f.text.contains("Spells on staff (2/" + Spells.slots(staff) + ")"));
        List<?> crosses = Rig.field(screen, "spellRemoveButtons");
        Object second = crosses.get(1);
        // The second cross belongs to spell 1. Its record's x and y components give the click
        // point, 3 px inside.
        Rig.click(Rig.rec(second, "x") + 3, Rig.rec(second, "y") + 3);
        assertEquals(List.of(Spell.values()[0]), Spells.list(Rig.PLAYER.f_36096_.f_38839_.get(7).m_7993_()));
        boolean crystal = false;
        for (int i = 0; i < 36; i++)
            crystal |= ItemStack.m_150942_(Rig.PLAYER.m_150109_().m_8020_(i), SpellCrystalItem.of(Spell.values()[1]));
        assertTrue(crystal);
    }

    @Test
    void cabinetAndCrateScreensStoreWhatIsClickedIn() {
        BlockPos cabinetPos = Rig.site(8050, 110);
        Rig.place(cabinetPos, ModBlocks.PATTERN_CABINET.get());
        give(0, PatternItem.of(PartType.SWORD_BLADE));
        Rig.use(cabinetPos);
        PatternCabinetScreen cabinet = Rig.screen(PatternCabinetScreen.class);
        // The cabinet has 54 menu slots, so 54 + 27 is hotbar slot 0.
        Rig.clickSlot(cabinet, 54 + 27, true);
        PatternCabinetBlockEntity cab = (PatternCabinetBlockEntity) Rig.LEVEL.m_7702_(cabinetPos);
        assertEquals(PartType.SWORD_BLADE, PatternItem.getPartType(cab.getInventory().getStackInSlot(0)));
        var slot0 = cabinet.m_6262_().f_38839_.get(0);
        Rig.Frame f = Rig.render(cabinet, cabinet.getGuiLeft() + slot0.f_40220_ + 4, cabinet.getGuiTop() + slot0.f_40221_ + 4);
        assertFalse(f.lastTooltip().isEmpty());

        BlockPos cratePos = cabinetPos.m_7918_(2, 0, 0);
        Rig.place(cratePos, ModBlocks.MATERIAL_CRATE.get());
        give(1, new ItemStack(Items.f_42484_, 7));
        Rig.use(cratePos);
        MaterialCrateScreen crate = Rig.screen(MaterialCrateScreen.class);
        // 54 + 27 + 1 is hotbar slot 1. The second click drops all 7 items into crate slot 5 and
        // leaves that hotbar slot empty.
        Rig.clickSlot(crate, 54 + 27 + 1, false);
        Rig.clickSlot(crate, 5, false);
        MaterialCrateBlockEntity box = (MaterialCrateBlockEntity) Rig.LEVEL.m_7702_(cratePos);
        assertEquals(7, box.getInventory().getStackInSlot(5).m_41613_());
        assertTrue(Rig.PLAYER.m_150109_().m_8020_(1).m_41619_());
    }
}
