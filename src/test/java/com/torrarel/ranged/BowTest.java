/*
 * Exercises bows that shoot Torrarel arrows in a live world. Each test puts a bow in the main hand
 * and arrow stacks in the inventory, draws for a number of ticks, then reads the spawned arrows
 * from Host.arrows and the harm done to a VoidWalker target. The static bow and arrows helpers are
 * also used by ArrowSelectionTest. The tests cover ammo wear and its refund on pickup, weak and
 * creative draws, the fallback to vanilla arrows, string and fletching effects, and the longbow.
 */
package com.torrarel.ranged;

import com.torrarel.trait.Host;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.TorrarelArrowEntity;
import com.torrarel.entity.monster.VoidWalkerEntity;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.leveling.GearLevels;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J32 bow and longbow: Torrarel arrows with strings, fletchings and specials; arrow ammo wear and refund. */
class BowTest {
    private static final TorrarelMaterial HEAD = TorrarelMaterial.IRON;
    private static final TorrarelMaterial SHAFT = TorrarelMaterial.STONE; // not regrowing, so the ammo stays as shot

    /**
     * Assembles an iron and stone bow with the given item fitted as its string; the tests pass
     * different items to get different string effects.
     */
    static ItemStack bow(Item string) {
        ItemStack bow = RangedType.BOGEN.assemble(TorrarelMaterial.IRON, TorrarelMaterial.STONE, null);
        return RangedType.BOGEN.applyFixedItems(bow, new ItemStack(string), ItemStack.f_41583_);
    }

    /**
     * Iron-headed, stone-shafted arrows with one fixed item as the fletching. The stack starts
     * unworn, so a test can count wear up from zero.
     */
    static ItemStack arrows() {
        ItemStack a = RangedType.PFEIL.assemble(HEAD, SHAFT, null);
        return RangedType.PFEIL.applyFixedItems(a, new ItemStack(Items.f_42402_), ItemStack.f_41583_);
    }

    @Test
    void bowShootsATorrarelArrowThatWearsTheAmmoAndIsRefundedOnPickup() {
        ServerPlayer p = Host.player(4505);
        ItemStack bow = bow(Items.f_42401_);
        ItemStack ammo = arrows();
        p.m_21008_(InteractionHand.MAIN_HAND, bow);
        p.m_150109_().f_35974_.set(9, ammo);
        VoidWalkerEntity target = Host.mob(ModEntities.VOID_WALKER.get(), 4505.5, 5);
        Host.draw(p, 20);
        List<AbstractArrow> shot = Host.arrows(4505);
        TorrarelArrowEntity arrow = assertInstanceOf(TorrarelArrowEntity.class, shot.get(0));
        assertEquals(1, shot.size());
        // The expected damage comes from the head material and the bow's draw strength. The arrow
        // stores it divided by 3.0, its launch speed, because a vanilla arrow's hit scales with
        // its speed; the stored value times 3.0 gives the computed damage back.
        float damage = RangedAssembly.computeArrowDamage(HEAD, TorrarelBowItem.getDrawStrength(bow));
        assertEquals(damage / 3.0, arrow.m_36789_(), 1e-6);
        assertEquals(RangedAssembly.ARROW_AMMO_COST, ammo.m_41773_(), "one shot spent");
        // The bow itself also takes one point of wear for the shot.
        assertEquals(1, bow.m_41773_());
        Host.tick(3);
        assertTrue(arrow.m_213877_(), "hit and gone");
        assertTrue(target.m_21223_() < 100f);
        assertTrue(GearLevels.stat(bow, GearLevels.DEALT) > 0, "the bow earns for its arrow's hit");

        // a second shot into a wall, picked up again: one shot back on the worn stack
        target.m_146870_();
        // A wall 5 blocks wide (x 4503..4507) and 4 high (y 100..103) at z 7, for the second arrow
        // to stick in.
        for (int dx = -2; dx <= 2; dx++) for (int y = 100; y <= 103; y++) {
            Host.LEVEL.m_7731_(new BlockPos(4505 + dx, y, 7), Blocks.f_50069_.m_49966_(), 3);
        }
        Host.draw(p, 20);
        // Two shots taken, so the wear is now twice the ammo cost.
        assertEquals(2 * RangedAssembly.ARROW_AMMO_COST, ammo.m_41773_());
        Host.tick(4);
        AbstractArrow stuck = Host.arrows(4505).get(0);
        // Moves the player to the stuck arrow's x and half a block short of its z, so the pickup
        // happens within the next 10 ticks.
        p.m_6021_(stuck.m_20185_(), 100, stuck.m_20189_() - 0.5);
        Host.tick(10);
        assertTrue(stuck.m_213877_());
        // The pickup takes one ammo cost off the wear of the stack the arrow came from, instead of
        // adding a new arrow item.
        assertEquals(RangedAssembly.ARROW_AMMO_COST, ammo.m_41773_(), "refunded onto the used stack");
    }

    @Test
    void weakDrawsCreativeShotsAndTheVanillaFallback() {
        ServerPlayer p = Host.player(4510);
        ItemStack bow = bow(Items.f_42401_);
        ItemStack spent = arrows();
        // spent is at maximum wear. It isn't placed in the inventory yet; it is used at the end of
        // the test.
        spent.m_41721_(spent.m_41776_());
        ItemStack fresh = arrows();
        p.m_21008_(InteractionHand.MAIN_HAND, bow);
        p.m_150109_().f_35974_.set(9, fresh);
        // A 2-tick draw is below the threshold for a shot, so no arrow spawns and no wear is
        // taken.
        Host.draw(p, 2);
        assertTrue(Host.arrows(4510).isEmpty(), "too weak a draw shoots nothing");
        assertEquals(0, fresh.m_41773_());

        // Mode 1 makes the shot free, as the message "free in creative" says, and mode 0 restores
        // the normal game.
        p.setGameMode(1);
        Host.draw(p, 20);
        p.setGameMode(0);
        assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, Host.arrows(4510).get(0).f_36705_);
        assertEquals(0, fresh.m_41773_(), "free in creative");
        // Clears the creative arrows so the next get(0) can only find the new shot.
        Host.arrows(4510).forEach(a -> a.m_146870_());

        // only a spent Torrarel arrow left: the vanilla arrows fly instead
        p.m_150109_().f_35974_.set(9, spent);
        ItemStack vanilla = new ItemStack(Items.f_42412_, 5);
        p.m_150109_().f_35974_.set(10, vanilla);
        Host.draw(p, 20);
        AbstractArrow shot = Host.arrows(4510).get(0);
        assertInstanceOf(Arrow.class, shot);
        // Vanilla arrows have their own damage formula, based on draw strength alone, and it is
        // stored over the same speed of 3.0.
        assertEquals(RangedAssembly.computeVanillaArrowDamage(TorrarelBowItem.getDrawStrength(bow)) / 3.0, shot.m_36789_(), 1e-6);
        // The vanilla stack loses one item, while the spent Torrarel stack stays at full wear.
        assertEquals(4, vanilla.m_41613_());
        assertEquals(spent.m_41776_(), spent.m_41773_());
    }

    @Test
    void stringsFletchingsSpecialsAndTheLongbow() {
        ServerPlayer p = Host.player(4515);
        // chain: +10% draw strength but 20% slower (24 ticks), so a 20-tick draw is partial
        ItemStack chain = bow(Items.f_42026_);
        assertEquals(24, ((TorrarelBowItem) chain.m_41720_()).getFullDrawTicks(chain));
        assertEquals(TorrarelMaterial.IRON.getAttack() * 1.1f, TorrarelBowItem.getDrawStrength(chain), 1e-5);

        // cobweb string slows what it hits; a poison head poisons it
        ItemStack web = bow(Items.f_41863_);
        // A cactus head becomes a poison head only once the special part is fitted; the GIFT check
        // below confirms this before any shot.
        ItemStack poison = RangedType.PFEIL.assemble(TorrarelMaterial.CACTUS, SHAFT, null);
        poison = RangedType.PFEIL.applySpecialParts(poison, new ItemStack(Items.f_42591_), ItemStack.f_41583_, ItemStack.f_41583_);
        assertEquals(ArrowSpecial.GIFT, ArrowSpecial.head(poison));
        p.m_21008_(InteractionHand.MAIN_HAND, web);
        p.m_150109_().f_35974_.set(9, poison);
        VoidWalkerEntity target = Host.mob(ModEntities.VOID_WALKER.get(), 4515.5, 5);
        Host.draw(p, 20);
        Host.tick(3);
        // Effect amplifiers count from zero, so 2 is level III and 1 is level II.
        assertEquals(2, target.m_21124_(MobEffects.f_19597_).m_19564_(), "Cobweb: Slowness III");
        assertEquals(1, target.m_21124_(MobEffects.f_19614_).m_19564_(), "Poison head");
        target.m_146870_();

        // paper fletching flies with a tenth of the spread; the longbow's riser adds draw strength and speed
        ItemStack paper = RangedType.PFEIL.applyFixedItems(RangedType.PFEIL.assemble(HEAD, SHAFT, null), new ItemStack(Items.f_42516_), ItemStack.f_41583_);
        assertEquals(FletchingVariant.PAPIER, FletchingVariant.of(paper));
        ItemStack longbow = RangedType.LANGBOGEN.assemble(TorrarelMaterial.IRON, TorrarelMaterial.OBSIDIAN, TorrarelMaterial.STONE, null);
        assertEquals(30, ((TorrarelBowItem) longbow.m_41720_()).getFullDrawTicks(longbow));
        p.m_21008_(InteractionHand.MAIN_HAND, longbow);
        p.m_150109_().f_35974_.set(9, paper);
        Host.draw(p, 30);
        // Earlier arrows may still be in the level, so the new one is picked as a living arrow
        // moving faster than 3.5, a speed a bow's 3.0 does not reach.
        AbstractArrow shot = Host.arrows(4515).stream().filter(a -> !a.m_213877_() && a.m_20184_().m_82553_() > 3.5).findFirst().orElseThrow();
        // The longbow's strength is the iron attack plus the obsidian headpiece bonus.
        float strength = TorrarelMaterial.IRON.getAttack() + TorrarelMaterial.OBSIDIAN.getLongbowHeadpieceBonusDamage();
        assertEquals(strength, TorrarelBowItem.getDrawStrength(longbow), 1e-5);
        // Stored over 3.75, the longbow's launch speed, for the same reason as the bow's 3.0.
        assertEquals(RangedAssembly.computeArrowDamage(HEAD, strength) / 3.75, shot.m_36789_(), 1e-6);
        assertEquals(3.75, shot.m_20184_().m_82553_(), 0.02, "launched at 1.25x a bow's speed");
        // The shot's speed is almost all along z, so x and y velocities near zero show the paper
        // fletching left almost no spread.
        assertTrue(Math.abs(shot.m_20184_().f_82479_) < 0.01 && Math.abs(shot.m_20184_().f_82480_) < 0.01, "paper: almost no spread");
    }

    @Test
    void vineStringPullsTheTargetInAndVineFletchingGrowsOnTheWall() {
        ServerPlayer p = Host.player(4520);
        // The same item serves as the string here and as the fletching below, giving both the pull
        // on a hit and the growth on a wall.
        p.m_21008_(InteractionHand.MAIN_HAND, bow(Items.f_42029_));
        p.m_150109_().f_35974_.set(9, RangedType.PFEIL.applyFixedItems(RangedType.PFEIL.assemble(HEAD, SHAFT, null),
                new ItemStack(Items.f_42029_), ItemStack.f_41583_));
        VoidWalkerEntity target = Host.mob(ModEntities.VOID_WALKER.get(), 4520.5, 5);
        Host.draw(p, 20);
        Host.tick(6);
        assertTrue(target.m_21223_() < 100f);
        // The target must end below z 4.5, nearer the shooter than where it was placed.
        assertTrue(target.m_20189_() < 4.5, "pulled toward the shooter, at z " + target.m_20189_());
        target.m_146870_();

        // The same wall as in the refund test, at z 7, so the second arrow sticks in its face.
        for (int dx = -2; dx <= 2; dx++) for (int y = 100; y <= 103; y++) {
            Host.LEVEL.m_7731_(new BlockPos(4520 + dx, y, 7), Blocks.f_50069_.m_49966_(), 3);
        }
        Host.draw(p, 20);
        Host.tick(4);
        // The vine appears at z 6, the open cell in front of the wall where the arrow struck, and
        // reaches down to y 100.
        assertTrue(Host.LEVEL.m_8055_(new BlockPos(4520, 101, 6)).m_60713_(Blocks.f_50191_), "a vine where the arrow struck");
        assertTrue(Host.LEVEL.m_8055_(new BlockPos(4520, 100, 6)).m_60713_(Blocks.f_50191_), "growing down to the floor");
    }
}
