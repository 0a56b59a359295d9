/*
 * Checks the repair kit used by right-clicking in the player's own inventory menu, in both
 * directions: a kit onto gear, and gear onto a stack of kits. All cases use the loader's shared
 * player. window resets the inventory, game mode and cursor before each case, and rightClickOnto
 * then does the pick-up and the right-click. A kit restores a quarter of maximum durability, stops
 * at full, and is spent one per repair outside creative. Undamaged gear and arrows are left alone.
 */
package com.torrarel.repair;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.armor.ArmorPieceType;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModItems;
import com.torrarel.tool.ToolType;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J26 repair kit, right-clicked onto gear (or gear onto it) in the player's inventory window. */
class RepairKitTest {
    /**
     * One player serves every test, so each case must go through window to start from a known
     * state.
     */
    private static final ServerPlayer PLAYER = StandInLoader.start().player();
    private static final TorrarelMaterial STONE = TorrarelMaterial.STONE, IRON = TorrarelMaterial.IRON;

    /** The inventory window with the stacks in main-inventory slots 9, 10 (menu slots 9, 10); the cursor empty. */
    private static AbstractContainerMenu window(ItemStack first, ItemStack second) {
        PLAYER.m_6915_();
        PLAYER.setGameMode(0);
        // Every main slot is emptied first, so leftovers from an earlier case can't be matched or
        // swapped.
        PLAYER.m_150109_().f_35974_.replaceAll(s -> ItemStack.f_41583_);
        PLAYER.m_150109_().f_35974_.set(9, first);
        PLAYER.m_150109_().f_35974_.set(10, second);
        AbstractContainerMenu menu = PLAYER.f_36096_;
        // With an empty cursor, the first click picks up slot 9 instead of placing something.
        menu.m_142503_(ItemStack.f_41583_);
        return menu;
    }

    /** Picks up slot 9 and right-clicks it onto slot 10. */
    private static void rightClickOnto(AbstractContainerMenu menu) {
        // Button 0 picks up the whole stack in slot 9; button 1 then right-clicks it onto slot 10.
        menu.m_150399_(9, 0, ClickType.PICKUP, PLAYER);
        menu.m_150399_(10, 1, ClickType.PICKUP, PLAYER);
    }

    @Test
    void kitRightClickedOntoADamagedToolRestoresAQuarter() {
        ItemStack pick = ToolType.PICKAXE.assemble(IRON, STONE, null);
        int max = pick.m_41776_();
        // Leaves 10 durability. For example, with max 250 the repair is round(62.5) = 63, so the
        // wear drops from 240 to 177.
        pick.m_41721_(max - 10);
        AbstractContainerMenu menu = window(new ItemStack(ModItems.REPAIR_KIT.get(), 2), pick);
        rightClickOnto(menu);
        assertEquals(max - 10 - Math.round(max * 0.25F), pick.m_41773_());
        assertEquals(1, menu.m_142621_().m_41613_(), "one kit used, the rest stays on the cursor");
        // The tool stays the same object in slot 10, so the kit repaired it in place.
        assertSame(pick, PLAYER.m_150109_().f_35974_.get(10));
    }

    @Test
    void gearOntoTheKitRepairsClampsAtFullAndCreativeKeepsTheKit() {
        ItemStack chest = ArmorPieceItem.assemble(ArmorPieceType.CHESTPLATE, IRON, IRON, STONE);
        // A small wear, so a quarter repair would overshoot; the result is clamped at 0.
        chest.m_41721_(3);
        ItemStack kit = new ItemStack(ModItems.REPAIR_KIT.get(), 2);
        AbstractContainerMenu menu = window(chest, kit);
        rightClickOnto(menu);
        ItemStack carried = menu.m_142621_();
        assertInstanceOf(ArmorPieceItem.class, carried.m_41720_(), "the armor stays on the cursor");
        assertEquals(0, carried.m_41773_(), "never past full");
        assertEquals(1, kit.m_41613_());

        ItemStack sword = ToolType.SWORD.assemble(IRON, STONE, null);
        sword.m_41721_(50);
        ItemStack kept = new ItemStack(ModItems.REPAIR_KIT.get());
        menu = window(kept, sword);
        PLAYER.setGameMode(1);
        rightClickOnto(menu);
        PLAYER.setGameMode(0);
        assertTrue(sword.m_41773_() < 50);
        assertEquals(1, menu.m_142621_().m_41613_(), "a creative player keeps the kit");
    }

    @Test
    void undamagedGearAndArrowsAreNotRepaired() {
        ItemStack kit = new ItemStack(ModItems.REPAIR_KIT.get(), 3);
        // Arrows can carry wear too, but the kit refuses them and the click falls back to a plain
        // swap.
        ItemStack arrows = TorrarelArrowItem.assemble(IRON, STONE);
        arrows.m_41721_(1);
        AbstractContainerMenu menu = window(arrows, kit);
        rightClickOnto(menu);
        // Not repaired: the click just swaps the two stacks.
        assertEquals(1, PLAYER.m_150109_().f_35974_.get(10).m_41773_());
        assertEquals(3, menu.m_142621_().m_41613_());

        ItemStack whole = ToolType.SWORD.assemble(IRON, STONE, null);
        menu = window(new ItemStack(ModItems.REPAIR_KIT.get(), 3), whole);
        rightClickOnto(menu);
        // The undamaged sword isn't repaired either; the swap puts it on the cursor and the three
        // kits in slot 10.
        assertEquals(0, menu.m_142621_().m_41773_());
        assertEquals(3, PLAYER.m_150109_().f_35974_.get(10).m_41613_());
    }
}
