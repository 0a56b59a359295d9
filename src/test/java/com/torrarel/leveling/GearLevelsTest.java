/*
 * Tests gear levels. Tools earn XP from damage dealt and from blocks mined with the right tool,
 * and armor earns XP from damage it absorbed. Thresholds in the "leveling" config section raise
 * the level and add modifier slots, and a config switch stops XP. The last test engraves text onto
 * an assembled tool through the part assembler and the engrave packet. withThresholds sets the
 * three thresholds for one body and restores them afterwards, because the config is shared by
 * every test. lastMessage returns the newest chat message a player received.
 */
package com.torrarel.leveling;

import com.torrarel.trait.Host;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.EmberConfig;
import com.torrarel.armor.ArmorPieceType;
import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.menu.PartAssemblerMenu;
import com.torrarel.modifier.Modifiers;
import com.torrarel.network.EngraveTextPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.registry.ModBlocks;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

/** J29 gear levels (weapon, mining and armor XP, stats, level-ups, the config switch) and engraving. */
class GearLevelsTest {

    @SuppressWarnings("unchecked")
    private static <T> ForgeConfigSpec.ConfigValue<T> config(String key) {
        // Keys are looked up under "leveling.", and the cast is unchecked because the map's values
        // carry no type.
        return (ForgeConfigSpec.ConfigValue<T>) EmberConfig.SPEC.getValues().get("leveling." + key);
    }

    /** Runs the body with the three XP thresholds set, restoring them after. */
    private static void withThresholds(int l1, int l2, int l3, Runnable body) {
        List<ForgeConfigSpec.ConfigValue<Integer>> values = List.of(config("xpLevel1"), config("xpLevel2"), config("xpLevel3"));
        // The old values are read before any set, so the finally can put each one back.
        List<Integer> before = values.stream().map(ForgeConfigSpec.ConfigValue::get).toList();
        try {
            values.get(0).set(l1);
            values.get(1).set(l2);
            values.get(2).set(l3);
            body.run();
        } finally {
            // Restoring in the finally keeps the thresholds right even when the body throws.
            for (int i = 0; i < 3; i++) values.get(i).set(before.get(i));
        }
    }

    private static ItemStack sword() {
        return ToolItem.assemble(ToolType.SWORD, TorrarelMaterial.IRON, TorrarelMaterial.IRON, null);
    }

    private static String lastMessage(ServerPlayer p) {
        List<Component> m = p.receivedMessages();
        return m.get(m.size() - 1).getString();
    }

    @Test
    void hitsEarnDealtXpAndCrossingTheThresholdAddsASlot() {
        withThresholds(5, 5000, 20000, () -> {
            ServerPlayer p = Host.player(4205);
            ItemStack sword = sword();
            p.m_21008_(InteractionHand.MAIN_HAND, sword);
            Host.tick(20);
            SlagCrawlerEntity mob = Host.crawler(4205.5, 2);
            float swing = Host.swing(p);
            p.m_5706_(mob);
            // Dealt damage is rounded up, so a 5.2 swing counts as 6. With thresholds of 5, 5000
            // and 20000, one such hit reaches level 1 and no more.
            int dealt = (int) Math.ceil(swing);
            assertEquals(dealt, GearLevels.stat(sword, GearLevels.DEALT));
            assertEquals(dealt, GearLevels.xp(sword));
            assertEquals(1, GearLevels.level(sword));
            assertEquals(Modifiers.BASE_SLOTS + 1, Modifiers.totalSlots(sword));
            assertTrue(lastMessage(p).endsWith(" reached Seasoned! +1 modifier slot"), lastMessage(p));
        });
    }

    @Test
    void overkillKillsSeveralLevelsAtOnceAndTheSwitch() {
        withThresholds(1, 2, 2, () -> {
            ServerPlayer p = Host.player(4210);
            ItemStack sword = sword();
            p.m_21008_(InteractionHand.MAIN_HAND, sword);
            Host.tick(20);
            SlagCrawlerEntity mob = Host.crawler(4210.5, 2);
            // The crawler is left with 2 health, so only 2 damage counts as dealt however hard the
            // swing. With thresholds of 1, 2 and 2, that XP passes all three at once.
            mob.m_21153_(2f);
            p.m_5706_(mob);
            assertEquals(2, GearLevels.stat(sword, GearLevels.DEALT), "only what the target could feel");
            assertEquals(1, GearLevels.stat(sword, GearLevels.KILLS));
            assertEquals(GearLevels.MAX_LEVEL, GearLevels.level(sword));
            assertTrue(lastMessage(p).endsWith(" reached Legendary! +3 modifier slots"), lastMessage(p));

            ForgeConfigSpec.ConfigValue<Boolean> enabled = config("enabled");
            try {
                // While the switch is off, XP stays at 2 and the level reads 0 with only the base
                // slots, but the dealt statistic keeps growing.
                enabled.set(false);
                Host.tick(20);
                SlagCrawlerEntity next = Host.crawler(4210.5, 2);
                p.m_5706_(next);
                assertEquals(2, GearLevels.xp(sword), "no XP while switched off");
                assertTrue(GearLevels.stat(sword, GearLevels.DEALT) > 2, "statistics still count");
                assertEquals(0, GearLevels.level(sword));
                assertEquals(Modifiers.BASE_SLOTS, Modifiers.totalSlots(sword));
            } finally {
                enabled.set(true);
            }
            // After the switch is turned back on, the level reads MAX_LEVEL again, so switching
            // off does not erase it.
            assertEquals(GearLevels.MAX_LEVEL, GearLevels.level(sword), "the reached level was kept");
        });
    }

    @Test
    void onlyTheRightToolEarnsMiningXp() {
        ServerPlayer p = Host.player(4215);
        ItemStack pick = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.IRON, TorrarelMaterial.IRON, null);
        ItemStack shovel = ToolItem.assemble(ToolType.SHOVEL, TorrarelMaterial.IRON, TorrarelMaterial.IRON, null);
        ItemStack sword = sword();
        for (ItemStack tool : List.of(pick, shovel, sword)) {
            // The same stone spot is refilled before each tool breaks it. The pickaxe earns 1
            // mined and 1 XP, the shovel no XP, and the sword no mined statistic.
            BlockPos pos = new BlockPos(4215, 100, 3);
            Host.LEVEL.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
            p.m_21008_(InteractionHand.MAIN_HAND, tool);
            assertTrue(p.f_8941_.m_9280_(pos));
        }
        assertEquals(1, GearLevels.stat(pick, GearLevels.MINED));
        assertEquals(1, GearLevels.xp(pick));
        assertEquals(0, GearLevels.xp(shovel), "stone is not a shovel block");
        assertEquals(0, GearLevels.stat(sword, GearLevels.MINED), "weapons do not mine");
    }

    @Test
    void wornArmorEarnsForWhatItAbsorbed() {
        ServerPlayer p = Host.player(4220);
        ItemStack chest = ArmorPieceItem.assemble(ArmorPieceType.CHESTPLATE, TorrarelMaterial.IRON, TorrarelMaterial.IRON, TorrarelMaterial.IRON);
        ItemStack boots = ArmorPieceItem.assemble(ArmorPieceType.BOOTS, TorrarelMaterial.IRON, TorrarelMaterial.IRON, TorrarelMaterial.IRON);
        p.m_8061_(EquipmentSlot.CHEST, chest);
        p.m_8061_(EquipmentSlot.FEET, boots);
        Host.tick(1);
        SlagCrawlerEntity mob = Host.crawler(4220.5, 1.5);
        // after is what a 3-point hit leaves through the player's armor readings in the combat
        // rules. blocked is the difference. For example, 1.4 blocked gives a statistic of 1 and 3
        // XP.
        float after = CombatRules.m_19272_(3f, p.m_21230_(), (float) p.m_21133_(Attributes.f_22285_));
        assertTrue(mob.m_7327_(p));
        float blocked = 3f - after;
        for (ItemStack piece : List.of(chest, boots)) {
            assertEquals(Math.max(1, Math.round(blocked)), GearLevels.stat(piece, GearLevels.BLOCKED));
            assertEquals(Math.max(1, Math.round(blocked * 2f)), GearLevels.xp(piece), "every piece gets the full amount");
        }
    }

    @Test
    void engraveTextPacketEngravesTheAssemblerResultWithADye() {
        ServerPlayer p = Host.player(4225);
        BlockPos pos = new BlockPos(4225, 100, 3);
        Host.LEVEL.m_7731_(pos, ModBlocks.PART_ASSEMBLER.get().m_49966_(), 3);
        Host.LEVEL.m_8055_(pos).m_60664_(Host.LEVEL, p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.NORTH, pos, false));
        PartAssemblerMenu menu = assertInstanceOf(PartAssemblerMenu.class, p.f_36096_);
        // Slot 7 holds the tool and slot 13 the dye stack. Slot 12 is the result, which stays
        // empty until text arrives.
        menu.f_38839_.get(7).m_5852_(sword());
        menu.f_38839_.get(13).m_5852_(new ItemStack(Items.f_42492_, 3));
        assertTrue(menu.f_38839_.get(12).m_7993_().m_41619_(), "no text, nothing to engrave");
        // The text "  §6Ember\n Edge " becomes “6Ember Edge”: the section sign and the line break
        // are dropped, the outer spaces are trimmed, and quotes are added.
        ModNetwork.sendToServer(new EngraveTextPacket("  §6Ember\n Edge "));
        // Taking the result out of slot 12 moves the engraved tool into the inventory and uses one
        // of the three dyes.
        menu.m_7648_(p, 12);
        assertEquals(2, menu.f_38839_.get(13).m_7993_().m_41613_(), "one dye per engraving");
        ItemStack engraved = p.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() instanceof ToolItem).findFirst().orElseThrow();
        Component line = Engraving.line(engraved);
        assertEquals("“6Ember Edge”", line.getString());
        assertEquals(DyeColor.WHITE.m_41071_(), line.m_7383_().m_131135_().m_131265_());

        menu.f_38839_.get(7).m_5852_(sword());
        // 40 characters are cut down to MAX_LENGTH in the result's engraving tag before the result
        // is taken.
        ModNetwork.sendToServer(new EngraveTextPacket("x".repeat(40)));
        assertEquals("x".repeat(Engraving.MAX_LENGTH),
                menu.f_38839_.get(12).m_7993_().m_41783_().m_128469_(Engraving.TAG).m_128461_("Text"));
        p.m_6915_();
        ItemStack black = Engraving.apply(sword(), "dark", DyeColor.BLACK);
        assertEquals(0x505050, Engraving.line(black).m_7383_().m_131135_().m_131265_(), "black is lightened");
    }
}
