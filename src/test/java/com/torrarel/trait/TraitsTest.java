/*
 * Tests the mod's weapon, armor and bow traits on the shared player from Host. Each test takes its
 * own x column, from 4005 to 4040, and @AfterEach strips the player and ticks 20 so that modifiers
 * do not carry into the next test. The melee tests equip an assembled item, let ticks pass, spawn
 * a 100-health crawler and attack it. They then compare the health lost with Host.swing, which
 * scales the attack attribute by 0.2 + s² × 0.8 for the charge s. For example, s = 1 gives the
 * full value and s = 0.5 gives 0.4 of it.
 */
package com.torrarel.trait;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.TorrarelArrowEntity;
import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.ToolItem;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.armor.ArmorPieceType;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.tool.ToolType;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J27 traits: gearing with its client sync, offense, defense and immunities, projectile, passive and mining traits. */
class TraitsTest {
    /**
     * Runs after every test, including failing ones, so gear and set-bonus modifiers do not leak
     * into the next one.
     */
    @AfterEach
    void leaveThePlayerBare() {
        Host.leave();
    }

    /**
     * gearModifier looks up the attribute modifier with this UUID; if the UUID differs from the
     * one applied, every reading is 0.
     */
    private static final UUID GEAR_ATTACK = UUID.fromString("6a1f3c2e-8b4d-4e7a-9c15-3d2b7e8f4a01");

    /**
     * Returns the modifier's amount, or 0 when it is absent, so a reset and a never-geared player
     * read the same.
     */
    private static double gearModifier(ServerPlayer p) {
        AttributeModifier m = p.m_21051_(Attributes.f_22283_).m_22111_(GEAR_ATTACK);
        return m == null ? 0 : m.m_22218_();
    }

    @Test
    void gearingStepsOnHitsSyncsToTheClientAndResetsAfterThreeSeconds() {
        ServerPlayer p = Host.player(4005);
        p.m_21008_(InteractionHand.MAIN_HAND, ToolItem.assemble(ToolType.SWORD, TorrarelMaterial.BRASS, TorrarelMaterial.BRASS, null));
        Host.tick(1);
        SlagCrawlerEntity mob = Host.crawler(4005.5, 2);
        p.m_5706_(mob);
        assertEquals(1, Gear.steps(p));
        // Each step adds 0.03: one hit gives 0.03 and two give 0.06.
        assertEquals(0.03, gearModifier(p), 1e-6);
        // GearSyncPacket reached the client view of the same player
        assertEquals(0.03f, Gear.miningBonus(Minecraft.m_91087_().f_91074_), 1e-6);
        // Zeroed before the same mob is hit again; the sonic test does the same before each of its
        // repeat hits.
        mob.f_19802_ = 0;
        p.m_5706_(mob);
        assertEquals(2, Gear.steps(p));
        assertEquals(0.06, gearModifier(p), 1e-6);
        assertEquals(0.06f, Gear.miningBonus(Minecraft.m_91087_().f_91074_), 1e-6);
        mob.m_146870_();

        // 81 ticks outlast the reset window and cover at least one update every 20 ticks, which is
        // where the reset shows.
        Host.tick(81); // > RESET_TICKS, and a gear update (every 20 ticks) in between
        assertEquals(0, Gear.steps(p));
        assertEquals(0, gearModifier(p), 1e-9);
        assertEquals(0f, Gear.miningBonus(Minecraft.m_91087_().f_91074_));
        SlagCrawlerEntity next = Host.crawler(4005.5, 2);
        p.m_5706_(next);
        // After a reset, the count restarts at 1 instead of going on from the old value.
        assertEquals(1, Gear.steps(p)); // starts over at 1
        next.m_146870_();
    }

    @Test
    void offensiveTraitsScaleThenAddAndDreiklangCountsEveryThirdHit() {
        ServerPlayer p = Host.player(4010);
        // Raubein (+20% on an unarmed target) and Stachelig (+1.5 flat, after the percentage)
        p.m_21008_(InteractionHand.MAIN_HAND, ToolItem.assemble(ToolType.SWORD, TorrarelMaterial.FLINT, TorrarelMaterial.CACTUS, null));
        // The ticks let the attack charge build before Host.swing samples it, so the expected
        // damage follows the real charge.
        Host.tick(20);
        SlagCrawlerEntity mob = Host.crawler(4010.5, 2);
        float swing = Host.swing(p);
        p.m_5706_(mob);
        // The percentage comes first, then the flat bonus: a swing of 4 gives 4 × 1.2 + 1.5 = 6.3,
        // not (4 + 1.5) × 1.2 = 6.6.
        assertEquals(swing * 1.2f + 1.5f, 100 - mob.m_21223_(), 1e-3);
        mob.m_146870_();

        // Dreiklang: hits one and two plain, the third +40%
        p.m_21008_(InteractionHand.MAIN_HAND, ToolItem.assemble(ToolType.SWORD, TorrarelMaterial.TRI_STEEL, TorrarelMaterial.TRI_STEEL, null));
        // A fresh crawler is used for each hit, so each loss is read from 100.
        float[] dealt = new float[3];
        float[] swings = new float[3];
        for (int i = 0; i < 3; i++) {
            Host.tick(20);
            SlagCrawlerEntity m = Host.crawler(4010.5, 2);
            swings[i] = Host.swing(p);
            p.m_5706_(m);
            dealt[i] = 100 - m.m_21223_();
            m.m_146870_();
        }
        assertEquals(swings[0], dealt[0], 1e-3);
        assertEquals(swings[1], dealt[1], 1e-3);
        // Only the third hit is raised: a swing of 5 deals 5, 5, then 7.
        assertEquals(swings[2] * 1.4f, dealt[2], 1e-3);
    }

    @Test
    void armorTraitsCancelLightningAndFireAndCutDamagePerPiece() {
        ServerPlayer p = Host.player(4015);
        // every piece: Raubein trim; copper plates (Blitzschlag) on three, netherite (Unbeugsam) on the helmet
        for (ArmorPieceType type : ArmorPieceType.values()) {
            TorrarelMaterial plates = type == ArmorPieceType.HELMET ? TorrarelMaterial.NETHERITE : TorrarelMaterial.COPPER;
            p.m_8061_(type.getEquipmentSlot(), ArmorPieceItem.assemble(type, TorrarelMaterial.WOOD, plates, TorrarelMaterial.FLINT));
        }
        Host.tick(1);
        float full = p.m_21223_();
        // Both cancel checks compare with the health read after equipping, so any loss at all
        // fails them.
        p.m_6469_(p.m_269291_().m_269548_(), 5f);
        assertEquals(full, p.m_21223_(), "lightning cancelled by Blitzschlag armor");
        // The player is set on fire first, so the check that the flames are out means something.
        p.m_20254_(5);
        p.m_6469_(p.m_269291_().m_269549_(), 5f);
        assertEquals(full, p.m_21223_(), "fire cancelled by Unbeugsam armor");
        assertFalse(p.m_6060_(), "and the flames are out");

        // an unarmed attacker's armor-bypassing hit: -8% per Raubein piece
        SlagCrawlerEntity mob = Host.crawler(4015.5, 2);
        p.m_6469_(p.m_269291_().m_269104_(mob, mob), 10f);
        // The expected loss assumes four Raubein pieces: 10 × (1 - 0.32) = 6.8.
        assertEquals(10f * (1f - 0.08f * 4), full - p.m_21223_(), 1e-3);
        mob.m_146870_();
    }

    @Test
    void sonicWaveHitsTheCrowdOnEveryFourthHitWithoutChaining() {
        ServerPlayer p = Host.player(4035);
        p.m_21008_(InteractionHand.MAIN_HAND, ToolItem.assemble(ToolType.SWORD, TorrarelMaterial.RESONANCE_STEEL, TorrarelMaterial.RESONANCE_STEEL, null));
        SlagCrawlerEntity target = Host.crawler(4035.5, 2);
        SlagCrawlerEntity near = Host.crawler(4037.5, 3);
        for (int i = 1; i <= 4; i++) {
            Host.tick(20);
            // Both crawlers are moved back before each hit, so every hit starts from the same
            // layout.
            target.m_6021_(4035.5, 100, 2);
            near.m_6021_(4037.5, 100, 3);
            target.f_19802_ = 0;
            float swing = Host.swing(p);
            p.m_5706_(target);
            // On the fourth hit the bystander loses half the swing, for example 100 - 6 × 0.5 = 97
            // with a swing of 6; on hits one to three it stays at 100.
            assertEquals(i == 4 ? 100f - swing * 0.5f : 100f, near.m_21223_(), 1e-3, "hit " + i);
        }
    }

    @Test
    void voidProofArmorBringsTheFallerBackForPartOfAPiece() {
        ServerPlayer p = Host.player(4040);
        for (ArmorPieceType type : ArmorPieceType.values()) {
            p.m_8061_(type.getEquipmentSlot(), ArmorPieceItem.assemble(type, TorrarelMaterial.END_STONE, TorrarelMaterial.STONE, TorrarelMaterial.STONE));
        }
        // Eight ticks span two of the 4-tick footing updates on the stone floor at y 100.
        Host.tick(8); // footing is remembered on the ground every 4 ticks
        float health = p.m_21223_();
        try {
            p.m_6021_(4040.5, -70, 0.5);
            // Returning false means the void damage was refused; the player is expected back at y
            // 100 with unchanged health.
            assertFalse(p.m_6469_(p.m_269291_().fellOutOfWorld(), 4f));
            assertEquals(100, p.m_20186_(), 1e-6, "back on the last safe footing");
            assertEquals(health, p.m_21223_());
            ItemStack helmet = p.m_6844_(EquipmentSlot.HEAD);
            // Only the first piece pays: with a maximum of 200 the helmet takes 80 and the
            // chestplate none.
            assertEquals(Math.round(helmet.m_41776_() * 0.4f), helmet.m_41773_(), "the first piece pays 40%");
            assertEquals(0, p.m_6844_(EquipmentSlot.CHEST).m_41773_());
        } finally {
            // Puts the player back even when an assertion fails, so the following tests do not
            // start below the world.
            p.m_6021_(4040.5, 100, 0.5);
        }
    }

    @Test
    void splitterBowStampsItsArrowsAndPaysOneMorePointPerShot() {
        ServerPlayer p = Host.player(4020);
        ItemStack bow = TorrarelBowItem.assemble(TorrarelMaterial.BONE, TorrarelMaterial.IRON);
        p.m_21008_(InteractionHand.MAIN_HAND, bow);
        p.m_150109_().m_36054_(TorrarelArrowItem.assemble(TorrarelMaterial.IRON, TorrarelMaterial.WOOD));
        // Holds use for 20 ticks and lets go on the last one, which fires one arrow.
        Host.draw(p, 20);
        // The search box is centred on this test's column at x 4020 and reaches 60 along z, in
        // front of the player.
        List<TorrarelArrowEntity> arrows = Host.LEVEL.m_45976_(TorrarelArrowEntity.class, new AABB(4015, 95, -5, 4025, 110, 60));
        assertEquals(1, arrows.size());
        String stamped = arrows.get(0).getPersistentData().m_128461_("torrarel_traits");
        // the bow's Splitter and Magnetisch (iron lower limb), the arrow's Magnetisch and Nachwachsend (wood shaft)
        assertEquals(Traits.encode(java.util.EnumSet.of(Trait.SPLITTER, Trait.MAGNETISCH, Trait.NACHWACHSEND)), stamped);
        // The bow's damage rises from 0 to 2 for a single shot.
        assertEquals(2, bow.m_41773_(), "one point for the shot, one for Splitter");
        arrows.forEach(a -> a.m_146870_());
    }

    @Test
    void regrowingMendsTheInventoryAndForgedAndGearingSpeedUpMining() {
        ServerPlayer p = Host.player(4025);
        ItemStack wooden = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.STONE, TorrarelMaterial.WOOD, null);
        wooden.m_41721_(10);
        ItemStack plain = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.STONE, TorrarelMaterial.STONE, null);
        plain.m_41721_(10);
        // Both tools sit in inventory slots rather than the hand, which shows the repair reaches
        // the whole inventory.
        p.m_150109_().f_35974_.set(20, wooden);
        p.m_150109_().f_35974_.set(21, plain);
        // 100 ticks are 5 seconds at 20 ticks per second: one repair takes the damage from 10 to
        // 9.
        Host.tick(100);
        assertEquals(9, wooden.m_41773_(), "Nachwachsend repairs one point every 5 s");
        assertEquals(10, plain.m_41773_());

        ItemStack steel = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.STEEL, TorrarelMaterial.STEEL, null);
        p.m_21008_(InteractionHand.MAIN_HAND, steel);
        BlockPos pos = new BlockPos(4025, 100, 3);
        Host.LEVEL.m_7731_(pos, Blocks.f_50069_.m_49966_(), 3);
        // The event is posted by hand with a base speed of 4, so only the handlers' multipliers
        // change it: 4 × 1.1 = 4.4.
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(p, Host.LEVEL.m_8055_(pos), 4f, pos);
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(4f * 1.1f, event.getNewSpeed(), 1e-4);
        // Setting damage to the maximum breaks the tool, and the same event must then stay at 4.
        steel.m_41721_(steel.m_41776_()); // broken: no trait speed
        event = new PlayerEvent.BreakSpeed(p, Host.LEVEL.m_8055_(pos), 4f, pos);
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(4f, event.getNewSpeed(), 1e-4);

        // a mined block is a gear step; the step speeds up the next block by 3%
        ItemStack brass = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.BRASS, TorrarelMaterial.BRASS, null);
        p.m_21008_(InteractionHand.MAIN_HAND, brass);
        // Breaking the stone with the brass pickaxe counts as one gear step.
        assertTrue(p.f_8941_.m_9280_(pos));
        // The stone state is passed in directly because the position is now empty; the expected
        // speed is 4 × 1.03 = 4.12.
        event = new PlayerEvent.BreakSpeed(p, Blocks.f_50069_.m_49966_(), 4f, pos);
        MinecraftForge.EVENT_BUS.post(event);
        assertEquals(4f * 1.03f, event.getNewSpeed(), 1e-4);
    }

    @Test
    void nobleWeaponKillGrantsTheGoldRush() {
        ServerPlayer p = Host.player(4030);
        p.m_21008_(InteractionHand.MAIN_HAND, ToolItem.assemble(ToolType.SWORD, TorrarelMaterial.ROSE_GOLD, TorrarelMaterial.ROSE_GOLD, null));
        Host.tick(20);
        SlagCrawlerEntity mob = Host.crawler(4030.5, 2);
        // One health point left, so a single swing kills the crawler and triggers the kill trait.
        mob.m_21153_(1f);
        p.m_5706_(mob);
        assertFalse(mob.m_6084_());
        // Both effects must be present after the kill.
        assertTrue(p.m_21023_(MobEffects.f_19598_) && p.m_21023_(MobEffects.f_19596_));
        mob.m_146870_();
    }
}
