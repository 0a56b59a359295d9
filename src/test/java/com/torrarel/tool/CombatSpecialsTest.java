/*
 * Checks the special effects of melee weapons when the shared player attacks a mob. Each test
 * resets area 3, holds an assembled weapon and spawns mobs whose goals are removed at offsets
 * ahead of the player. After the attack it compares the health lost by the target and bystanders
 * with fractions of the player's attack attribute, or with the game's CombatRules armour formula.
 * Gear.hold waits 30 ticks, so the first attack after it is a full swing. An attack made right
 * after another, with no ticks between, is the weak swing that the poleaxe and sickle tests rely
 * on.
 */
package com.torrarel.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.armor.ArmorPieceType;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModEffects;
import com.torrarel.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J24 combat specials on a player's melee hit: spear sweep, poleaxe hook, sickle sweep, warpick, heavy weapons, flail. */
class CombatSpecialsTest {
    private static final TorrarelMaterial STONE = TorrarelMaterial.STONE, IRON = TorrarelMaterial.IRON;

    /**
     * Health lost since spawning, which is the damage this test dealt because each mob is fresh.
     */
    private static float lost(LivingEntity e) {
        return e.m_21233_() - e.m_21223_();
    }

    /**
     * The player stands at the area centre facing +z, so z is the distance ahead and x the offset
     * to the side.
     */
    private static Mob crawler(BlockPos c, double x, double z) {
        return Gear.spawn(ModEntities.SLAG_CRAWLER.get(), c, x, z);
    }

    @Test
    void fullChargeSpearHitSweepsTheMobBesideItAwayFromThePlayer() {
        BlockPos c = Gear.area(3);
        Gear.hold(ToolType.SPEER.assemble(IRON, IRON, STONE, null));
        Mob target = crawler(c, 0, 2.5);
        Mob beside = crawler(c, 1.2, 2.5);
        // Two blocks straight behind the target, so only a pierce through it can reach this mob.
        Mob behind = crawler(c, 0, 4.5);
        Gear.tick(1);
        // The attribute is read before the attack and is the base for each expected fraction. For
        // example, attack 8 gives 4 for the sweep and 4.8 for the pierce.
        float attack = (float) Gear.PLAYER.m_21133_(Attributes.f_22281_);
        Gear.PLAYER.m_5706_(target);
        // A positive horizontal dot product between this player-to-mob vector and the mob's
        // velocity means it was knocked away.
        Vec3 away = beside.m_20182_().m_82546_(Gear.PLAYER.m_20182_());
        Vec3 push = beside.m_20184_();
        assertTrue(push.f_82479_ * away.f_82479_ + push.f_82481_ * away.f_82481_ > 0, "pushed away, not pulled: " + push);
        assertEquals(attack * 0.5F, lost(beside), 1.0E-3, "sweep: half the attack");
        assertEquals(attack * 0.6F, lost(behind), 1.0E-3, "pierce: 60% of the attack");
    }

    @Test
    void poleaxeHooksOnlyOnAFullSwing() {
        BlockPos c = Gear.area(3);
        Gear.hold(ToolType.LANGAXT.assemble(IRON, IRON, STONE, null));
        Mob full = crawler(c, -1, 2.5);
        Mob weak = crawler(c, 1, 2.5);
        // This first attack follows Gear.hold's charge-up, so it is full. The next attack follows
        // with no tick between and is weak, which is the only difference between the two mobs.
        Gear.PLAYER.m_5706_(full);
        Gear.PLAYER.m_5706_(weak);
        assertTrue(full.m_21023_(ModEffects.HOOKED.get()));
        assertFalse(weak.m_21023_(ModEffects.HOOKED.get()));
        // The weak swing still deals damage; only the hook is withheld.
        assertTrue(lost(weak) > 0);
    }

    @Test
    void sickleSweepHitsEveryNeighbourForTheFullAttack() {
        BlockPos c = Gear.area(3);
        Gear.hold(ToolType.SICHEL.assemble(IRON, STONE, null));
        Mob target = crawler(c, 0, 2.5);
        Mob left = crawler(c, -1.2, 2.5);
        // Four blocks behind the target, beyond the sweep's reach.
        Mob far = crawler(c, 0, 6.5);
        float attack = (float) Gear.PLAYER.m_21133_(Attributes.f_22281_);
        Gear.PLAYER.m_5706_(target);
        // Unlike the spear's half, the sickle's sweep deals the whole attack to a neighbour.
        assertEquals(attack, lost(left), 1.0E-3);
        assertEquals(0, lost(far));
        // A weak swing right after sweeps nothing.
        Mob second = crawler(c, 3, 2.5), near = crawler(c, 4.2, 2.5);
        Gear.PLAYER.m_5706_(second);
        assertTrue(lost(second) > 0);
        assertEquals(0, lost(near));
    }

    @Test
    void warpickIgnoresArmorAndHeavyWeaponsPierceToughness() {
        BlockPos c = Gear.area(3);
        Gear.hold(ToolType.WARPICK.assemble(IRON, STONE, null));
        Mob knight = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 0, 2.5);
        Gear.tick(1);
        float attack = (float) Gear.PLAYER.m_21133_(Attributes.f_22281_);
        float armor = knight.m_21230_();
        Gear.PLAYER.m_5706_(knight);
        // A full charge ignores 60% of the armor: the hit is raised by pierced / full armor damage.
        float raised = attack * CombatRules.m_19272_(attack, armor * 0.4F, 0) / CombatRules.m_19272_(attack, armor, 0);
        assertEquals(CombatRules.m_19272_(raised, armor, 0), lost(knight), 1.0E-3);

        Gear.hold(ToolType.STREITKOLBEN.assemble(IRON, IRON, STONE, null));
        Mob plated = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 2, 2.5);
        // The chestplate gives this knight armour toughness, which the heavy-weapon rule needs and
        // the next check confirms.
        plated.m_8061_(EquipmentSlot.CHEST, ArmorPieceItem.assemble(ArmorPieceType.CHESTPLATE, STONE, TorrarelMaterial.STEEL, STONE));
        Gear.tick(1);
        float toughness = (float) plated.m_21133_(Attributes.f_22285_);
        assertTrue(toughness > 0);
        attack = (float) Gear.PLAYER.m_21133_(Attributes.f_22281_);
        Gear.PLAYER.m_5706_(plated);
        // Half the target's toughness is added to the attack before armour applies. For example,
        // attack 9 and toughness 2 feed 10 into CombatRules with the full armour and toughness.
        assertEquals(CombatRules.m_19272_(attack + toughness * 0.5F, plated.m_21230_(), toughness), lost(plated), 1.0E-3);
    }

    @Test
    void flailGoesThroughARaisedShield() {
        BlockPos c = Gear.area(3);
        Mob guard = Gear.spawn(ModEntities.RUST_KNIGHT.get(), c, 0, 2.5);
        guard.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42740_));
        // The guard takes the shield into its off hand and starts using it, so it is blocking
        // before either attack.
        guard.m_6672_(InteractionHand.OFF_HAND);
        Gear.hold(ToolType.STREITKOLBEN.assemble(IRON, IRON, STONE, null));
        guard.f_20885_ = 180; // facing the player
        // Confirms the block is up, so the zero loss below can only come from the shield.
        assertTrue(guard.m_21254_());
        Gear.PLAYER.m_5706_(guard);
        assertEquals(0, lost(guard), "the shield stops a mace");
        Gear.hold(ToolType.KRIEGSFLEGEL.assemble(IRON, IRON, STONE, null));
        guard.f_20885_ = 180;
        Gear.PLAYER.m_5706_(guard);
        assertTrue(lost(guard) > 0, "the flail passes");
    }
}
