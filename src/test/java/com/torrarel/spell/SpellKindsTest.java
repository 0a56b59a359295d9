/*
 * Drives each spell kind end to end on the shared SpellWorld fixture. arena() lays a stone floor
 * and resets the shared player at its middle looking +z. hold() builds a staff with the given
 * spells, lookAt() aims, and cast() sends the packet a client's click would send; the test then
 * ticks the server and inspects the world. Expected numbers come from Spells.damage and
 * Spells.amount for the held staff, so the assertions follow its tuning. Spells.select picks a
 * slot by its position in the hold() order. Any repeated cast needs SpellCasting.forget or place
 * to clear cooldowns first.
 */
package com.torrarel.spell;

import static com.torrarel.spell.SpellWorld.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.SpellProjectileEntity;
import com.torrarel.entity.SpiritOrbEntity;
import com.torrarel.entity.SpiritSmithEntity;
import com.torrarel.entity.SpiritWolfEntity;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.OreSightPacket;
import com.torrarel.registry.ModBlocks;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J37: projectile, lightning, utility, advanced, summon and primal spells, each cast as the client does. */
class SpellKindsTest {

    /**
     * The player is shared by every test, so leave() must run after each one to drop companions,
     * items and effects before the next arena.
     */
    @AfterEach
    void cleanUp() {
        leave();
    }

    /**
     * Aims at mid-body, half of m_20206_ above the feet, so the cast's line of sight meets the
     * creature rather than the floor in front of it.
     */
    private static Vec3 center(Entity e) {
        return e.m_20182_().m_82520_(0, e.m_20206_() / 2, 0);
    }

    /** The middle of the block's top face. */
    private static Vec3 top(BlockPos p) {
        return new Vec3(p.m_123341_() + 0.5, p.m_123342_() + 1.0, p.m_123343_() + 0.5);
    }

    /**
     * Checks before each tick, so a condition that is already true costs no ticks; with max 10, a
     * projectile has at most 10 ticks of flight.
     */
    private static void until(int max, BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) tick(1);
        assertTrue(done.getAsBoolean(), "not reached in " + max + " ticks");
    }

    /**
     * The box grows 29 blocks each way from the block at c, inside the 30-block radius that
     * arena() clears, so only this test's entities are found.
     */
    private static <T extends Entity> List<T> near(Class<T> type, BlockPos c) {
        return LEVEL.m_6443_(type, new AABB(c).m_82400_(29), e -> e.m_6084_());
    }

    /**
     * Reads the newest chat line; it throws if the player has received none yet.
     */
    private static String lastMessage() {
        return PLAYER.receivedMessages().get(PLAYER.receivedMessages().size() - 1).getString();
    }

    /**
     * The mob stands 7 blocks straight ahead of the player at z 0.5, and mob() gives it no armor,
     * so the full spell damage shows in its health.
     */
    @Test
    void projectilesHitWhatTheCasterAimsAt() {
        BlockPos c = arena(5270);
        ItemStack staff = hold(Spell.FEUERBALL, Spell.EISSPEER);
        LivingEntity mob = mob(c.m_123341_() + 0.5, c.m_123342_(), 7.5, 100);
        lookAt(center(mob));
        cast();
        until(10, () -> mob.m_21223_() < 100);
        assertEquals(100 - Spells.damage(staff, Spell.FEUERBALL), mob.m_21223_(), 1.0E-3);
        assertTrue(mob.m_6060_(), "the fireball sets the target on fire");

        // Ice into the burning target: the fire is put out, the hit is 1.5x and it is slowed.
        mob.f_19802_ = 0;
        // m_7311_(99) is set just before the spear so the fire's own ticks cannot lower health and
        // spoil the exact difference checked below.
        mob.m_7311_(99); // no fire damage before the spear lands
        // Slot 1 is EISSPEER, the second spell passed to hold().
        Spells.select(PLAYER.m_21205_(), 1);
        // The starting health is taken after the fireball, so the assertion measures only the
        // spear's hit.
        float before = mob.m_21223_();
        cast();
        until(10, () -> mob.m_21223_() < before);
        assertEquals(Spells.damage(staff, Spell.EISSPEER) * SpellCombos.BONUS, before - mob.m_21223_(), 1.0E-3);
        assertFalse(mob.m_6060_());
        assertTrue(mob.m_21023_(MobEffects.f_19597_));
    }

    /**
     * The two mobs either side of the aimed one separate what the bolt's area reaches: one 1.2
     * blocks away, the other 4 blocks away.
     */
    @Test
    void lightningStrikesTheAimedTargetAndTheChainJumps() {
        BlockPos c = arena(5330);
        ItemStack staff = hold(Spell.BLITZ, Spell.KETTENBLITZ);
        double x = c.m_123341_() + 0.5;
        LivingEntity aimed = mob(x, 100, 9.5, 100);
        LivingEntity chilled = mob(x + 1.2, 100, 9.5, 100);
        LivingEntity far = mob(x - 4, 100, 9.5, 100);
        // Only this mob gets m_146917_(20), the chilled state that the combo bonus checks for.
        chilled.m_146917_(20);
        lookAt(center(aimed));
        cast();
        float d = Spells.damage(staff, Spell.BLITZ);
        assertEquals(100 - d, aimed.m_21223_(), 1.0E-3);
        assertTrue(aimed.m_6060_());
        // The chilled mob is not aimed at but stands within the strike, so it takes d multiplied
        // by BONUS; the one 4 blocks away takes nothing.
        assertEquals(100 - d * SpellCombos.BONUS, chilled.m_21223_(), 1.0E-3, "a chilled body takes the combo");
        assertEquals(100, far.m_21223_());
        assertEquals(PLAYER.m_21233_(), PLAYER.m_21223_(), "the caster is never hit by the bolt");
        // Exactly one bolt entity means the cast spawns a single strike.
        assertEquals(1, near(LightningBolt.class, c).size());

        // Chain lightning: first target, then the nearest of the rest within 6, 15% less per jump.
        arena(5330);
        // The fresh staff holds only KETTENBLITZ, so slot 0 is the chain spell.
        hold(Spell.KETTENBLITZ);
        LivingEntity a = mob(x, 100, 9.5, 100);
        // The mobs are spaced 4 blocks apart, within the 6-block jump: a takes k, b takes 0.85k, e
        // takes 0.85 times 0.85k, which is 0.7225k. out is 10 from a and 14 from e, so no jump
        // reaches it.
        LivingEntity b = mob(x + 4, 100, 9.5, 100);
        LivingEntity e = mob(x + 8, 100, 9.5, 100);
        LivingEntity out = mob(x - 10, 100, 9.5, 100);
        lookAt(center(a));
        cast();
        float k = Spells.damage(staff, Spell.KETTENBLITZ);
        assertEquals(100 - k, a.m_21223_(), 1.0E-3);
        assertEquals(100 - k * 0.85F, b.m_21223_(), 1.0E-3);
        assertEquals(100 - k * 0.85F * 0.85F, e.m_21223_(), 1.0E-3);
        assertEquals(100, out.m_21223_());

        // Nothing in sight: no cooldown, says so.
        SpellCasting.forget(PLAYER);
        // Pitch -90 looks straight up into the 8 cleared blocks of air, so there is no target.
        PLAYER.m_146926_(-90.0F);
        cast();
        assertEquals("No target in sight", lastMessage());
        // A remaining time of 0 shows that the refused cast started no cooldown.
        assertEquals(0, SpellCasting.remaining(PLAYER, Spell.KETTENBLITZ, LEVEL.m_46467_()));
    }

    /**
     * The player starts at z 0.5 facing +z, so a full 12-block blink ends at z 12.5.
     */
    @Test
    void blinkAndLeapMoveTheCasterAndSpareTheNextFall() {
        BlockPos c = arena(5390);
        hold(Spell.BLINZELN, Spell.SPRUNG);
        cast();
        assertEquals(12.5, PLAYER.m_20189_(), 1.0E-6, "a free blink goes the full 12 blocks");

        // A wall: the blink ends in front of it.
        place(c);
        // A stone wall 5 wide and 4 high at z 6, squarely in the blink's path.
        for (int y = 100; y < 104; y++) for (int dx = -2; dx <= 2; dx++) LEVEL.m_7731_(c.m_7918_(dx, y - 100, 6), Blocks.f_50069_.m_49966_(), 3);
        SpellCasting.forget(PLAYER);
        cast();
        // The stop must fall between z 4 and the wall face at z 6 less 0.3.
        assertTrue(PLAYER.m_20189_() < 6.0 - 0.3 + 1.0E-6 && PLAYER.m_20189_() > 4.0, "stopped before the wall: " + PLAYER.m_20189_());

        // Leap: up and forward, and the next landing is harmless even from high up.
        place(c.m_7918_(0, 0, -8));
        // Slot 1 is SPRUNG; the player was placed at z -7.5 first.
        Spells.select(PLAYER.m_21205_(), 1);
        cast();
        // The leap's velocity: at least 0.85 upward and more than 1.0 along +z.
        assertTrue(PLAYER.m_20184_().f_82480_ >= 0.85 && PLAYER.m_20184_().f_82481_ > 1.0);
        // Teleported 15 blocks above the floor with no speed, so the fall alone decides the
        // damage.
        PLAYER.m_6021_(c.m_123341_() + 0.5, 115, -7.5);
        PLAYER.m_20256_(Vec3.f_82478_);
        // Two ticks take the player off the ground before until() starts polling for the landing.
        tick(2);
        until(60, PLAYER::m_20096_);
        // Fifteen ticks after the landing let any damage from it appear before health is compared.
        tick(15);
        assertEquals(PLAYER.m_21233_(), PLAYER.m_21223_());
        // The grace ended on landing: the same fall now hurts.
        PLAYER.m_6021_(c.m_123341_() + 0.5, 115, -7.5);
        // The same 15-block drop is repeated to prove the protection lasted for one landing only.
        tick(2);
        until(60, PLAYER::m_20096_);
        assertTrue(PLAYER.m_21223_() < PLAYER.m_21233_());
    }

    /**
     * One staff with four slots: 0 heal, 1 light, 2 remote mining, 3 pull.
     */
    @Test
    void healLightMineAndPull() {
        BlockPos c = arena(5450);
        ItemStack staff = hold(Spell.HEILUNG, Spell.LICHT, Spell.FERNABBAU, Spell.HERANZIEHEN);
        // Heal: aimed at nothing heals the caster; at full health it is refused and costs nothing.
        PLAYER.m_146926_(-90.0F);
        // Looking straight up aims at nothing, so the heal targets the caster, who is still at
        // full health.
        cast();
        assertEquals("You are already at full health", lastMessage());
        PLAYER.m_21153_(4.0F);
        cast();
        // The heal is capped at max health, hence the min with 4 plus the heal amount.
        assertEquals(Math.min(PLAYER.m_21233_(), 4.0F + Spells.amount(staff, Spell.HEILUNG)), PLAYER.m_21223_(), 1.0E-3);
        // Aimed at a wounded creature, it heals the creature instead.
        LivingEntity mob = mob(c.m_123341_() + 0.5, 100, 6.5, 100);
        // At 50 of 100 the mob is wounded, so the cast goes to it, and the check expects exactly
        // 50 plus the amount.
        mob.m_21153_(50);
        lookAt(center(mob));
        SpellCasting.forget(PLAYER);
        cast();
        assertEquals(50 + Spells.amount(staff, Spell.HEILUNG), mob.m_21223_(), 1.0E-3);
        // The mob is removed so later aims at the floor cannot hit it.
        mob.m_146870_();

        // Light: a standing torch on the floor; sneak-cast takes it away; never on a ceiling.
        Spells.select(PLAYER.m_21205_(), 1);
        // The stone floor block at y 99, three blocks ahead; its top face is the aim point.
        BlockPos floor = c.m_7918_(0, -1, 3);
        lookAt(top(floor));
        cast();
        assertTrue(LEVEL.m_8055_(floor.m_7494_()).m_60713_(ModBlocks.PHANTOM_FACKEL.get()));
        // The player sneaks only for this cast and stops right after, so later casts are normal.
        PLAYER.m_20260_(true);
        SpellCasting.forget(PLAYER);
        cast();
        PLAYER.m_20260_(false);
        assertTrue(LEVEL.m_8055_(floor.m_7494_()).m_60795_());
        // A stone block 4 above the floor; the aim is the middle of its underside, which is a
        // ceiling.
        LEVEL.m_7731_(c.m_7918_(0, 4, 1), Blocks.f_50069_.m_49966_(), 3);
        lookAt(Vec3.m_82512_(c.m_7918_(0, 4, 1)).m_82520_(0, -0.5, 0));
        SpellCasting.forget(PLAYER);
        cast();
        assertEquals("Torches cannot be placed on the ceiling", lastMessage());

        // Remote mining: the block goes, its drop lands in the inventory.
        Spells.select(PLAYER.m_21205_(), 2);
        // Aimed at the same floor block; the torch on it was already taken away.
        lookAt(top(floor));
        SpellCasting.forget(PLAYER);
        cast();
        assertTrue(LEVEL.m_8055_(floor).m_60795_());
        // The mined stone is looked for in the main inventory list, not as an item on the ground.
        assertTrue(PLAYER.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Blocks.f_50069_.m_5456_())));

        // Pull: items within 12 blocks come to the caster's feet; with none it is refused.
        Spells.select(PLAYER.m_21205_(), 3);
        // The near item is offset 8 by 8 from the player, about 11.3 blocks, inside 12; the other
        // is 24 blocks ahead.
        ItemEntity item = new ItemEntity(LEVEL, c.m_123341_() + 8.5, 100, 8.5, new ItemStack(Items.f_41830_));
        ItemEntity beyond = new ItemEntity(LEVEL, c.m_123341_() + 0.5, 100, 24.5, new ItemStack(Items.f_41830_));
        LEVEL.m_7967_(item);
        LEVEL.m_7967_(beyond);
        cast();
        // The pulled item sits exactly 0.3 above the caster's feet.
        assertEquals(PLAYER.m_20182_().m_82520_(0, 0.3, 0), item.m_20182_());
        assertEquals(24.5, beyond.m_20189_());
        item.m_146870_();
        beyond.m_146870_();
        SpellCasting.forget(PLAYER);
        // Both items were removed, so this cast finds nothing to pull.
        cast();
        assertEquals("Nothing nearby", lastMessage());
    }

    @Test
    void growthRipensCropsAroundTheAimedBlock() {
        BlockPos c = arena(5510);
        hold(Spell.WACHSTUM);
        // Farmland with wheat one block right of the aimed column, and a second crop 4 right,
        // which is outside a 5x5 square (offsets -2..2) around the aim.
        BlockPos soil = c.m_7918_(1, -1, 4);
        LEVEL.m_7731_(soil, Blocks.f_50093_.m_49966_(), 3);
        LEVEL.m_7731_(soil.m_7494_(), Blocks.f_50092_.m_49966_(), 3);
        LEVEL.m_7731_(c.m_7918_(4, -1, 4), Blocks.f_50093_.m_49966_(), 3);
        LEVEL.m_7731_(c.m_7918_(4, 0, 4), Blocks.f_50092_.m_49966_(), 3);
        lookAt(top(c.m_7918_(0, -1, 4)));
        cast();
        // Age 2 or more proves the crop inside the area grew.
        assertTrue(LEVEL.m_8055_(soil.m_7494_()).m_61143_(CropBlock.f_52244_) >= 2);
        assertEquals(0, LEVEL.m_8055_(c.m_7918_(4, 0, 4)).m_61143_(CropBlock.f_52244_), "outside the 5x5 area");
    }

    @Test
    void advancedSpellsMeteorGustBridgeSightBreathAndWolf() {
        BlockPos c = arena(5570);
        ItemStack staff = hold(Spell.METEOR, Spell.WINDSTOSS, Spell.PHANTOMBRUECKE, Spell.ERZSICHT);
        double x = c.m_123341_() + 0.5;
        // Meteor: a burning rock falls on the aimed spot; area damage and fire, the floor stays.
        LivingEntity hit = mob(x + 1, 100, 10.5, 100);
        lookAt(new Vec3(x, 100, 10.5));
        cast();
        SpellProjectileEntity rock = near(SpellProjectileEntity.class, c).get(0);
        assertEquals(Spell.METEOR, rock.getSpell());
        // The rock starts more than 20 blocks above the floor and needs up to 40 ticks to land.
        assertTrue(rock.m_20186_() > 120);
        until(40, () -> hit.m_21223_() < 100);
        assertTrue(hit.m_6060_());
        // The damage only has to exceed 60% of the spell's base, because the target is off-centre.
        assertTrue(100 - hit.m_21223_() > Spells.damage(staff, Spell.METEOR) * 0.6F - 1.0E-3);
        assertFalse(LEVEL.m_8055_(c.m_7918_(0, -1, 10)).m_60795_());
        hit.m_146870_();

        // Gust: creatures in the cone ahead fly away, the one behind stays.
        place(c);
        Spells.select(PLAYER.m_21205_(), 1);
        // One mob 4 blocks ahead, one 4 blocks behind the player at z 0.5.
        LivingEntity ahead = mob(x, 100, 4.5, 100);
        LivingEntity behind = mob(x, 100, -3.5, 100);
        cast();
        assertTrue(ahead.m_20184_().f_82481_ > 1.5 && ahead.m_20184_().f_82480_ > 0.5);
        // The mob behind must be completely still, not merely slower.
        assertEquals(Vec3.f_82478_, behind.m_20184_());
        ahead.m_146870_();
        behind.m_146870_();

        // Phantom bridge: 3 wide, 16 long, below the feet, only where there is room.
        place(c);
        Spells.select(PLAYER.m_21205_(), 2);
        // The floor is cut to air over 3 by 24 blocks ahead, and one stone is put back at z 5 to
        // check that the bridge keeps existing blocks.
        for (int dz = 1; dz <= 24; dz++) for (int dx = -1; dx <= 1; dx++) LEVEL.m_7731_(c.m_7918_(dx, -1, dz), Blocks.f_50016_.m_49966_(), 3);
        LEVEL.m_7731_(c.m_7918_(0, -1, 5), Blocks.f_50069_.m_49966_(), 3);
        cast();
        int placed = 0;
        // The count runs over z 1..17: 3 wide by 16 long is 48 cells, and the stone at z 5 keeps
        // one of them, giving 47.
        for (int dz = 1; dz <= 17; dz++) for (int dx = -1; dx <= 1; dx++) {
            if (LEVEL.m_8055_(c.m_7918_(dx, -1, dz)).m_60713_(ModBlocks.PHANTOM_BRUECKE.get())) placed++;
        }
        assertEquals(47, placed);
        assertTrue(LEVEL.m_8055_(c.m_7918_(0, -1, 5)).m_60713_(Blocks.f_50069_));

        // Ore sight: the client is told to show ores for 20 s.
        Spells.select(PLAYER.m_21205_(), 3);
        // Only messages sent after this count are searched, so packets from earlier casts cannot
        // match.
        int sent = ModNetwork.CHANNEL.sentMessages().size();
        cast();
        // 400 ticks is 20 s at 20 ticks a second.
        assertTrue(ModNetwork.CHANNEL.sentMessages().subList(sent, ModNetwork.CHANNEL.sentMessages().size()).stream()
                .anyMatch(s -> new OreSightPacket(400).equals(s.message())));

        // Water breath: a minute of water breathing and night vision.
        hold(Spell.WASSERATEM, Spell.GEISTERWOLF);
        // Slot 0 of the new staff is WASSERATEM; 1200 ticks is 60 s for each effect.
        cast();
        assertEquals(1200, PLAYER.m_21124_(MobEffects.f_19608_).m_19557_());
        assertEquals(1200, PLAYER.m_21124_(MobEffects.f_19611_).m_19557_());

        // Spirit wolf: tamed to the caster, biting with the staff's damage.
        Spells.select(PLAYER.m_21205_(), 1);
        cast();
        SpiritWolfEntity wolf = near(SpiritWolfEntity.class, c).get(0);
        assertSame(PLAYER, wolf.m_269323_());
        // The wolf's attack attribute is set to the staff's damage for GEISTERWOLF.
        assertEquals(Spells.damage(staff, Spell.GEISTERWOLF), wolf.m_21133_(Attributes.f_22281_), 1.0E-3);
    }

    @Test
    void summonsComeBoundToTheCasterAndRecastReplacesThem() {
        BlockPos c = arena(5630);
        ItemStack staff = hold(Spell.GEISTERSCHUETZEN, Spell.GEISTERGOLEM, Spell.GEISTERSCHWARM);
        cast();
        // Slot 0 summons archers; isSpirit separates them from any other mob in range.
        List<Mob> archers = near(Mob.class, c).stream().filter(m -> SpiritSummons.isSpirit(m)).toList();
        assertEquals(4, archers.size());
        for (Mob a : archers) {
            assertEquals(PLAYER.m_20148_(), SpiritSummons.ownerId(a));
            assertEquals(Spells.damage(staff, Spell.GEISTERSCHUETZEN), SpiritSummons.power(a), 1.0E-3);
            assertTrue(a.m_6844_(EquipmentSlot.MAINHAND).m_150930_(Items.f_42411_));
        }
        SpellCasting.forget(PLAYER);
        // After the recast there are still 4 spirits, not 8, so the earlier wing was removed.
        cast();
        assertEquals(4, near(Mob.class, c).stream().filter(SpiritSummons::isSpirit).count(), "a recast replaces the wing");

        Spells.select(PLAYER.m_21205_(), 1);
        cast();
        // The golem is found by the spell id stored under TAG_KIND in its persistent data, not by
        // its class.
        Mob golem = near(Mob.class, c).stream().filter(m -> Spell.GEISTERGOLEM.getId()
                .equals(m.getPersistentData().m_128461_(SpiritSummons.TAG_KIND))).findFirst().orElseThrow();
        assertEquals(60.0F, golem.m_21223_());
        assertEquals(Spells.damage(staff, Spell.GEISTERGOLEM), golem.m_21133_(Attributes.f_22281_), 1.0E-3);

        Spells.select(PLAYER.m_21205_(), 2);
        cast();
        // Filtering by kind counts only the swarm, leaving out the archers and the golem still
        // nearby.
        assertEquals(10, near(Mob.class, c).stream().filter(m -> Spell.GEISTERSCHWARM.getId()
                .equals(m.getPersistentData().m_128461_(SpiritSummons.TAG_KIND))).count());

        // The orbs: a ward crystal, a healer sized by heal amount, and the pack spirit that a second cast dismisses.
        hold(Spell.WAECHTERKRISTALL, Spell.HEILGEIST, Spell.LASTENGEIST);
        cast();
        Spells.select(PLAYER.m_21205_(), 1);
        cast();
        Spells.select(PLAYER.m_21205_(), 2);
        cast();
        List<SpiritOrbEntity> orbs = near(SpiritOrbEntity.class, c);
        // Three casts, one from each slot, each leave one orb: ward, healer and pack spirit,
        // checked in that order.
        assertEquals(List.of(SpiritOrbEntity.WARD, SpiritOrbEntity.HEAL, SpiritOrbEntity.PACK),
                orbs.stream().map(SpiritOrbEntity::getKind).toList());
        assertEquals(Spells.amount(staff, Spell.HEILGEIST), SpiritSummons.power(orbs.get(1)), 1.0E-3);
        SpellCasting.forget(PLAYER);
        // Slot 2 is still selected, so a second LASTENGEIST cast removes the pack spirit instead
        // of adding another.
        cast();
        assertEquals("Pack Spirit dismissed", lastMessage());
        assertTrue(near(SpiritOrbEntity.class, c).stream().noneMatch(o -> o.getKind() == SpiritOrbEntity.PACK));
    }

    @Test
    void primalStarfallAvatarAndRebirth() {
        BlockPos c = arena(5690);
        ItemStack staff = hold(Spell.STERNENFALL, Spell.URAVATAR, Spell.WIEDERGEBURT);
        lookAt(new Vec3(c.m_123341_() + 0.5, 100, 12.5));
        cast();
        // Meteor times are measured from the tick right after the cast.
        long start = LEVEL.m_46467_();
        int meteors = 0;
        java.util.Set<Integer> seen = new java.util.HashSet<>();
        // Over 200 ticks every new projectile id is counted once, and each must appear within 161
        // ticks of the start.
        for (int i = 0; i < 200; i++) {
            tick(1);
            for (SpellProjectileEntity p : near(SpellProjectileEntity.class, c)) {
                if (seen.add(p.m_19879_())) {
                    meteors++;
                    assertTrue(LEVEL.m_46467_() - start <= 161);
                }
            }
        }
        // Two a second for 8 s makes 16; one either way allows for the first and last tick.
        assertTrue(meteors >= 15 && meteors <= 17, "two meteors a second for 8 s: " + meteors);

        Spells.select(PLAYER.m_21205_(), 1);
        cast();
        SpiritSmithEntity smith = near(SpiritSmithEntity.class, c).get(0);
        assertEquals(PLAYER.m_20148_(), SpiritSummons.ownerId(smith));
        assertEquals(Spells.damage(staff, Spell.URAVATAR), smith.m_21133_(Attributes.f_22281_), 1.0E-3);
        // The smith is removed so it cannot strike the player in the rebirth check below.
        smith.m_146870_();

        // Rebirth: the next death is undone once, at full health.
        Spells.select(PLAYER.m_21205_(), 2);
        cast();
        // The frames left from earlier are cleared so the next hit is not ignored.
        PLAYER.f_19802_ = 0;
        // 1000 damage is far more than full health, so without rebirth the player would die.
        PLAYER.m_6469_(LEVEL.m_269111_().m_269425_(), 1000.0F);
        assertTrue(PLAYER.m_6084_());
        assertEquals(PLAYER.m_21233_(), PLAYER.m_21223_());
        assertTrue(PLAYER.m_21023_(MobEffects.f_19607_));
        // The persisted EmberRebirthUntil tag is gone, so the protection was used up.
        assertFalse(PLAYER.getPersistentData().m_128469_("PlayerPersisted").m_128441_("EmberRebirthUntil"), "one cast saves one death");
    }
}
