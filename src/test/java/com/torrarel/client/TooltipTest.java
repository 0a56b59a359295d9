/*
 * Builds real items and reads their tooltip lines as plain strings. It checks a tool's traits,
 * level and modifier slots and the detail lines shown while a key is held, an armor piece's set
 * bonus and when the worn set makes it active, and an ore seed's rarity and rules. The assertions
 * use fixed line positions, so reordering tooltip lines breaks them.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;
import com.torrarel.armor.ArmorPieceType;
import com.torrarel.farming.ModCrops;
import com.torrarel.farming.OreCrop;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** J68: what the mod adds to item tooltips: traits, levels, modifiers, the set bonus, seeds. */
class TooltipTest {

    /**
     * Each tooltip component becomes its string, in display order, with the item name at index 0.
     */
    private static List<String> tooltip(ItemStack stack) {
        return stack.m_41651_(Rig.MC.f_91074_, TooltipFlag.Default.f_256752_).stream().map(c -> c.getString()).toList();
    }

    @Test
    void toolListsItsTraitsLevelAndModifiersAndDetailsOnShift() {
        Rig.site(8250, 10);
        // An iron head, wood handle and iron binding give two traits, level 0 of 1,000 XP and
        // three free slots, each on its own line.
        ItemStack pick = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.IRON, TorrarelMaterial.WOOD, TorrarelMaterial.IRON);
        List<String> tip = tooltip(pick);
        assertEquals("Iron Pickaxe", tip.get(0));
        assertEquals("Traits: Regrowing, Magnetic", tip.get(1));
        assertEquals("Novice \u00b7 Level 0 \u00b7 0 / 1,000 XP", tip.get(2));
        assertEquals("Modifiers (0/3 Slots, 3 free): none", tip.get(3));
        assertEquals("  [Shift] for details", tip.get(4));

        InputConstants.DOWN_KEYS.add(340);
        try {
            tip = tooltip(pick);
        } finally {
            InputConstants.DOWN_KEYS.remove(340);
        }
        assertTrue(tip.get(2).startsWith("  Regrowing: "), tip.toString());
        assertTrue(tip.get(3).startsWith("  Magnetic: "), tip.toString());
        assertFalse(tip.contains("  [Shift] for details"));
        assertTrue(tip.contains("  Can still add:"));
        assertTrue(tip.stream().anyMatch(l -> l.startsWith("Smeltery: ")), tip.toString());
    }

    @Test
    void armorShowsItsSetBonusLastAndActiveOnceTheSetIsWorn() {
        Rig.site(8250, 30);
        ItemStack helmet = ArmorPieceItem.assemble(ArmorPieceType.HELMET, TorrarelMaterial.IRON, TorrarelMaterial.IRON, TorrarelMaterial.IRON);
        List<String> tip = tooltip(helmet);
        assertEquals("Set Bonus Great Magnet (4 pieces, core: Iron): Pulls in items from 8 blocks away", tip.get(tip.size() - 1));

        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        ArmorPieceType[] types = {ArmorPieceType.HELMET, ArmorPieceType.CHESTPLATE, ArmorPieceType.LEGGINGS, ArmorPieceType.BOOTS};
        try {
            // Each worn piece has an iron core but steel as its second material, and the bonus
            // still reads active.
            for (int i = 0; i < 4; i++)
                Rig.PLAYER.m_8061_(slots[i], ArmorPieceItem.assemble(types[i], TorrarelMaterial.IRON, TorrarelMaterial.STEEL, TorrarelMaterial.IRON));
            tip = tooltip(helmet);
            assertTrue(tip.get(tip.size() - 1).startsWith("Set Bonus Great Magnet (active): "), tip.toString());
            // Another core is not the worn set.
            ItemStack copper = ArmorPieceItem.assemble(ArmorPieceType.HELMET, TorrarelMaterial.COPPER, TorrarelMaterial.IRON, TorrarelMaterial.IRON);
            String last = tooltip(copper).get(tooltip(copper).size() - 1);
            assertFalse(last.contains("(active)"), last);
        } finally {
            // Clearing all four slots in finally keeps the shared Rig.PLAYER unarmored for other
            // tests.
            for (EquipmentSlot s : slots) Rig.PLAYER.m_8061_(s, ItemStack.f_41583_);
        }
    }

    @Test
    void oreSeedsTellTheirRarityAndRules() {
        Rig.site(8250, 50);
        OreCrop crop = OreCrop.values()[0];
        List<String> tip = tooltip(new ItemStack(ModCrops.seed(crop)));
        // The expected prefix comes from the crop's own rarity name rather than a fixed string.
        assertTrue(tip.get(1).startsWith(crop.rarity().displayName() + " - grows in about "), tip.toString());
        assertTrue(tip.contains("Only grows on Seared Farmland"));
        assertTrue(tip.contains("Bone meal has no effect"));
    }
}
