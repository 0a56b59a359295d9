/*
 * Drives the crossbow in a live world: loading by holding use with ammo in the inventory, then
 * firing on the next use. It also covers vanilla and creative ammo, multishot behind a config
 * switch, and the powder mechanism. Host.draw performs the load, while the use helper makes a
 * single call to the held item's use handler, which fires a loaded crossbow. Wear is tracked on
 * both the ammo stack and the crossbow.
 */
package com.torrarel.ranged;

import com.torrarel.trait.Host;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.EmberConfig;
import com.torrarel.entity.TorrarelArrowEntity;
import com.torrarel.entity.monster.VoidWalkerEntity;
import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModEntities;
import com.torrarel.trait.Trait;
import com.torrarel.trait.Traits;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

/** J33 crossbow (item/TorrarelCrossbowItem): loading while held, shooting, multishot and the powder mechanism. */
class CrossbowTest {
    private static final TorrarelMaterial IRON = TorrarelMaterial.IRON;
    private static final TorrarelMaterial STONE = TorrarelMaterial.STONE;

    /** Built as the assembler's ARMBRUST does: prod, stock, binding mechanism, string in the secondary-main slot. */
    private static ItemStack crossbow(ItemStack multiplier) {
        // If the multiplier is the powder item, the material that ARMBRUST maps it to becomes the
        // mechanism; any other multiplier keeps iron.
        TorrarelMaterial mechanism = multiplier.m_150930_(Items.f_42403_) ? RangedType.ARMBRUST.specialMaterial(Items.f_42403_) : IRON;
        ItemStack c = RangedType.ARMBRUST.assemble(STONE, STONE, mechanism);
        c = RangedType.ARMBRUST.applyFixedItems(c, ItemStack.f_41583_, new ItemStack(Items.f_42401_));
        // The multiplier goes in the third special slot; an empty stack gives a plain crossbow.
        return RangedType.ARMBRUST.applySpecialParts(c, ItemStack.f_41583_, ItemStack.f_41583_, multiplier);
    }

    /**
     * Calls the held item's use handler once, without holding, and returns only the result kind. A
     * loaded crossbow fires on this call, and one with nothing to load fails.
     */
    private static InteractionResult use(ServerPlayer p) {
        return p.m_21205_().m_41720_().m_7203_(Host.LEVEL, p, InteractionHand.MAIN_HAND).m_19089_();
    }

    @Test
    void loadsAnArrowWhileHeldAndShootsItOnTheNextUse() {
        ServerPlayer p = Host.player(4605);
        ItemStack crossbow = crossbow(ItemStack.f_41583_);
        ItemStack ammo = RangedType.PFEIL.assemble(IRON, STONE, null);
        p.m_21008_(InteractionHand.MAIN_HAND, crossbow);
        p.m_150109_().f_35974_.set(9, ammo);
        int load = TorrarelCrossbowItem.getLoadTicks(crossbow);
        assertEquals(Math.round(25 * STONE.getAttack() / IRON.getAttack()), load, "prod and iron mechanism set the load time");

        // One tick short of the load time: releasing leaves the crossbow uncharged and the ammo
        // untouched.
        Host.draw(p, load - 1);
        assertFalse(CrossbowItem.m_40932_(crossbow), "let go too early: still empty");
        assertEquals(0, ammo.m_41773_());

        Host.draw(p, load + 10); // held well past the use duration, loaded on release
        assertTrue(CrossbowItem.m_40932_(crossbow));
        assertEquals(RangedAssembly.ARROW_AMMO_COST, ammo.m_41773_(), "one shot taken from the stack");
        // The loaded ammo is kept on the crossbow as a Torrarel arrow with no wear, separate from
        // the worn stack it came from.
        ItemStack loaded = TorrarelCrossbowItem.getLoadedAmmo(crossbow);
        assertTrue(loaded.m_41720_() instanceof TorrarelArrowItem && loaded.m_41773_() == 0);
        assertTrue(Host.arrows(4605).isEmpty());

        VoidWalkerEntity target = Host.mob(ModEntities.VOID_WALKER.get(), 4605.5, 5);
        assertEquals(InteractionResult.CONSUME, use(p));
        List<AbstractArrow> shot = Host.arrows(4605);
        assertEquals(1, shot.size());
        TorrarelArrowEntity bolt = assertInstanceOf(TorrarelArrowEntity.class, shot.get(0));
        // Bolt damage is the arrow formula times the crossbow's multiplier. It is stored over 4.5,
        // the bolt speed, just as bows store it over their speed.
        float damage = RangedAssembly.computeArrowDamage(IRON, TorrarelCrossbowItem.getDrawStrength(crossbow))
                * TorrarelCrossbowItem.DAMAGE_MULTIPLIER;
        assertEquals(damage / 4.5, bolt.m_36789_(), 1e-6);
        assertEquals(4.5, bolt.m_20184_().m_82553_(), 0.1, "bolts fly at 4.5 (spread aside)");
        assertFalse(CrossbowItem.m_40932_(crossbow), "uncharged again");
        assertTrue(TorrarelCrossbowItem.getLoadedAmmo(crossbow).m_41619_());
        // One point of crossbow wear per shot; the multishot test finds three points for three
        // bolts.
        assertEquals(1, crossbow.m_41773_());
        assertFalse(p.m_6117_(), "shooting does not start a new load");
        Host.tick(2);
        assertTrue(target.m_21223_() < 100f, "the bolt hit");
    }

    @Test
    void vanillaAmmoCreativeLoadsAndABrokenCrossbow() {
        ServerPlayer p = Host.player(4610);
        ItemStack crossbow = crossbow(ItemStack.f_41583_);
        p.m_21008_(InteractionHand.MAIN_HAND, crossbow);
        // With no ammo anywhere, use fails and holding never begins.
        assertEquals(InteractionResult.FAIL, use(p), "no ammo, no loading");
        assertFalse(p.m_6117_());

        ItemStack vanilla = new ItemStack(Items.f_42412_, 3);
        p.m_150109_().f_35974_.set(9, vanilla);
        // A full load with vanilla arrows takes one from the stack of three.
        Host.draw(p, TorrarelCrossbowItem.getLoadTicks(crossbow));
        assertEquals(2, vanilla.m_41613_());
        use(p);
        AbstractArrow bolt = assertInstanceOf(Arrow.class, Host.arrows(4610).get(0));
        // A vanilla bolt loaded in survival can be picked up.
        assertEquals(AbstractArrow.Pickup.ALLOWED, bolt.f_36705_);
        bolt.m_146870_();

        p.setGameMode(1);
        Host.draw(p, TorrarelCrossbowItem.getLoadTicks(crossbow));
        p.setGameMode(0);
        assertEquals(2, vanilla.m_41613_(), "a creative load is free");
        use(p);
        assertEquals(AbstractArrow.Pickup.CREATIVE_ONLY, Host.arrows(4610).get(0).f_36705_, "and so is its bolt");

        // At maximum wear the crossbow counts as broken, and use fails.
        crossbow.m_41721_(crossbow.m_41776_());
        assertEquals(InteractionResult.FAIL, use(p), "broken");
    }

    @Test
    void multishotFansThreeBoltsOnlyTheMiddleOneCanBePickedUp() {
        // Reads the live config entry. The earlier value is kept and put back in finally, so other
        // tests see it unchanged.
        @SuppressWarnings("unchecked")
        ForgeConfigSpec.ConfigValue<Boolean> block = (ForgeConfigSpec.ConfigValue<Boolean>)
                EmberConfig.SPEC.getValues().get("enchantments.blockVanillaEnchantments");
        Boolean before = block.get();
        try {
            // Vanilla enchantments have to be allowed for multishot and quick charge to take
            // effect.
            block.set(false);
            ServerPlayer p = Host.player(4615);
            ItemStack crossbow = crossbow(ItemStack.f_41583_);
            crossbow.m_41663_(Enchantments.MULTISHOT, 1);
            crossbow.m_41663_(Enchantments.QUICK_CHARGE, 1);
            assertEquals(Math.round(25 * STONE.getAttack() / IRON.getAttack()) - 5, TorrarelCrossbowItem.getLoadTicks(crossbow));
            p.m_21008_(InteractionHand.MAIN_HAND, crossbow);
            ItemStack ammo = RangedType.PFEIL.assemble(IRON, STONE, null);
            p.m_150109_().f_35974_.set(9, ammo);
            Host.draw(p, TorrarelCrossbowItem.getLoadTicks(crossbow));
            use(p);
            List<AbstractArrow> bolts = Host.arrows(4615);
            assertEquals(3, bolts.size());
            // Of the three fanned bolts only the middle one allows pickup, so exactly one shows
            // ALLOWED.
            assertEquals(1, bolts.stream().filter(b -> b.f_36705_ == AbstractArrow.Pickup.ALLOWED).count());
            assertEquals(RangedAssembly.ARROW_AMMO_COST, ammo.m_41773_(), "one piece of ammo for all three");
            assertEquals(3, crossbow.m_41773_(), "one point of wear per bolt");

            block.set(true);
            // Once the block is on again, the stack reports multishot at level 0.
            assertEquals(0, crossbow.getEnchantmentLevel(Enchantments.MULTISHOT), "blocked by default");
        } finally {
            block.set(before);
        }
    }

    @Test
    void powderMechanismHitsAtOnceKicksBackAndGivesNoMechanismTrait() {
        ServerPlayer p = Host.player(4620);
        // The powder item in the multiplier slot also swaps the iron mechanism for its special
        // material.
        ItemStack crossbow = crossbow(new ItemStack(Items.f_42403_));
        assertTrue(TorrarelCrossbowItem.hasPowder(crossbow));
        assertEquals(EnumSet.of(Trait.GUENSTIG), Traits.of(crossbow), "the iron mechanism's Magnetisch is gone");
        p.m_21008_(InteractionHand.MAIN_HAND, crossbow);
        p.m_150109_().f_35974_.set(9, RangedType.PFEIL.assemble(IRON, STONE, null));
        Host.draw(p, TorrarelCrossbowItem.getLoadTicks(crossbow));
        // The target is placed much further out than in the other tests, so the jump of the bolt
        // can be measured.
        VoidWalkerEntity target = Host.mob(ModEntities.VOID_WALKER.get(), 4620.5, 30);
        use(p);
        AbstractArrow bolt = Host.arrows(4620).get(0);
        assertEquals(0, bolt.m_20184_().f_82479_, 1e-9, "no spread");
        double gap = target.m_20189_() - bolt.m_20189_();
        // Right after use the bolt already sits 0.5 to 2 blocks short of the target, and one more
        // tick brings the hit.
        assertTrue(gap > 0.5 && gap < 2.0, "moved to just before the target, gap " + gap);
        // A strongly negative z velocity on the shooter is the recoil, opposite the shot.
        assertTrue(p.m_20184_().f_82481_ < -0.4, "recoil pushes the shooter back");
        Host.tick(1);
        assertTrue(target.m_21223_() < 100f);
    }
}
