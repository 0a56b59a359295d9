/*
 * Tests shields and bucklers against a SlagCrawler that attacks the player. raise assembles a
 * stone shield, puts it in the main hand and presses use, and ticks then pass before the crawler
 * strikes. Timing decides each case: a buckler hit within PARRY_WINDOW_TICKS is parried and
 * countered, a later hit is only partly blocked, and releasing without a parry starts a cooldown.
 * The last test covers broken shields.
 */
package com.torrarel.shield;

import com.torrarel.trait.Host;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.leveling.GearLevels;
import com.torrarel.material.TorrarelMaterial;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J31 shields and bucklers: block ratio, parry and counter, whiff cooldown, broken shields (and shield XP, J29). */
class ShieldsTest {
    private static final TorrarelMaterial M = TorrarelMaterial.STONE;

    /**
     * All three parts use the same stone material; the helper checks that the shield is really
     * raised before returning it.
     */
    private static ItemStack raise(ServerPlayer p, ShieldType type) {
        ItemStack shield = TorrarelShieldItem.assemble(type, M, M, M);
        p.m_21008_(InteractionHand.MAIN_HAND, shield);
        Host.pressUse();
        assertTrue(p.m_6117_());
        return shield;
    }

    @Test
    void raisedShieldBlocksAFrontalHitWearsAndEarnsXp() {
        ServerPlayer p = Host.player(4405);
        ItemStack shield = raise(p, ShieldType.SCHILD);
        Host.tick(5);
        SlagCrawlerEntity mob = Host.crawler(4405.5, 1.5);
        float full = p.m_21223_();
        // The attack reports false when the shield takes the hit and true from behind later, so
        // the return value tells whether the hit landed.
        assertFalse(mob.m_7327_(p));
        assertEquals(full, p.m_21223_(), "the Shield blocks all of it");
        // Four wear in all, of which 3 equals the BLOCKED stat; this one block is worth 6 XP.
        assertEquals(1 + 3, shield.m_41773_());
        assertEquals(3, GearLevels.stat(shield, GearLevels.BLOCKED));
        assertEquals(6, GearLevels.xp(shield));
    }

    @Test
    void bucklerBlocksOnlySixtyPercentAfterTheParryWindow() {
        ServerPlayer p = Host.player(4410);
        raise(p, ShieldType.BUCKLER);
        // Two ticks past the window, so only the plain 60% block applies.
        Host.tick(ShieldCombatHandler.PARRY_WINDOW_TICKS + 2);
        SlagCrawlerEntity mob = Host.crawler(4410.5, 1.5);
        // Sets the crawler's base value for this attribute to 10; with 60% blocked, 10 - 6 = 4
        // damage gets through.
        mob.m_21051_(Attributes.f_22281_).m_22100_(10);
        float full = p.m_21223_();
        mob.m_7327_(p);
        assertEquals(4f, full - p.m_21223_(), 1e-4);
        assertEquals(100f, mob.m_21223_(), "no counter outside the window");
    }

    @Test
    void bucklerParriesAFrontalHitEarlyAndCountersButNotFromBehind() {
        ServerPlayer p = Host.player(4415);
        ItemStack buckler = raise(p, ShieldType.BUCKLER);
        Host.tick(3);
        SlagCrawlerEntity front = Host.crawler(4415.5, 1.5);
        float full = p.m_21223_();
        assertFalse(front.m_7327_(p));
        assertEquals(full, p.m_21223_(), "parried");
        // The counter deals 2 damage and also applies two effects, at amplifiers 3 and 1.
        assertEquals(98f, front.m_21223_(), 1e-4, "counter: 2 damage");
        assertEquals(3, front.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(1, front.m_21124_(MobEffects.f_19613_).m_19564_());
        assertEquals(1, buckler.m_41773_());
        Host.releaseUse();
        assertFalse(p.m_36335_().m_41519_(buckler.m_41720_()), "a parry spares the cooldown");

        raise(p, ShieldType.BUCKLER);
        // Raised for one tick and released with nothing hit, which counts as a whiff.
        Host.tick(1);
        Host.releaseUse();
        assertTrue(p.m_36335_().m_41519_(buckler.m_41720_()), "a whiff puts the buckler on cooldown");
        // The cooldown has run out after 16 more ticks.
        Host.tick(16);
        assertFalse(p.m_36335_().m_41519_(buckler.m_41720_()));

        raise(p, ShieldType.BUCKLER);
        Host.tick(3);
        // Placed behind the player, where the buckler gives no cover.
        SlagCrawlerEntity behind = Host.crawler(4415.5, -0.5 - 1.0);
        assertTrue(behind.m_7327_(p));
        // Compared with health from before the parry; the parry cost nothing, so all 3 damage
        // comes from this hit.
        assertEquals(3f, full - p.m_21223_(), 1e-4, "a hit from behind lands");
        assertEquals(100f, behind.m_21223_());
    }

    @Test
    void aBrokenShieldCannotBeRaisedAndOneBreakingIsLowered() {
        ServerPlayer p = Host.player(4420);
        ItemStack broken = TorrarelShieldItem.assemble(ShieldType.SCHILD, M, M, M);
        // Set to maximum wear, so the shield is broken before anyone raises it.
        broken.m_41721_(broken.m_41776_());
        p.m_21008_(InteractionHand.MAIN_HAND, broken);
        assertEquals(InteractionResult.FAIL, broken.m_41720_().m_7203_(Host.LEVEL, p, InteractionHand.MAIN_HAND).m_19089_());
        assertFalse(p.m_6117_());

        ItemStack shield = raise(p, ShieldType.SCHILD);
        // One point short of breaking, so the next blocked hit breaks it.
        shield.m_41721_(shield.m_41776_() - 1);
        Host.tick(5);
        Host.crawler(4420.5, 1.5).m_7327_(p);
        assertSame(shield, p.m_21205_(), "kept as a broken shield");
        assertTrue(TorrarelShieldItem.isBroken(shield));
        // The shield is lowered on the tick after it breaks.
        Host.tick(1);
        assertFalse(p.m_6117_(), "lowered once broken");
    }
}
