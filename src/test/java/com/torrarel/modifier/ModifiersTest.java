/*
 * Tests modifiers from start to end: applying them through Modifiers.apply and the part assembler,
 * the slot, conflict, kind and maximum rules with their error texts, and the stat changes they
 * make. They also cover the enchantment levels they grant, the config switch that hides vanilla
 * enchantments, and what melee and armor modifiers do in play. Modifiers.apply returns a Result
 * carrying the new stack, the count used and an error, and it leaves its input unchanged, so the
 * tests build items up step by step. The play tests share one server level and create players and
 * mobs at separate x positions, then tick to let equipment and effects apply.
 */
package com.torrarel.modifier;

import com.torrarel.trait.Host;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.EmberConfig;
import com.torrarel.armor.ArmorPieceType;
import com.torrarel.entity.monster.SlagCrawlerEntity;
import com.torrarel.entity.monster.VoidWalkerEntity;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.menu.PartAssemblerMenu;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;
import com.torrarel.tool.ToolType;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;

import org.junit.jupiter.api.Test;

/** J28 modifiers: applying at the assembler and its rules, stats, the enchantment bridge and blocker, event effects. */
class ModifiersTest {

    /**
     * Builds an iron-rod sword with the given head and a null binding; each call gives a fresh
     * stack.
     */
    private static ItemStack sword(TorrarelMaterial head) {
        return ToolItem.assemble(ToolType.SWORD, head, TorrarelMaterial.IRON, null);
    }

    /**
     * Applies count items of one kind and fails the test with Result.error() if applying is
     * refused, so chained calls only go on from valid stacks.
     */
    private static ItemStack with(ItemStack target, Item item, int count) {
        Modifiers.Result r = Modifiers.apply(target, new ItemStack(item, count));
        assertTrue(r.ok(), r.error());
        return r.stack();
    }

    @Test
    void assemblerAppliesSharpnessTakesOnlyWhatItNeedsAndTheSwordHitsHarder() {
        // Places an assembler and uses it on its north face, which opens the menu on the player.
        ServerPlayer p = Host.player(4105);
        BlockPos pos = new BlockPos(4105, 100, 3);
        Host.LEVEL.m_7731_(pos, ModBlocks.PART_ASSEMBLER.get().m_49966_(), 3);
        Host.LEVEL.m_8055_(pos).m_60664_(Host.LEVEL, p, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.NORTH, pos, false));
        PartAssemblerMenu menu = assertInstanceOf(PartAssemblerMenu.class, p.f_36096_);
        // Slot 7 holds the target and slot 13 the modifier items; after the call on result slot 12
        // the sword goes to the inventory and only the items needed are used.
        menu.f_38839_.get(7).m_5852_(sword(TorrarelMaterial.IRON));
        menu.f_38839_.get(13).m_5852_(new ItemStack(Items.f_42157_, 30)); // quartz blocks, worth 4 each
        menu.m_7648_(p, 12);
        // With 4 points per block, 20 of the 30 blocks make the 80-point maximum, so 10 are left
        // in slot 13.
        assertEquals(10, menu.f_38839_.get(13).m_7993_().m_41613_(), "20 blocks reach the max of 80 points");
        assertTrue(menu.f_38839_.get(7).m_7993_().m_41619_());
        ItemStack sharp = p.m_150109_().f_35974_.stream().filter(s -> s.m_41720_() instanceof ToolItem).findFirst().orElseThrow();
        assertEquals(5, Modifiers.level(sharp, Modifier.QUARZ));
        p.m_6915_();

        // A plain iron sword gives the reference attack damage; each swap is followed by a tick
        // before the attribute is read again.
        p.m_21008_(InteractionHand.MAIN_HAND, sword(TorrarelMaterial.IRON));
        Host.tick(1);
        double plain = p.m_21133_(Attributes.f_22281_);
        p.m_21008_(InteractionHand.MAIN_HAND, sharp);
        Host.tick(1);
        // Quartz level 5 adds exactly 3.0 attack damage.
        assertEquals(plain + 3.0, p.m_21133_(Attributes.f_22281_), 1e-6);
    }

    @Test
    void applyingCarriesProgressAndGuardsSlotsConflictsKindsAndMaxima() {
        ItemStack sword = sword(TorrarelMaterial.IRON);
        // Ten redstone are all used but are not yet a level; ten more give level 1 with 4 progress
        // left over.
        Modifiers.Result r = Modifiers.apply(sword, new ItemStack(Items.f_42451_, 10));
        assertEquals(10, r.consumed());
        assertEquals(0, Modifiers.level(r.stack(), Modifier.REDSTONE));
        r = Modifiers.apply(r.stack(), new ItemStack(Items.f_42451_, 10));
        assertEquals(1, Modifiers.level(r.stack(), Modifier.REDSTONE));
        assertEquals(4, Modifiers.progress(r.stack(), Modifier.REDSTONE), "leftover carries over");
        assertEquals(0, Modifiers.level(sword, Modifier.REDSTONE), "the input stack stays untouched");

        // three slots: a fourth kind needs the nether star's extra slot; levelling an existing one never does
        ItemStack full = with(with(r.stack(), Items.f_42415_, 1), Items.f_42616_, 1);
        assertEquals("No free modifier slots", Modifiers.apply(full, new ItemStack(Items.f_41999_)).error());
        assertTrue(Modifiers.apply(full, new ItemStack(Items.f_42451_, 1)).ok());
        // The stack in slot f_42686_ is the nether star, whose extra slot lets the fourth kind in.
        assertTrue(Modifiers.apply(with(full, Items.f_42686_, 1), new ItemStack(Items.f_41999_)).ok());

        ItemStack diamond = with(sword, Items.f_42415_, 5);
        // From five diamond items only one is used, since one is the maximum.
        assertEquals(1, Modifiers.apply(sword, new ItemStack(Items.f_42415_, 5)).consumed(), "never overshoots the max");
        assertEquals("Diamond is already at maximum", Modifiers.apply(diamond, new ItemStack(Items.f_42415_)).error());

        ItemStack pick = ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.IRON, TorrarelMaterial.IRON, null);
        // 32 of these items give the pickaxe Luck, and the next item conflicts with it; on a sword
        // the same item fails on its kind rule first.
        assertEquals("Incompatible with Luck", Modifiers.apply(with(pick, Items.f_42534_, 32), new ItemStack(Items.f_41902_)).error());
        assertEquals("Does not fit on weapons", Modifiers.apply(sword, new ItemStack(Items.f_41902_)).error());
        assertEquals("Only fits on scythe, sickle and mattock", Modifiers.apply(pick, new ItemStack(Items.f_42129_)).error());
        ItemStack chest = ArmorPieceItem.assemble(ArmorPieceType.CHESTPLATE, TorrarelMaterial.IRON, TorrarelMaterial.IRON, TorrarelMaterial.IRON);
        assertEquals("Only for boots", Modifiers.apply(chest, new ItemStack(Items.f_42402_)).error());
        ItemStack sparked = with(sword, ModItems.PRIMAL_SPARK.get(), 1);
        // Three base slots plus the spark give 5; a second spark is refused.
        assertEquals(5, Modifiers.totalSlots(sparked));
        assertEquals("Already holds a Primal Spark", Modifiers.apply(sparked, new ItemStack(ModItems.PRIMAL_SPARK.get())).error());
    }

    @Test
    void durabilityAndArmorProtectionPointsUpToTheCap() {
        ItemStack sword = sword(TorrarelMaterial.IRON);
        int base = sword.m_41776_();
        // The diamond's +500 comes first and the 1.5 factor after, e.g. a base of 250 would give
        // round(750 × 1.5) = 1125.
        assertEquals(Math.round((base + 500) * 1.5f), with(with(sword, Items.f_42415_, 1), Items.f_42616_, 2).m_41776_());

        ServerPlayer p = Host.player(4110);
        ItemStack chest = ArmorPieceItem.assemble(ArmorPieceType.CHESTPLATE, TorrarelMaterial.WOOD, TorrarelMaterial.WOOD, TorrarelMaterial.STONE);
        chest = with(with(chest, Items.f_42692_, 32), Items.f_42593_, 8); // Protection II, Fire Protection I
        p.m_8061_(EquipmentSlot.CHEST, chest);
        Host.tick(1);
        // The first hit is checked against this health; later hits restore it before hurting
        // again.
        float full = p.m_21223_();
        p.m_6469_(p.m_269291_().m_269425_(), 10f); // magic: bypasses armor, 2 points
        // 10 damage less 2/25 leaves 9.2 taken.
        assertEquals(10f * (1f - 2 / 25f), full - p.m_21223_(), 1e-3);
        p.m_21153_(full);
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269387_(), 10f); // burning: 2 + 2 x 1 points
        assertEquals(10f * (1f - 4 / 25f), full - p.m_21223_(), 1e-3);

        // Each of the four pieces gets 64 and 32 items, 4 + 8 = 12 points each, 48 in all.
        for (ArmorPieceType t : ArmorPieceType.values()) {
            ItemStack piece = ArmorPieceItem.assemble(t, TorrarelMaterial.WOOD, TorrarelMaterial.WOOD, TorrarelMaterial.STONE);
            p.m_8061_(t.getEquipmentSlot(), with(with(piece, Items.f_42692_, 64), Items.f_42593_, 32)); // 4 + 8 points each
        }
        Host.tick(1);
        p.m_21153_(full);
        p.f_19802_ = 0;
        p.m_6469_(p.m_269291_().m_269387_(), 10f);
        // With the cap at 20 points, 10 damage drops to 2.
        assertEquals(10f * (1f - 20 / 25f), full - p.m_21223_(), 1e-3, "48 points capped at 20");
    }

    @Test
    void modifiersGrantEnchantmentLevelsAndTheConfigBlocksVanillaOnes() {
        // The config entry is read out of the spec by its path and cast to a boolean value so the
        // test can switch it.
        @SuppressWarnings("unchecked")
        ForgeConfigSpec.ConfigValue<Boolean> block = (ForgeConfigSpec.ConfigValue<Boolean>)
                EmberConfig.SPEC.getValues().get("enchantments.blockVanillaEnchantments");
        // The old value is put back in finally, so other tests see the config unchanged even if an
        // assertion fails.
        Boolean before = block.get();
        try {
            ItemStack pick = with(ToolItem.assemble(ToolType.PICKAXE, TorrarelMaterial.IRON, TorrarelMaterial.IRON, null), Items.f_42534_, 64);
            pick.m_41663_(Enchantments.f_44987_, 1);
            pick.m_41663_(Enchantments.f_44984_, 3);
            block.set(true);
            assertEquals(2, pick.getEnchantmentLevel(Enchantments.f_44987_), "Luck II is Fortune II; the stored Fortune is ignored");
            assertEquals(2, pick.getEnchantmentLevel(Enchantments.f_44982_));
            // With blocking on, the stored enchantment reads 0 and is missing from the full map
            // too.
            assertEquals(0, pick.getEnchantmentLevel(Enchantments.f_44984_));
            assertFalse(pick.getAllEnchantments().containsKey(Enchantments.f_44984_));
            assertFalse(pick.m_41720_().m_8120_(pick));
            assertFalse(pick.m_41720_().isBookEnchantable(pick, ItemStack.f_41583_));

            block.set(false);
            // With blocking off the modifier's 2 and the stored 1 add up to 3.
            assertEquals(3, pick.getEnchantmentLevel(Enchantments.f_44987_), "both add up");
            assertEquals(3, pick.getAllEnchantments().get(Enchantments.f_44984_));
            assertTrue(pick.m_41720_().m_8120_(pick));
            assertTrue(pick.m_41720_().canApplyAtEnchantingTable(pick, Enchantments.f_44984_));
            assertFalse(pick.m_41720_().canApplyAtEnchantingTable(pick, Enchantments.f_44977_), "a pickaxe takes no Sharpness");
            // Two of this item give level 1 of the helmet's breathing enchantment.
            ItemStack helmet = with(ArmorPieceItem.assemble(ArmorPieceType.HELMET, TorrarelMaterial.IRON, TorrarelMaterial.IRON, TorrarelMaterial.IRON), Items.f_42529_, 2);
            assertEquals(1, helmet.getEnchantmentLevel(Enchantments.f_44970_), "Pufferfish is Respiration on helmets");
        } finally {
            block.set(before);
        }
    }

    @Test
    void bridgedFireAspectKnockbackAndAquaAffinityActInPlay() {
        ServerPlayer p = Host.player(4125);
        // 16 and 4 items give Fiery II and Knockback II; the 20 ticks let the held sword take
        // effect before the swing.
        p.m_21008_(InteractionHand.MAIN_HAND, with(with(sword(TorrarelMaterial.IRON), Items.f_42593_, 16), Items.f_41869_, 4)); // Fiery II, Knockback II
        Host.tick(20);
        VoidWalkerEntity mob = Host.mob(ModEntities.VOID_WALKER.get(), 4125.5, 2);
        p.m_5706_(mob);
        // The expected z speed is 0.4 / 2 + 2 × 0.5 = 1.2.
        assertEquals(0.4 / 2 + 2 * 0.5, mob.m_20184_().f_82481_, 1e-6, "the hurt's 0.4, then Knockback II's 1.0 more");
        // After 150 ticks, 7.5 s, the 8-second burn is still going.
        Host.tick(150);
        assertTrue(mob.m_6060_(), "Fire Aspect II burns 8 s");
        mob.m_146870_();

        TorrarelMaterial st = TorrarelMaterial.STONE;
        ItemStack helmet = ArmorPieceItem.assemble(ArmorPieceType.HELMET, st, st, st);
        p.m_8061_(EquipmentSlot.HEAD, helmet);
        // The block at eye height decides whether the player counts as underwater for digging.
        BlockPos eyes = BlockPos.m_274561_(p.m_20185_(), p.m_20188_(), p.m_20189_());
        float dry = p.getDigSpeed(Blocks.f_50493_.m_49966_(), null);
        Host.LEVEL.m_7731_(eyes, Blocks.f_49990_.m_49966_(), 3);
        // Underwater digging speed is a fifth of the dry speed until the Aqua Affinity modifier
        // brings it back.
        assertEquals(dry / 5, p.getDigSpeed(Blocks.f_50493_.m_49966_(), null), 1e-6);
        p.m_8061_(EquipmentSlot.HEAD, with(helmet, Items.f_42695_, 8)); // Aqua Affinity
        assertEquals(dry, p.getDigSpeed(Blocks.f_50493_.m_49966_(), null), 1e-6);
        // The block at the eyes is set back so later tests in this area are not affected.
        Host.LEVEL.m_7731_(eyes, Blocks.f_50016_.m_49966_(), 3);
    }

    @Test
    void meleeModifiersHealPoisonSearMarkAndExplode() {
        ServerPlayer p = Host.player(4115);
        // The nether star's extra slot makes room for the fifth modifier kind on this sword.
        ItemStack sword = with(with(sword(TorrarelMaterial.IRON), Items.f_42686_, 1), Items.f_42679_, 2); // Life Steal II
        sword = with(with(with(sword, Items.f_42591_, 8), Items.f_42585_, 8), Items.f_42054_, 4); // Venomous I, Searing II, Marking
        p.m_21008_(InteractionHand.MAIN_HAND, sword);
        Host.tick(20);
        // Health is set to 10 so the healing can be measured; the mob starts at 100.
        p.m_21153_(10f);
        VoidWalkerEntity mob = Host.mob(ModEntities.VOID_WALKER.get(), 4115.5, 2); // not fireproof, unlike the crawler
        // Setting the mob on fire is what the Searing bonus checks for.
        mob.m_20254_(5);
        float swing = Host.swing(p);
        p.m_5706_(mob);
        float dealt = 100 - mob.m_21223_();
        // Damage is the swing value times 1.3; Life Steal II then returns 20 % of it, e.g. 8 dealt
        // gives 10 + 1.6 = 11.6.
        assertEquals(swing * 1.3f, dealt, 1e-3, "Searing II on a burning target");
        assertEquals(10f + dealt * 0.2f, p.m_21223_(), 1e-3, "Life Steal II heals 20%");
        assertEquals(0, mob.m_21124_(MobEffects.f_19614_).m_19564_());
        assertTrue(mob.m_21023_(MobEffects.f_19619_));
        mob.m_146870_();

        // Explosive I: the fifth hit adds 5 to the target and 5 to those around it
        p.m_21008_(InteractionHand.MAIN_HAND, with(sword(TorrarelMaterial.IRON), Items.f_41996_, 4));
        // Removing the stored hit counter makes this sword's count start at zero, whatever earlier
        // tests did.
        p.getPersistentData().m_128473_("TorrarelExplosiveHits");
        SlagCrawlerEntity target = Host.crawler(4115.5, 2);
        SlagCrawlerEntity near = Host.crawler(4117, 2.5);
        // Before each swing the loop waits 20 ticks and puts both crawlers back in place, so every
        // hit lands and only the fifth one counts as the explosion.
        for (int i = 1; i <= 5; i++) {
            Host.tick(20);
            target.m_6021_(4115.5, 100, 2);
            near.m_6021_(4117, 100, 2.5);
            target.f_19802_ = 0;
            float before = target.m_21223_();
            float s = Host.swing(p);
            p.m_5706_(target);
            assertEquals(i == 5 ? s + 5f : s, before - target.m_21223_(), 1e-3, "hit " + i);
            // The crawler about 1.5 blocks away stays at 100 until the fifth hit, which takes it
            // to 95.
            assertEquals(i == 5 ? 95f : 100f, near.m_21223_(), 1e-3);
        }
        target.m_146870_();
        near.m_146870_();
    }

    @Test
    void armorModifiersNightVisionMossThornsAndBouncyBoots() {
        ServerPlayer p = Host.player(4120);
        TorrarelMaterial st = TorrarelMaterial.STONE; // no passive trait of its own
        ItemStack helmet = with(ArmorPieceItem.assemble(ArmorPieceType.HELMET, st, st, st), Items.f_42054_, 4);
        helmet = with(helmet, Items.f_41998_, 3); // Moss
        // The helmet starts at damage 5, so one repair shows as 4.
        helmet.m_41721_(5);
        p.m_8061_(EquipmentSlot.HEAD, helmet);
        ItemStack boots = with(ArmorPieceItem.assemble(ArmorPieceType.BOOTS, st, st, st), Items.f_42518_, 9);
        // Three pieces with Thorns III each make the 9 levels checked below.
        p.m_8061_(EquipmentSlot.FEET, with(boots, Items.f_41982_, 12)); // Thorns III
        p.m_8061_(EquipmentSlot.CHEST, with(ArmorPieceItem.assemble(ArmorPieceType.CHESTPLATE, st, st, st), Items.f_41982_, 12));
        p.m_8061_(EquipmentSlot.LEGS, with(ArmorPieceItem.assemble(ArmorPieceType.LEGGINGS, st, st, st), Items.f_41982_, 12));
        // 120 ticks are 6 s, one Moss repair and time for Night Vision to apply.
        Host.tick(120);
        assertTrue(p.m_21023_(MobEffects.f_19611_), "Night Vision from the glowstone helmet");
        assertEquals(4, p.m_6844_(EquipmentSlot.HEAD).m_41773_(), "Moss repairs one point every 6 s");

        SlagCrawlerEntity mob = Host.crawler(4120.5, 1.5);
        assertTrue(mob.m_7327_(p));
        // The crawler starts at 100, so thorn damage of 1 to 4 leaves it between 96 and 99.
        assertTrue(mob.m_21223_() <= 99f && mob.m_21223_() >= 96f, "Thorns 9 levels: always 1-4 back");
        mob.m_146870_();

        float health = p.m_21223_();
        // A 10-block fall in these boots does no damage, and after one tick the player is moving
        // up faster than 0.5.
        assertFalse(p.m_142535_(10f, 1f, p.m_269291_().m_268989_()));
        assertEquals(health, p.m_21223_());
        Host.tick(1);
        assertTrue(p.m_20184_().f_82480_ > 0.5, "bounces back up");
    }
}
