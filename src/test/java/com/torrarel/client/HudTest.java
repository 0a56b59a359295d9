/*
 * Renders the Forge in-game HUD into a recording Frame and checks the mod's overlays on it, plus
 * two client effects driven by ticks. hud() draws one frame at partial tick 0 and returns the
 * text, item icons and tinted blits it recorded. The tests cover the arrow count badge of a held
 * bow, the selected spell index of a staff, extra shield icons for armor above twenty, the
 * durability warning messages, and the narrowing view while a bow is drawn. Each test works at its
 * own site and undoes the player state it changes, such as the armor modifier and the use button.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.item.ToolItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.ranged.ArrowSelection;
import com.torrarel.ranged.ClientArrowSelection;
import com.torrarel.spell.Spell;
import com.torrarel.spell.Spells;
import com.torrarel.tool.ToolType;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.gui.overlay.ForgeGui;

import org.junit.jupiter.api.Test;

/** J67: the HUD pieces: arrow badge, spell badge, armor bar, durability warning and the bow's zoom. */
class HudTest {

    private static Rig.Frame hud() {
        Rig.Frame f = new Rig.Frame();
        ((ForgeGui) Rig.MC.f_91065_).render(f, 0f);
        return f;
    }

    @Test
    void arrowBadgeCountsTheNextArrowAndFlagsAMissingSelection() {
        Rig.site(8230, 10);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, TorrarelBowItem.assemble(TorrarelMaterial.WOOD, TorrarelMaterial.WOOD));
        Rig.PLAYER.m_150109_().m_6836_(4, new ItemStack(Items.f_42412_, 12));
        Rig.PLAYER.m_150109_().m_6836_(5, new ItemStack(Items.f_42412_, 5));
        // An empty stack means that no arrow kind is selected.
        ClientArrowSelection.set(ItemStack.f_41583_);
        Rig.Frame f = hud();
        // The 12 + 5 arrows in two slots are summed to 17, and no "!" appears because no missing
        // kind is selected.
        assertTrue(f.text.contains("17"), f.text.toString());
        assertFalse(f.text.contains("!"));
        // The badge icon is the arrow item that would fire next.
        assertSame(Items.f_42412_, f.items.get(0).m_41720_());
        // Selected: an arrow kind that is not on the player. The vanilla arrows fire instead, flagged.
        ClientArrowSelection.set(TorrarelArrowItem.assemble(TorrarelMaterial.IRON, TorrarelMaterial.WOOD));
        assertTrue(hud().text.contains("!"));
        ClientArrowSelection.set(ItemStack.f_41583_);
        // No launcher in hand: no badge.
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertTrue(hud().items.isEmpty());
        assertTrue(ArrowSelection.getSelected(Rig.PLAYER).m_41619_());
    }

    @Test
    void spellBadgeShowsTheSelectedIndexOfSeveral() {
        Rig.site(8230, 30);
        ItemStack staff = ToolItem.assemble(ToolType.ZAUBERSTAB, TorrarelMaterial.NETHERITE, TorrarelMaterial.WOOD, TorrarelMaterial.WOOD);
        // Applies the first three spells in declaration order, keeping the stack that each call
        // returns.
        for (int i = 0; i < 3; i++) staff = Spells.apply(staff, ItemStack.f_41583_, Spell.values()[i]).stack();
        // Index 1 counts from zero, so the badge shows 2/3.
        Spells.select(staff, 1);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, staff);
        assertTrue(hud().text.contains("2/3"));
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND,
                ToolItem.assemble(ToolType.ZAUBERSTAB, TorrarelMaterial.NETHERITE, TorrarelMaterial.WOOD, TorrarelMaterial.WOOD));
        // A staff with no spells shows "-" in place of an index.
        assertTrue(hud().text.contains("-"));
    }

    @Test
    void armorPastTwentyPaintsTieredShieldsOverTheArmorRow() {
        Rig.site(8230, 50);
        // nameUUIDFromBytes gives the same id on every run, so the finally block can remove the
        // modifier by that id.
        UUID id = UUID.nameUUIDFromBytes("t8-armor".getBytes());
        var armor = Rig.PLAYER.m_21051_(Attributes.f_22284_);
        armor.m_22125_(new AttributeModifier(id, "t8", 47, AttributeModifier.Operation.ADDITION));
        try {
            assertEquals(47, Rig.MC.f_91074_.m_21230_());
            var blits = hud().blits;
            // 47: ten gold shields for 21-40, then three and a half cyan ones for 41-47.
            assertEquals(10, blits.stream().filter(b -> b.endsWith(" 255,204,56")).count(), blits.toString());
            // The 7 points from 41 to 47 make three and a half shields, drawn as 4 blits, with the
            // half shield as one blit.
            assertEquals(4, blits.stream().filter(b -> b.endsWith(" 77,242,217")).count(), blits.toString());
        } finally {
            armor.m_22120_(id);
        }
        // Back at base armor, no shield tiers are drawn.
        assertTrue(hud().blits.isEmpty());
    }

    @Test
    void toolRunningDryWarnsOnceLowAndOnceBroken() {
        Rig.site(8230, 70);
        ItemStack pick = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.IRON, TorrarelMaterial.WOOD, TorrarelMaterial.IRON);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, pick);
        Rig.tick(1);
        int max = pick.m_41776_();
        int shown = Rig.shown();
        // Leaves max / 20 uses. For example, max 250 gives damage 238 and 12 left, which the
        // message must report.
        pick.m_41721_(max - max / 20);
        Rig.tick(1);
        assertEquals(shown + 1, Rig.shown());
        assertTrue(Rig.lastMessage().endsWith("is almost broken (" + (max / 20) + " left)"), Rig.lastMessage());
        // Three more ticks at the same damage add no message, so the low warning is given once.
        Rig.tick(3);
        assertEquals(shown + 1, Rig.shown());
        // Damage equal to max counts as broken and brings the second, different message.
        pick.m_41721_(max);
        Rig.tick(1);
        assertTrue(Rig.lastMessage().endsWith(" is broken - repair it at the Part Assembler"), Rig.lastMessage());
    }

    @Test
    void drawingATorrarelBowNarrowsTheView() {
        Rig.site(8230, 90);
        ItemStack bow = TorrarelBowItem.assemble(TorrarelMaterial.WOOD, TorrarelMaterial.WOOD);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, bow);
        Rig.PLAYER.m_150109_().m_6836_(4, new ItemStack(Items.f_42412_, 4));
        Rig.useButton(true);
        int full = ((TorrarelBowItem) bow.m_41720_()).getFullDrawTicks(bow);
        Rig.tick(full / 2);
        Rig.frame();
        // p is the draw fraction after full / 2 ticks, using integer halving. For full = 20, p =
        // 0.5 and the view is 70 * (1 - 0.25 * 0.15) = 67.375.
        float p = (float) (full / 2) / full;
        assertEquals(70f * (1f - p * p * 0.15f), Rig.MC.f_91063_.fov, 1e-3);
        Rig.tick(full);
        Rig.frame();
        // Past full draw the narrowing stops at 0.85 of the base 70, which is 59.5.
        assertEquals(70f * 0.85f, Rig.MC.f_91063_.fov, 1e-3);
        Rig.useButton(false);
        // Releases use and ticks once, so the bow is let go before later tests run.
        Rig.tick(1);
    }
}
