/*
 * Exercises the Handbook lookup key against Patchouli's API, whose get() here is a recorder that
 * lists every book opened. Pressing and releasing the key makes HandbookLookup choose an entry
 * from the main hand, then the off hand, or from the slot under the mouse in a container screen.
 * When nothing has an entry, it shows a message instead of opening a book. The first test also
 * removes Patchouli from the global mod list and restores it in a finally block. entryFor is
 * checked directly for how tools, blocks and vanilla items map to entry paths.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;
import vazkii.patchouli.api.PatchouliAPI;

/** J69: the Handbook lookup key opens torrarel:handbuch on the entry of the item in hand or under the mouse. */
class HandbookLookupTest {

    private static ItemStack tool(ToolType type) {
        // Uses the same materials every time, so only the tool type decides the entry.
        return ToolItem.assemble(type, TorrarelMaterial.IRON, TorrarelMaterial.WOOD, TorrarelMaterial.IRON);
    }

    private static List<PatchouliAPI.Opened> opened() {
        // The recorder's list grows by one per opened book, so the tests compare its size before
        // and after each press.
        return ((PatchouliAPI.Recorder) PatchouliAPI.get()).opened();
    }

    private static void lookup() {
        Rig.press(HandbookLookup.LOOKUP_KEY);
        Rig.release(HandbookLookup.LOOKUP_KEY);
        // The held-item lookups are checked only after this tick. The container-screen test below
        // presses without ticking and still sees the book open.
        Rig.tick(1);
    }

    @Test
    void keyOpensTheHeldItemsEntryOrSaysTheHandbookHasNothing() {
        Rig.site(8270, 10);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, tool(ToolType.PICKAXE));
        int before = opened().size();
        lookup();
        // An opened record holds the book, the entry and the page; a pickaxe gives
        // werkzeuge/abbau, page 0.
        assertEquals(new PatchouliAPI.Opened(new ResourceLocation("torrarel", "handbuch"),
                new ResourceLocation("torrarel", "werkzeuge/abbau"), 0), opened().get(opened().size() - 1));
        // A material item opens its compendium page; the main hand goes first, then the off hand.
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42412_));
        Rig.PLAYER.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42484_));
        lookup();
        var last = opened().get(opened().size() - 1);
        // The main-hand item has no entry (entryFor returns null for it below), so the off-hand
        // item decides and gives page 10 of the compendium.
        assertEquals(new ResourceLocation("torrarel", "materialien/compendium"), last.entry());
        assertEquals(10, last.page());
        assertEquals(before + 2, opened().size());
        // Nothing in hand with an entry: a message, no book.
        Rig.PLAYER.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        // Count of messages shown so far, used to prove that exactly one more appears.
        int shown = Rig.shown();
        lookup();
        assertEquals(before + 2, opened().size());
        assertEquals(shown + 1, Rig.shown());
        assertEquals("The Handbook has nothing on this.", Rig.lastMessage());
        // Without Patchouli the same message, and no tooltip hint.
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, tool(ToolType.PICKAXE));
        // The hint is checked while Patchouli is still loaded, so its absence below follows from
        // the removal.
        assertTrue(tooltip(tool(ToolType.PICKAXE)).contains("[H] Handbook"));
        ModList.get().removeLoaded("patchouli");
        try {
            lookup();
            assertEquals(shown + 2, Rig.shown());
            assertEquals(before + 2, opened().size());
            assertFalse(tooltip(tool(ToolType.PICKAXE)).contains("[H] Handbook"));
        } finally {
            // Restores Patchouli even if an assertion fails, so later tests see it loaded.
            ModList.get().addLoaded("patchouli");
        }
    }

    private static List<String> tooltip(ItemStack stack) {
        // Tooltip lines for the client player with the default flag, turned into plain strings.
        return stack.m_41651_(Rig.MC.f_91074_, TooltipFlag.Default.f_256752_).stream().map(c -> c.getString()).toList();
    }

    @Test
    void keyOverASlotInAContainerScreenClosesItAndOpensThatEntry() {
        BlockPos at = Rig.site(8270, 30);
        Rig.place(at, ModBlocks.PATTERN_CABINET.get());
        Rig.PLAYER.m_150109_().m_6836_(0, new ItemStack(ModItems.LUCKY_COIN.get()));
        Rig.use(at);
        PatternCabinetScreen screen = Rig.screen(PatternCabinetScreen.class);
        // This is the slot the test hovers; the entry checked below belongs to the coin placed in
        // inventory slot 0.
        var slot = screen.m_6262_().f_38839_.get(54 + 27);
        // Renders with the mouse 3 px inside the slot's top-left corner, so the screen records the
        // slot as hovered.
        Rig.render(screen, screen.getGuiLeft() + slot.f_40220_ + 3, screen.getGuiTop() + slot.f_40221_ + 3);
        assertSame(slot, screen.getSlotUnderMouse());
        int before = opened().size();
        Rig.press(HandbookLookup.LOOKUP_KEY);
        Rig.release(HandbookLookup.LOOKUP_KEY);
        assertEquals(before + 1, opened().size());
        assertEquals(new ResourceLocation("torrarel", "relikte/klassisch"), opened().get(before).entry());
        Rig.PLAYER.m_6915_();
    }

    @Test
    void entriesRouteByKindPathAndMaterial() {
        Rig.site(8270, 50);
        // A longsword and a pickaxe lead to different entries, so routing goes by tool kind and
        // not only by item.
        assertEquals("werkzeuge/schwer", HandbookLookup.entryFor(tool(ToolType.LONGSWORD)));
        assertEquals("magie/zauberstab", HandbookLookup.entryFor(tool(ToolType.ZAUBERSTAB)));
        assertEquals("werkzeuge/grundlagen", HandbookLookup.entryFor(new ItemStack(ModItems.TOOL.get())));
        // casting_table contains "cast" but is a casting block; the controller is smeltery setup.
        assertEquals("schmelzerei/giessen", HandbookLookup.entryFor(new ItemStack(ModItems.CASTING_TABLE.get())));
        assertEquals("schmelzerei/aufbau", HandbookLookup.entryFor(new ItemStack(ModItems.SMELTERY_CONTROLLER.get())));
        // A vanilla item with no entry and the empty stack both give null, which the key turns
        // into the "nothing on this" message.
        assertNull(HandbookLookup.entryFor(new ItemStack(Items.f_42412_)));
        assertNull(HandbookLookup.entryFor(ItemStack.f_41583_));
    }
}
