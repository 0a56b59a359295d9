/*
 * Checks armor pieces assembled from a core, plates and trim on the shared Host player, each test
 * at its own x. Worn pieces add core defense and plates toughness scaled by each slot's share.
 * Four intact pieces of one core give a set bonus, which is dropped again when a piece breaks or
 * the cores mix. Armor above 20 is not clamped and scales damage further. The last test checks the
 * bonuses' reactions to hits, explosions, lightning, experience and a fatal blow. AfterEach leaves
 * the player bare, and stone serves as the neutral plate and trim.
 */
package com.torrarel.armor;

import com.torrarel.trait.Host;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.EmberConfig;
import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.modifier.Modifiers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J30 armor pieces: defense and toughness, set bonuses and armor above 20. */
class ArmorTest {
    @AfterEach
    void leaveThePlayerBare() {
        Host.leave();
    }

    private static final TorrarelMaterial NEUTRAL = TorrarelMaterial.STONE; // its trait has no combat effect

    /** All four pieces with the given core on neutral plates and trim. */
    private static void suit(ServerPlayer p, TorrarelMaterial core) {
        // Puts one assembled piece of every type into its own equipment slot.
        for (ArmorPieceType t : ArmorPieceType.values()) {
            p.m_8061_(t.getEquipmentSlot(), ArmorPieceItem.assemble(t, core, NEUTRAL, NEUTRAL));
        }
    }

    private static double armor(ServerPlayer p) {
        return p.m_21133_(Attributes.f_22284_);
    }

    @Test
    void wornPiecesGiveCoreDefenseAndPlatesToughnessByShare() {
        ServerPlayer p = Host.player(4305);
        for (ArmorPieceType t : ArmorPieceType.values()) {
            p.m_8061_(t.getEquipmentSlot(), ArmorPieceItem.assemble(t, TorrarelMaterial.IRON, TorrarelMaterial.DIAMOND, NEUTRAL));
        }
        Host.tick(1);
        float share = 1.0f + 0.4f + 0.75f + 0.4f;
        assertEquals(TorrarelMaterial.IRON.getCoreDefense() * share, armor(p), 1e-4);
        assertEquals(TorrarelMaterial.DIAMOND.getPlatesToughness() * share, p.m_21133_(Attributes.f_22285_), 1e-4);

        ItemStack chest = p.m_6844_(EquipmentSlot.CHEST);
        // Damage equal to the maximum breaks the chest piece, whose share of 1.0 then drops out of
        // the armor total.
        chest.m_41721_(chest.m_41776_()); // broken pieces protect nothing
        Host.tick(1);
        assertEquals(TorrarelMaterial.IRON.getCoreDefense() * (share - 1.0f), armor(p), 1e-4);
    }

    @Test
    void setBonusNeedsFourIntactPiecesOfOneCoreAndIsClearedAgain() {
        ServerPlayer p = Host.player(4310);
        suit(p, TorrarelMaterial.STEEL);
        Host.tick(10);
        double pieces = TorrarelMaterial.STEEL.getCoreDefense() * 2.55f;
        assertEquals(TorrarelMaterial.STEEL, SetBonus.active(p));
        // With the bonus active, a full steel set gives 2.55 × the steel core defense + 3.
        assertEquals(pieces + 3, armor(p), 1e-4, "Smithcraft: +3 armor");

        ItemStack boots = p.m_6844_(EquipmentSlot.FEET);
        boots.m_41721_(boots.m_41776_());
        Host.tick(10);
        assertNull(SetBonus.active(p));
        // The broken boots lose their 0.4 share and the +3 bonus together.
        assertEquals(pieces - TorrarelMaterial.STEEL.getCoreDefense() * 0.4f, armor(p), 1e-4, "bonus gone with the broken boots");

        p.m_8061_(EquipmentSlot.FEET, ArmorPieceItem.assemble(ArmorPieceType.BOOTS, TorrarelMaterial.IRON, NEUTRAL, NEUTRAL));
        Host.tick(10);
        assertNull(SetBonus.active(p), "mixed cores");

        suit(p, TorrarelMaterial.EMERALD);
        Host.tick(10);
        // A full emerald set raises maximum health from the default 20 to 24.
        assertEquals(24f, p.m_21233_(), 1e-4, "Vitality: +2 hearts");
    }

    @Test
    void armorAboveTwentyCountsAndScalesDamageFurther() {
        ServerPlayer p = Host.player(4315);
        for (ArmorPieceType t : ArmorPieceType.values()) {
            ItemStack piece = ArmorPieceItem.assemble(t, TorrarelMaterial.PRIMAL_STEEL, NEUTRAL, NEUTRAL);
            // Applying the stack of four items gives each piece Plating II, adding 8 armor in all.
            p.m_8061_(t.getEquipmentSlot(), Modifiers.apply(piece, new ItemStack(Items.f_42748_, 4)).stack()); // Plating II
        }
        Host.tick(1);
        double value = TorrarelMaterial.PRIMAL_STEEL.getCoreDefense() * 2.55f + 8;
        assertEquals(value, armor(p), 1e-4, "not clamped at vanilla's 30");
        int points = p.m_21230_();
        assertTrue(points > 30);

        float full = p.m_21223_();
        SlagCrawlerEntity mob = Host.crawler(4315.5, 1.5);
        mob.m_21051_(Attributes.f_22281_).m_22100_(10);
        mob.m_7327_(p);
        // Urgewalt (primal steel core) -20%, then the cap's factor, then vanilla armor
        float factor = Math.max(EmberConfig.armorMinFactor(), 1f - EmberConfig.armorPerPoint() * (points - 20));
        float expected = CombatRules.m_19272_(10f * 0.8f * factor, points, (float) p.m_21133_(Attributes.f_22285_));
        assertEquals(expected, full - p.m_21223_(), 1e-4);

        assertEquals(1f, ArmorCap.extraFactor(20));
        assertEquals(EmberConfig.armorMinFactor(), ArmorCap.extraFactor(500), 1e-6);
    }

    @Test
    void setBonusEffectsOnHitsExplosionsXpAndTheLastEmber() {
        ServerPlayer p = Host.player(4320);
        suit(p, TorrarelMaterial.OBSIDIAN);
        Host.tick(1);
        float full = p.m_21223_();
        assertFalse(p.m_6469_(p.m_269291_().m_269036_(null, null), 8f), "Bulwark: no explosion damage");
        assertEquals(full, p.m_21223_());

        suit(p, TorrarelMaterial.ELECTRUM);
        Host.tick(1);
        assertFalse(p.m_6469_(p.m_269291_().m_269548_(), 8f), "Grounding: no lightning damage");
        p.m_6469_(p.m_269291_().m_269425_(), 10f);
        // 10 × (1 − 0.32) × 0.7 comes to 4.76 damage taken.
        assertEquals(10f * (1f - 0.08f * 4) * 0.7f, full - p.m_21223_(), 1e-4, "Conductive -8% per piece, then Grounding -30%");
        p.m_21153_(full);

        suit(p, TorrarelMaterial.ROSE_GOLD);
        Host.tick(1);
        int xp = p.f_36079_;
        Host.LEVEL.m_7967_(new ExperienceOrb(Host.LEVEL, p.m_20185_(), p.m_20186_(), p.m_20189_(), 3));
        Host.tick(2);
        // A 3-point orb grows by half to 4.5, and rounding up gives 5.
        assertEquals(xp + 5, p.f_36079_, "Lucky Devil: 3 becomes ceil(4.5)");

        suit(p, TorrarelMaterial.PRIMAL_STEEL);
        Host.tick(1);
        // Clearing the stored cooldown makes Last Ember ready for the fatal hit.
        p.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128473_("EmberSetLastEmber");
        p.m_6469_(p.m_269291_().m_269425_(), 500f);
        assertTrue(p.m_6084_(), "Last Ember absorbed the fatal hit");
        assertEquals(6f, p.m_21223_());
        assertEquals(2, p.m_21124_(MobEffects.f_19606_).m_19564_());
        // After it fires, the cooldown is stored as the current game time plus the configured
        // cooldown ticks.
        assertEquals(Host.LEVEL.m_46467_() + EmberConfig.primalSetCooldownTicks(),
                p.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG).m_128454_("EmberSetLastEmber"));
    }
}
