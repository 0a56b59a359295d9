/*
 * Tests spirit summons and spell projectiles in the shared world from Creatures. cast() equips a
 * staff holding one spell and sends the cast packet, and near() then finds what it summoned.
 * shoot() puts a SpellProjectileEntity straight into the level, and dummy() spawns a slow ore
 * mimic whose health shows each hit. Golems must draw and fight hostiles but spare their caster;
 * spirits must fade at the end of their time or when the caster changes dimension; projectiles
 * must splash, home in and expire.
 */
package com.torrarel.entity;

import static com.torrarel.entity.Creatures.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.entity.monster.RustKnightEntity;
import com.torrarel.entity.monster.OreMimicEntity;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.network.CastSpellPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.registry.ModEntities;
import com.torrarel.spell.Spell;
import com.torrarel.spell.SpellCasting;
import com.torrarel.spell.SpiritSummons;
import com.torrarel.spell.Spells;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J57: spirit summons' behaviour and the spell projectiles in flight. */
class SpiritTest {
    @AfterEach
    void cleanUp() {
        clear();
    }


    /** Casts the spell from a staff holding only it, as a left click sends it. */
    private static void cast(Spell spell) {
        // Spells.apply puts the spell on the staff and stack() takes the result;
        // SpellCasting.forget is called before each packet so every cast starts without the
        // player's earlier casting state.
        ItemStack staff = ToolItem.assemble(ToolType.ZAUBERSTAB, TorrarelMaterial.NETHERITE,
                TorrarelMaterial.WOOD, TorrarelMaterial.WOOD);
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, Spells.apply(staff, ItemStack.f_41583_, spell).stack());
        SpellCasting.forget(PLAYER);
        ModNetwork.sendToServer(new CastSpellPacket());
    }

    private static <T extends Entity> List<T> near(Class<T> type, BlockPos c) {
        // Returns only the entities of that type in a box around c that pass the Entity::m_6084_
        // filter.
        return LEVEL.m_6443_(type, new AABB(c).m_82400_(20), Entity::m_6084_);
    }

    @Test
    void summonedGolemDrawsHostilesFightsThemAndNeverTurnsOnItsCaster() {
        BlockPos c = floor(7910);
        cast(Spell.GEISTERGOLEM);
        SpiritGolemEntity golem = near(SpiritGolemEntity.class, c).get(0);
        assertEquals(PLAYER.m_20148_(), SpiritSummons.ownerId(golem));
        RustKnightEntity knight = spawn(ModEntities.RUST_KNIGHT.get(), golem.m_20185_() + 4, 100, golem.m_20189_());
        knight.m_6710_(PLAYER);
        // The knight starts on the player and has 25 ticks to switch to the golem; the golem then
        // has 12 ticks to pick the knight.
        for (int i = 0; i < 25 && knight.m_5448_() != golem; i++) tick(1);
        assertSame(golem, knight.m_5448_(), "the golem draws hostiles onto itself");
        for (int i = 0; i < 12 && golem.m_5448_() == null; i++) tick(1);
        assertSame(knight, golem.m_5448_(), "and takes on the nearest one");

        // Heals first, so a reading of 20 shows the golem's attack did nothing.
        heal();
        assertFalse(golem.m_7327_(PLAYER));
        assertEquals(20.0F, PLAYER.m_21223_(), "a spirit never hurts its caster");
        // Forcing the player as target leaves the knight in place, so the setter itself refuses
        // players.
        golem.m_6710_(PLAYER);
        assertSame(knight, golem.m_5448_(), "nor targets a player");
    }

    @Test
    void spiritsFadeWhenTheirTimeRunsOutOrTheirCasterLeaves() {
        BlockPos c = floor(7960);
        PLAYER.setGameMode(1);
        cast(Spell.GEISTERGOLEM);
        SpiritGolemEntity golem = near(SpiritGolemEntity.class, c).get(0);
        // Still alive after 395 ticks and removed by 405, so the lifetime ends in between, which
        // matches 400.
        tick(395);
        assertTrue(golem.m_6084_());
        tick(10);
        assertTrue(golem.m_213877_(), "gone after its 400 ticks");

        cast(Spell.GEISTERSCHWARM);
        cast(Spell.GEISTERWOLF);
        // The golem has already been removed, so only the swarm and the wolf are counted.
        List<Mob> spirits = near(Mob.class, c);
        assertEquals(11, spirits.size(), "ten vexes and a wolf");
        PLAYER.m_8999_(SERVER.m_129880_(Level.f_46429_), 7960.5, 100, 0.5, 0, 0);
        try {
            tick(1);
            assertTrue(spirits.stream().allMatch(Entity::m_213877_), "a caster in another dimension takes them along");
        } finally {
            PLAYER.m_8999_(LEVEL, 7960.5, 100, 0.5, 0, 0);
        }
    }

    private static SpellProjectileEntity shoot(Spell spell, float damage, double x, double y, double z) {
        // Owned by PLAYER with the given spell and damage, placed at x, y, z and launched with (0,
        // 0, 1, 1.3, 0) so it flies toward the dummies at larger z, then added to the level.
        SpellProjectileEntity p = new SpellProjectileEntity(LEVEL, PLAYER, spell, damage);
        p.m_6034_(x, y, z);
        p.m_6686_(0, 0, 1, 1.3F, 0.0F);
        LEVEL.m_7967_(p);
        return p;
    }

    /** An unarmored ore mimic with 100 health to shoot at, too slow to stroll off. */
    private static OreMimicEntity dummy(double x, double z) {
        OreMimicEntity m = spawn(ModEntities.ORE_MIMIC.get(), x, 100, z);
        m.m_21051_(Attributes.f_22276_).m_22100_(100.0);
        m.m_21051_(Attributes.f_22284_).m_22100_(0.0);
        m.m_21051_(Attributes.f_22279_).m_22100_(0.0);
        m.m_21153_(100.0F);
        return m;
    }

    @Test
    void fireballsSplashArcaneBoltsHomeAndShotsFizzleOut() {
        BlockPos c = floor(7970);
        PLAYER.setGameMode(1);
        double x = c.m_123341_() + 0.5;
        OreMimicEntity target = dummy(x, 8.5);
        OreMimicEntity beside = dummy(x + 1.5, 8.5);
        OreMimicEntity apart = dummy(x + 5.5, 8.5);
        // Starts 6 blocks short of the target on z: 10 lands on the target and half of it, 5, on
        // beside 1.5 away, while apart at 5.5 is outside the splash.
        shoot(Spell.FEUERBALL, 10.0F, x, 100.3, 2.5);
        for (int i = 0; i < 20 && target.m_21223_() == 100.0F; i++) tick(1);
        assertEquals(90.0F, target.m_21223_(), 1.0E-3);
        assertEquals(95.0F, beside.m_21223_(), 1.0E-3, "half on those around the target");
        assertTrue(target.m_6060_() && beside.m_6060_());
        assertEquals(100.0F, apart.m_21223_());

        // a bolt shot past a mob: an arcane one curves onto it, a fireball flies on
        target.m_146870_();
        beside.m_146870_();
        apart.m_146870_();
        // off stands 3.5 to the side of the shot line at x − 1.0, at z 14.5; the fireball passes
        // it by in 20 ticks, and the arcane bolt curves in for the full 10.
        OreMimicEntity off = dummy(x - 4.5, 14.5);
        shoot(Spell.FEUERBALL, 10.0F, x - 1.0, 100.3, 3.5);
        for (int i = 0; i < 20; i++) tick(1);
        assertEquals(100.0F, off.m_21223_());
        shoot(Spell.ARKAN, 10.0F, x - 1.0, 100.3, 3.5);
        for (int i = 0; i < 20 && off.m_21223_() == 100.0F; i++) tick(1);
        assertEquals(90.0F, off.m_21223_(), 1.0E-3, "the arcane bolt homes in");

        // in open air a fireball fizzles after 60 ticks, a meteor lasts 120
        SpellProjectileEntity fire = shoot(Spell.FEUERBALL, 1.0F, x, 200, 0);
        SpellProjectileEntity rock = shoot(Spell.METEOR, 1.0F, x + 3, 200, 0);
        tick(55);
        assertFalse(fire.m_213877_());
        tick(10);
        assertTrue(fire.m_213877_());
        assertFalse(rock.m_213877_());
        tick(60);
        assertTrue(rock.m_213877_());
    }
}
