/*
 * Checks guarding, combo and hand handling for the shared player in area 4. It covers blocking
 * with held weapons and crossed daggers, the battle staff's per-hit combo, and two-handed weapons
 * moving the off-hand item out and back. It also covers daggers pairing into the off hand and
 * alternating hands, and the lance charge. Rust knights serve as targets or attackers. hitPlayer
 * measures the health a single mob hit takes from the player and then heals them. Hand moves
 * happen during server ticks, so the tests tick after changing inventory slots or the selected
 * slot.
 */
package com.torrarel.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.network.DaggerAirSwingPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.registry.ModEntities;
import com.torrarel.trait.Host;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J24: blocking weapons, battle staff combo, two-handed guard, dagger dual wield and alternation, lance charge. */
class GuardAndDualWieldTest {
    private static final TorrarelMaterial STONE = TorrarelMaterial.STONE, IRON = TorrarelMaterial.IRON;

    /**
     * A fresh stack on each call, so the two hands hold distinct objects that assertSame can tell
     * apart.
     */
    private static ItemStack dagger() {
        return ToolType.DAGGER.assemble(IRON, STONE, null);
    }

    /**
     * Returns the health lost to one hit from the mob. The player is then healed to full, so every
     * call starts from the same health.
     */
    private static float hitPlayer(Mob mob) {
        Gear.tick(11);
        float before = Gear.PLAYER.m_21223_();
        mob.m_7327_(Gear.PLAYER);
        float lost = before - Gear.PLAYER.m_21223_();
        Gear.PLAYER.m_21153_(Gear.PLAYER.m_21233_());
        return lost;
    }

    @Test
    void blockingWeaponsAbsorbTheirShareAndASingleDaggerCannotBlock() {
        BlockPos c = Gear.area(4);
        Mob knight = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 0, 2);
        // The expected shares are fractions of this attribute. For example, attack 6 lets 1.5
        // through the cleaver and 4.2 through crossed daggers.
        float attack = (float) knight.m_21133_(Attributes.f_22281_);
        Gear.hold(ToolType.CLEAVER.assemble(IRON, IRON, STONE, null));
        // Starts using the held item, so the block can be checked through the player's using-item
        // state.
        Host.pressUse();
        assertTrue(Gear.PLAYER.m_6117_());
        assertEquals(attack * 0.25F, hitPlayer(knight), 1.0E-3, "the cleaver takes 75%");

        // Resetting the area stops the cleaver's block and empties the inventory, so the dagger
        // checks start with nothing in hand.
        Gear.area(4);
        Gear.hold(dagger());
        Host.pressUse();
        assertFalse(Gear.PLAYER.m_6117_(), "one dagger doesn't block");
        // Slot 3 is not the selected slot, which the reset set to 0. The second dagger starts in
        // the inventory and the following ticks move it to the off hand.
        Gear.PLAYER.m_150109_().f_35974_.set(3, dagger());
        Gear.tick(20);
        assertFalse(Gear.PLAYER.m_21206_().m_41619_(), "the second dagger came to the off hand");
        Host.pressUse();
        assertTrue(Gear.PLAYER.m_6117_());
        assertEquals(attack * 0.7F, hitPlayer(knight), 1.0E-3, "crossed daggers take 30%");
    }

    @Test
    void battleStaffComboGrowsPerHitAndBreaksWhenThePlayerIsHit() {
        BlockPos c = Gear.area(4);
        Mob knight = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 0, 2.5);
        Gear.hold(ToolType.KAMPFSTAB.assemble(TorrarelMaterial.WOOD, TorrarelMaterial.WOOD, TorrarelMaterial.WOOD, null));
        float a = (float) Gear.PLAYER.m_21133_(Attributes.f_22281_), armor = knight.m_21230_();
        // The second hit is 25% stronger than the first. The third drops back to the base value
        // because the player was hit just before it.
        float[] expected = {a, a * 1.25F, a};
        for (int i = 0; i < 3; i++) {
            // A slag crawler hits the player before the third strike, which should reset the
            // combo.
            if (i == 2) hitPlayer(Gear.spawn(ModEntities.SLAG_CRAWLER.get(), c, 2, 1));
            float before = knight.m_21223_();
            Gear.PLAYER.m_5706_(knight);
            assertEquals(CombatRules.m_19272_(expected[i], armor, 0), before - knight.m_21223_(), 1.0E-3, "hit " + i);
            // Waits between strikes, so each attack follows a pause rather than coming right after
            // the last.
            Gear.tick(25);
        }
    }

    @Test
    void twoHandedWeaponsClearTheOffHandUntilPutAway() {
        Gear.area(4);
        Inventory inv = Gear.PLAYER.m_150109_();
        inv.f_35976_.set(0, new ItemStack(Items.f_42740_));
        // With the longsword in the selected slot 0, the shield must leave the off hand yet stay
        // somewhere in the main inventory.
        inv.f_35974_.set(0, ToolType.LONGSWORD.assemble(IRON, IRON, STONE, null));
        Gear.tick(2);
        assertTrue(Gear.PLAYER.m_21206_().m_41619_());
        assertTrue(inv.f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42740_)));
        // Selecting the empty slot 1 puts the longsword away, which should bring the shield back
        // and remove it from the main inventory.
        inv.f_35977_ = 1;
        Gear.tick(2);
        assertTrue(Gear.PLAYER.m_21206_().m_150930_(Items.f_42740_));
        assertFalse(inv.f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42740_)));
    }

    @Test
    void daggersPairUpStrikeInTurnAndAirSwingsAlternateTheHand() {
        BlockPos c = Gear.area(4);
        Inventory inv = Gear.PLAYER.m_150109_();
        inv.f_35976_.set(0, new ItemStack(Items.f_42740_));
        ItemStack second = dagger();
        inv.f_35974_.set(5, second);
        ItemStack first = Gear.hold(dagger());
        // Holding one dagger pulls the other from slot 5 into the off hand as the same object,
        // pushing the shield out and leaving slot 5 empty.
        assertSame(second, Gear.PLAYER.m_21206_());
        assertTrue(inv.f_35974_.get(5).m_41619_());

        Mob mob = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 0, 2);
        Gear.PLAYER.m_5706_(mob);
        assertEquals(InteractionHand.MAIN_HAND, Gear.PLAYER.f_20912_);
        assertEquals(2, first.m_41773_());
        // The second strike comes right after the first and goes to the off hand. The first
        // dagger's wear of 2 shows only one strike landed on it.
        Gear.PLAYER.m_5706_(mob);
        assertEquals(InteractionHand.OFF_HAND, Gear.PLAYER.f_20912_, "the next strike is the off hand's");
        assertEquals(2, second.m_41773_());

        Gear.tick(45);
        InteractionHand[] swung = new InteractionHand[3];
        for (int i = 0; i < 3; i++) {
            // Each packet's effect is read at once with no tick in between. Three swings starting
            // from the main hand should go main, off, main.
            ModNetwork.sendToServer(new DaggerAirSwingPacket());
            swung[i] = Gear.PLAYER.f_20912_;
        }
        assertArrayEquals(new InteractionHand[] {InteractionHand.MAIN_HAND, InteractionHand.OFF_HAND, InteractionHand.MAIN_HAND}, swung);

        inv.f_35977_ = 1;
        Gear.tick(2);
        // Putting the daggers away returns the paired dagger to its original slot 5 as the same
        // object.
        assertSame(second, inv.f_35974_.get(5), "the off-hand dagger goes back to its slot");
        assertTrue(Gear.PLAYER.m_21206_().m_150930_(Items.f_42740_), "and the shield comes back");
    }

    @Test
    void lanceChargeHitsWhatTheRiderClosesOnFast() {
        BlockPos c = Gear.area(4);
        ItemStack lance = Gear.hold(ToolType.LANZE.assemble(IRON, IRON, STONE, null));
        Mob mob = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 0, 10);
        float attack = (float) Gear.PLAYER.m_21133_(Attributes.f_22281_);
        // Each tick pushes the player 0.5 along +z toward the knight ten blocks ahead. The loop
        // ends on the first tick the knight loses health, or after 12 ticks.
        for (int i = 0; i < 12 && mob.m_21223_() == mob.m_21233_(); i++) {
            Gear.PLAYER.m_20334_(0, 0, 0.5);
            Gear.tick(1);
        }
        float lost = mob.m_21233_() - mob.m_21223_();
        // A lower bound on the charge: the attack plus 0.23 × 18 = 4.14, after armour. Anything
        // above it shows the speed bonus applied.
        assertTrue(lost > CombatRules.m_19272_(attack + 0.23F * 18, mob.m_21230_(), 0), "charge bonus: " + lost);
        // One charge hit costs the lance 2 wear.
        assertEquals(2, lance.m_41773_());
        assertTrue(mob.m_20184_().f_82481_ > 0, "knocked away from the rider");
    }
}
