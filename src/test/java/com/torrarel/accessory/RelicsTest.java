/*
 * Tests relic effects on a player: death saves from the phoenix feather, ghost wing and star
 * cloak, stat modifiers that follow the equipped slots, a light block that moves with the wearer,
 * melee bonuses and reactions to incoming damage. Each test places its player and mobs at its own
 * coordinates in the shared LEVEL, shapes the ground with fill(), advances time with ticks() and
 * removes what it spawned. The death-save tests use freshPlayer and remove it in finally. Expected
 * numbers are worked from known starting values, such as the 12 health of a fresh slag crawler.
 */
package com.torrarel.accessory;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.monster.RustKnightEntity;
import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;

import org.junit.jupiter.api.Test;

/** J42: relic effects - passive ticks, combat hooks, death saves, and MoreRelics. */
class RelicsTest {

    /**
     * Creates a slag crawler, places it with zero rotation and adds it to LEVEL; the melee test
     * relies on it starting at 12 health, as its assertions show.
     */
    private static SlagCrawlerEntity crawler(double x, double y, double z) {
        SlagCrawlerEntity mob = ModEntities.SLAG_CRAWLER.get().m_20615_(LEVEL);
        mob.m_7678_(x, y, z, 0, 0);
        LEVEL.m_7967_(mob);
        return mob;
    }

    /**
     * Same as crawler for the rust knight, used as the front and rear attackers in the
     * incoming-damage test.
     */
    private static RustKnightEntity knight(double x, double y, double z) {
        RustKnightEntity mob = ModEntities.RUST_KNIGHT.get().m_20615_(LEVEL);
        mob.m_7678_(x, y, z, 0, 0);
        LEVEL.m_7967_(mob);
        return mob;
    }

    @Test
    void phoenixFeatherSavesOnceThenCoolsDown() {
        fill(6095, 99, -5, 6105, 99, 5, Blocks.f_50069_);
        ServerPlayer p = freshPlayer("T6-phoenix", 6100.5, 100, 0.5);
        try {
            equip(p, ModItems.PHOENIX_FEATHER.get());
            p.m_6469_(p.m_269291_().m_269425_(), 100f);
            assertFalse(p.m_21224_());
            // The save leaves the player alive at 8 health with two effects, and stores a ready
            // time in the persisted tag 12000 ticks after the current game time.
            assertEquals(8f, p.m_21223_());
            assertTrue(p.m_21023_(MobEffects.f_19605_) && p.m_21023_(MobEffects.f_19607_));
            CompoundTag persisted = p.getPersistentData().m_128469_(Player.PERSISTED_NBT_TAG);
            assertEquals(LEVEL.m_46467_() + 12000, persisted.m_128454_("EmberPhoenixReady"));

            // 20 ticks later is far inside the 12000-tick wait, so a second lethal hit must kill.
            ticks(20);
            p.m_6469_(p.m_269291_().m_269425_(), 100f);
            assertTrue(p.m_21224_(), "the feather is still cooling down");
        } finally {
            remove(p);
        }
        // Damage that bypasses invulnerability (the void) is never saved.
        ServerPlayer v = freshPlayer("T6-phoenix-void", 6098.5, 100, 0.5);
        try {
            equip(v, ModItems.PHOENIX_FEATHER.get());
            v.m_6469_(v.m_269291_().fellOutOfWorld(), 100f);
            assertTrue(v.m_21224_());
        } finally {
            remove(v);
        }
    }

    @Test
    void ghostWingSavesOntoOpenGroundAwayAndCoolsDown() {
        // A floor and a filled space reach 20 blocks each way from the start, room for the ghost
        // wing's move of 11 to 19 blocks on the same level.
        fill(6120, 99, -20, 6160, 99, 20, Blocks.f_50069_);
        fill(6120, 100, -20, 6160, 106, 20, Blocks.f_50016_);
        ServerPlayer p = freshPlayer("T6-ghost", 6140.5, 100, 0.5);
        try {
            equip(p, ModItems.GHOST_WING.get());
            p.m_6469_(p.m_269291_().m_269425_(), 100f);
            assertFalse(p.m_21224_());
            assertEquals(6f, p.m_21223_());
            assertEquals(60, p.f_19802_);
            assertEquals(4, p.m_21124_(MobEffects.f_19606_).m_19564_());
            // Only the horizontal distance is measured; with y checked to be exactly 100 the
            // player must end up on the floor.
            double moved = Math.hypot(p.m_20185_() - 6140.5, p.m_20189_() - 0.5);
            assertTrue(moved >= 11 && moved <= 19, "moved " + moved);
            assertEquals(100.0, p.m_20186_());

            ticks(70);
            p.m_6469_(p.m_269291_().m_269425_(), 100f);
            assertTrue(p.m_21224_(), "the wing is still cooling down");
        } finally {
            remove(p);
        }
    }

    @Test
    void starCloakTakesAFatalFallBackToTheLastSafeGround() {
        fill(6165, 99, -3, 6190, 99, 3, Blocks.f_50069_);
        fill(6165, 100, -3, 6190, 140, 3, Blocks.f_50016_);
        ServerPlayer p = freshPlayer("T6-cloak", 6170.5, 100, 0.5);
        try {
            equip(p, ModItems.STAR_CLOAK.get());
            ticks(6); // stands on dry ground through one 5-tick check
            p.m_21153_(4f);
            // Puts the player 30 blocks above the other end of the floor at 4 health, so the fall
            // is lethal; the loop ticks until the player is below y 101 or 60 ticks pass. The
            // cloak must then return it to x 6170.5, where it stood during the earlier 5-tick
            // check, with no fall distance left and the cloak on cooldown.
            p.m_6021_(6185.5, 130, 0.5);
            for (int i = 0; i < 60 && p.m_20186_() > 101; i++) ticks(1);
            assertFalse(p.m_21224_());
            assertEquals(6170.5, p.m_20185_(), 1e-6);
            assertEquals(0f, p.f_19789_);
            assertTrue(p.m_36335_().m_41519_(ModItems.STAR_CLOAK.get()));
        } finally {
            remove(p);
        }
    }

    @Test
    void statRelicsHoldTheirModifiersOnlyWhileWorn() {
        ServerPlayer p = player(6110, 100, 20);
        equip(p, ModItems.BLOOD_PACT.get(), ModItems.STONE_HEART.get(), ModItems.HASTE_HOURGLASS.get());
        ticks(5);
        // Expected stats with the three relics worn; health falls to 12 with the maximum, and
        // speed is 0.1 × 0.7 × 1.25 = 0.0875, so the two speed changes multiply.
        assertEquals(12.0, p.m_21233_(), 1e-9);
        assertEquals(12f, p.m_21223_());
        assertEquals(1.4, p.m_21133_(Attributes.f_22281_), 1e-9);
        assertEquals(8.0, p.m_21133_(Attributes.f_22284_), 1e-9);
        assertEquals(0.5, p.m_21133_(Attributes.f_22278_), 1e-9);
        assertEquals(0.1 * 0.7 * 1.25, p.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(4.6, p.m_21133_(Attributes.f_22283_), 1e-9);

        unequipAll(p);
        // 5 ticks after unequipping, the modifiers must be gone: the maximum is 20 again and the
        // other stats are back at their bases.
        ticks(5);
        assertEquals(20.0, p.m_21233_(), 1e-9);
        assertEquals(1.0, p.m_21133_(Attributes.f_22281_), 1e-9);
        assertEquals(0.0, p.m_21133_(Attributes.f_22284_), 1e-9);
        assertEquals(0.1, p.m_21133_(Attributes.f_22279_), 1e-9);
    }

    @Test
    void spursSigilLanternAndMagnetFollowTheSlots() {
        ServerPlayer p = player(6110, 100, 40);
        // The step value is read before equipping, so the test checks +0.5 on top of whatever base
        // the player has and a return to exactly that base.
        double step = p.m_21133_(ForgeMod.STEP_HEIGHT_ADDITION.get());
        equip(p, ModItems.HIKING_SPURS.get(), ModItems.PRIMAL_SIGIL.get(), ModItems.BELT_LANTERN.get(), ModItems.MAGNET_CORE.get());
        ItemEntity loose = new ItemEntity(LEVEL, 6114.5, 100, 40.5, new ItemStack(Items.f_41913_));
        LEVEL.m_7967_(loose);
        // The loose item starts 4 blocks from the player along x; after 5 ticks it must be more
        // than 0.5 closer.
        double before = loose.m_20182_().m_82554_(p.m_20182_());
        ticks(5);
        assertEquals(step + 0.5, p.m_21133_(ForgeMod.STEP_HEIGHT_ADDITION.get()), 1e-9);
        assertEquals(4.0, p.m_21133_(Attributes.f_22284_), 1e-9);
        assertEquals(1.15, p.m_21133_(Attributes.f_22281_), 1e-9);
        assertTrue(loose.m_20182_().m_82554_(p.m_20182_()) < before - 0.5, "the magnet pulls the item in");
        // The lantern's block is expected at y 101, one above the player's feet at 100.
        BlockPos glow = new BlockPos(6110, 101, 40);
        assertTrue(LEVEL.m_8055_(glow).m_60713_(ModBlocks.LANTERN_GLOW.get()));

        p.m_6021_(6112.5, 100, 40.5);
        ticks(5);
        assertTrue(LEVEL.m_8055_(new BlockPos(6112, 101, 40)).m_60713_(ModBlocks.LANTERN_GLOW.get()));
        // After a 2-block move the light follows, and the old spot must test true for m_60795_.
        assertTrue(LEVEL.m_8055_(glow).m_60795_(), "the old light is taken away");
        BlockPos eye = new BlockPos(6112, 101, 40);
        // Putting a block where the light would go pushes the light one block higher while the
        // placed block stays.
        LEVEL.m_7731_(eye, Blocks.f_50069_.m_49966_(), 3);
        ticks(5);
        assertTrue(LEVEL.m_8055_(eye.m_7494_()).m_60713_(ModBlocks.LANTERN_GLOW.get()), "a taken eye block: one higher");
        assertTrue(LEVEL.m_8055_(eye).m_60713_(Blocks.f_50069_));

        loose.m_146870_();
        unequipAll(p);
        ticks(5);
        assertTrue(LEVEL.m_8055_(eye.m_7494_()).m_60795_());
        // The test puts back the block it placed, then checks that the spurs and sigil bonuses are
        // gone.
        LEVEL.m_7731_(eye, Blocks.f_50016_.m_49966_(), 3);
        assertEquals(step, p.m_21133_(ForgeMod.STEP_HEIGHT_ADDITION.get()), 1e-9);
        assertEquals(0.0, p.m_21133_(Attributes.f_22284_), 1e-9);
    }

    @Test
    void wrathEyeFangCoinAndSculkHeartWorkOnMeleeHits() {
        ServerPlayer p = player(6110, 100, 60);
        SlagCrawlerEntity plain = crawler(6110.5, 100, 62.5);
        p.m_5706_(plain);
        // A bare-hand baseline: 1 damage off a 12-health crawler leaves 11.
        assertEquals(11f, plain.m_21223_(), 1e-6, "a bare-handed hit deals 1");
        plain.m_146870_();

        ticks(5);
        equip(p, ModItems.WRATH_EYE.get(), ModItems.VAMPIRE_FANG.get());
        p.m_21153_(5f);
        SlagCrawlerEntity angry = crawler(6110.5, 100, 62.5);
        p.m_5706_(angry);
        float dealt = 12f - angry.m_21223_();
        assertEquals(1.3f, dealt, 1e-5);                 // 5 of 20 health: +40% * 0.75
        // The fang heals 8% of the damage dealt: 5 + 1.3 × 0.08 = 5.104.
        assertEquals(5f + dealt * 0.08f, p.m_21223_(), 1e-5);
        angry.m_146870_();

        unequipAll(p);
        equip(p, ModItems.EXECUTIONER_COIN.get(), ModItems.SCULK_HEART.get());
        ticks(5);
        p.m_21153_(10f);
        SlagCrawlerEntity hale = crawler(6110.5, 100, 62.5);
        hale.m_21153_(4f);
        p.m_5706_(hale);
        // At 4 of 12 health (about 33%) the crawler is above the 20% line, so the 1 damage is
        // plain: 4 to 3.
        assertEquals(3f, hale.m_21223_(), 1e-6, "above 20% health: no executioner bonus");
        hale.m_146870_();
        SlagCrawlerEntity weak = crawler(6110.5, 100, 62.5);
        weak.m_21153_(2f);
        ticks(5);
        p.m_21153_(10f);
        p.m_5706_(weak);
        // At 2 of 12 (about 17%) the hit counts double, 2 damage kills, and the sculk heart heals
        // 2, taking the player from 10 to 12.
        assertTrue(weak.m_21224_(), "2 of 12 health: the hit counts double");
        assertEquals(12f, p.m_21223_(), 1e-6, "an enemy kill heals a heart");
    }

    @Test
    void emberCoreThornCrownBulwarkAndShadowCloakOnIncomingDamage() {
        ServerPlayer p = player(6110, 100, 80);
        equip(p, ModItems.EMBER_CORE.get(), ModItems.BULWARK_SHARD.get(), ModItems.SHADOW_CLOAK.get());
        p.m_6469_(p.m_269291_().m_269549_(), 5f);
        // A plain fire source is ignored, while lava at 4 is halved to 2, taking 20 down to 18.
        assertEquals(20f, p.m_21223_(), "fire other than lava is ignored");
        p.m_6469_(p.m_269291_().lava(), 4f);
        assertEquals(18f, p.m_21223_(), 1e-6, "lava is halved");

        RustKnightEntity front = knight(6110.5, 100, 83.5);
        RustKnightEntity behind = knight(6110.5, 100, 77.5);
        // The rear knight is first set on the player so the shadow cloak has aggro to break.
        behind.m_6710_(p);
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269333_(front), 4f);
        // A 4-point frontal hit cut by 15% deals 3.4, so 18 becomes 14.6, and the melee attacker
        // is set alight.
        assertEquals(18f - 3.4f, p.m_21223_(), 1e-5, "a frontal hit is cut by 15%");
        assertTrue(front.m_6060_(), "the melee attacker is set alight");
        assertNull(behind.m_5448_(), "the shadow cloak breaks the aggro of mobs nearby");

        p.m_21153_(20f);
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269333_(behind), 4f);
        // From behind the full 4 lands, so 20 drops to 16.
        assertEquals(16f, p.m_21223_(), 1e-5, "a hit from behind is not cut");
        front.m_146870_();
        behind.m_146870_();

        unequipAll(p);
        equip(p, ModItems.THORN_CROWN.get());
        p.m_21153_(20f);
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269549_(), 4f);
        // The thorn crown halves 4 fire damage to 2.
        assertEquals(18f, p.m_21223_(), 1e-5, "the thorn crown halves fire damage");
    }

    @Test
    void gravityStoneTakesFallDamageAndSlamsFromSixBlocks() {
        ServerPlayer p = player(6110, 100, 100);
        equip(p, ModItems.GRAVITY_STONE.get());
        SlagCrawlerEntity near = crawler(6112.5, 100, 100.5);

        // The player is set 0.4 above the floor, moving down at 0.5 with a stored fall distance of
        // 4, so one tick lands it; the stone takes the fall damage, and 4 is below the 6-block
        // slam line.
        p.m_6021_(6110.5, 100.4, 100.5);
        p.m_20334_(0, -0.5, 0);
        p.f_19789_ = 4f;
        ticks(1);
        assertTrue(p.m_20096_());
        assertEquals(20f, p.m_21223_(), "no fall damage");
        assertEquals(12f, near.m_21223_(), "no slam below 6 blocks");

        p.m_6021_(6110.5, 100.4, 100.5);
        p.m_20334_(0, -0.5, 0);
        p.f_19789_ = 10f;
        ticks(1);
        assertEquals(20f, p.m_21223_());
        // With a fall distance of 10 the slam takes 0.6 × 10 = 6 off the crawler's 12.
        assertEquals(6f, near.m_21223_(), 1e-5, "slam: 0.6 per block fallen");
        near.m_146870_();
    }
}
