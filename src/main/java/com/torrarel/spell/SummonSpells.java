/*
 * Turns a summon spell into spawned entities near the caster. cast sends each supported Spell to a
 * helper that usually first dismisses that caster's earlier summons of the same spell through
 * SpiritSummons, takes a strength from the staff through Spells, picks positions with aim, aimSide
 * or spot, and spawns through spawnMob or spawnOrb. Both spawn helpers bind the new entity to
 * player, spell, lifetime and power before adding it to the level. Each helper plays its sound
 * only when it returns true.
 */
package com.torrarel.spell;

import com.torrarel.entity.SpiritOrbEntity;
import com.torrarel.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Casting logic for the summons: the archer wing, golem, vex swarm,
 * and the orbs (ward crystal, pack spirit, healer).
 */
public final class SummonSpells {

    /** How far ahead of the caster summons look for ground to stand on. */
    static final double AIM_RANGE = 10.0;

    /**
     * The class holds only static members, so it is never instantiated.
     */
    private SummonSpells() {}

    /** Performs the cast; true when the cast took effect. */
    static boolean cast(ServerPlayer player, ItemStack staff, Spell spell) {
        // Spells with no case here fall to default and report false, so the caller sees the cast
        // as having had no effect.
        return switch (spell) {
            case GEISTERSCHUETZEN -> archers(player, staff);
            case GEISTERGOLEM -> golem(player, staff);
            case GEISTERSCHWARM -> swarm(player, staff);
            case WAECHTERKRISTALL -> ward(player, staff);
            case LASTENGEIST -> pack(player);
            case HEILGEIST -> healer(player, staff);
            default -> false;
        };
    }

    /**
     * The summon site in whatever the caster is looking at — a sight ray of up to
     * {@link #AIM_RANGE}, walked to open space that has solid ground below. When no
     * such spot is found, a point just in front of the caster is used instead.
     */
    static Vec3 aim(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        HitResult sight = player.m_19907_(AIM_RANGE, 1.0F, false);
        // On a block hit the walk starts in the cell beside the hit face, so it begins in the
        // space in front of the block; on a miss it starts AIM_RANGE blocks out along the sight
        // direction.
        BlockPos feet = sight.m_6662_() == HitResult.Type.BLOCK
                ? ((BlockHitResult) sight).m_82425_()
                        .m_121945_(((BlockHitResult) sight).m_82434_())
                : BlockPos.m_274446_(player.m_146892_()
                        .m_82549_(player.m_20252_(1.0F).m_82490_(AIM_RANGE)));
        // Climb out of solid blocks, then drop down through air until there is ground below.
        for (int i = 0; i < 12; i++) {
            // Each pass moves one cell up or down, so the search covers at most 12 cells before
            // giving up.
            if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_()) {
                feet = feet.m_7494_();
            } else {
                BlockPos below = feet.m_7495_();
                if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) {
                    // Success needs an open cell whose cell directly below is not open.
                    return Vec3.m_82539_(feet);
                }
                feet = below;
            }
        }
        // Reached when 12 steps are not enough, for example a drop deeper than the remaining
        // steps, and the result is 1.5 blocks ahead of the caster.
        return spot(player, 1.5, 0.0);
    }

    /**
     * Shifts base sideways by side blocks, at right angles to the flattened look direction. For
     * example, facing +z gives look (0,0,1), so side 3 adds (-3,0,0). The shifted point is kept
     * only if its cell is open; otherwise the summon stands at base.
     */
    private static Vec3 aimSide(ServerPlayer player, Vec3 base, double side) {
        Vec3 look = player.m_20252_(1.0F).m_82542_(1, 0, 1);
        // Looking straight up or down leaves almost no horizontal part, so +z is used rather than
        // normalising a near-zero vector.
        look = look.m_82556_() > 1.0e-4 ? look.m_82541_() : new Vec3(0, 0, 1);
        Vec3 off = base.m_82520_(-look.f_82481_ * side, 0, look.f_82479_ * side);
        BlockPos spot = BlockPos.m_274446_(off);
        return player.m_284548_().m_8055_(spot)
                .m_60812_(player.m_284548_(), spot).m_83281_() ? off : base;
    }

    /** A point in front of the player, optionally shifted sideways. */
    private static Vec3 spot(ServerPlayer player, double forward, double side) {
        Vec3 look = player.m_20252_(1.0F).m_82542_(1, 0, 1);
        look = look.m_82556_() > 1.0e-4 ? look.m_82541_() : new Vec3(0, 0, 1);
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_);
        // right is the look rotated a quarter turn in the horizontal plane. For example, healer's
        // (0.5, -0.6) moves half a block along the look and 0.6 against right.
        return player.m_20182_().m_82549_(look.m_82490_(forward)).m_82549_(right.m_82490_(side));
    }

    private static void setAttribute(Mob mob, Attribute attribute, double value) {
        AttributeInstance inst = mob.m_21051_(attribute);
        // Mob types that lack the attribute are skipped without error.
        if (inst != null) inst.m_22100_(value);
    }

    private static <T extends Mob> T spawnMob(ServerPlayer player, EntityType<T> type,
                                              Spell spell, Vec3 pos, int life, float power) {
        ServerLevel level = player.m_284548_();
        T mob = type.m_20615_(level);
        // Callers treat null as a failed spawn and never bind or add anything for it.
        if (mob == null) return null;
        mob.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, player.m_146908_(), 0);
        // Binding comes before the entity is added at the next steps, so it enters the level
        // already tied to its caster, spell, lifetime and power.
        SpiritSummons.bind(mob, player, spell, life, power);
        mob.m_21530_();
        level.m_7967_(mob);
        level.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_ + 0.6, pos.f_82481_,
                18, 0.35, 0.5, 0.35, 0.04);
        return mob;
    }

    private static void sound(ServerPlayer player, SoundEvent sfx, float pitch) {
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                sfx, SoundSource.PLAYERS, 1.0F, pitch);
    }

    private static boolean archers(ServerPlayer player, ItemStack staff) {
        SpiritSummons.dismissExisting(player, Spell.GEISTERSCHUETZEN);
        float power = Spells.damage(staff, Spell.GEISTERSCHUETZEN);
        boolean any = false;
        Vec3 base = aim(player);
        // Four archers stand at -3, -1, 1 and 3 blocks from the aim point. Any whose side cell is
        // blocked falls back onto base, so several can share one spot.
        for (double side : new double[]{-3.0, -1.0, 1.0, 3.0}) {
            Mob archer = spawnMob(player, ModEntities.SPIRIT_ARCHER.get(),
                    Spell.GEISTERSCHUETZEN, aimSide(player, base, side), 600, power);
            if (archer != null) {
                archer.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
                archer.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
                any = true;
            }
        }
        // The sound plays only if at least one archer spawned, which is also the return value.
        if (any) sound(player, SoundEvents.f_12423_, 0.7F);
        return any;
    }

    private static boolean golem(ServerPlayer player, ItemStack staff) {
        SpiritSummons.dismissExisting(player, Spell.GEISTERGOLEM);
        float power = Spells.damage(staff, Spell.GEISTERGOLEM);
        Mob golem = spawnMob(player, ModEntities.SPIRIT_GOLEM.get(),
                Spell.GEISTERGOLEM, aim(player), 400, power);
        if (golem == null) return false;
        setAttribute(golem, Attributes.f_22281_, power);
        // Two of the golem's stats are set, one from the staff power and one to a fixed 60, which
        // matches the value passed at the next line.
        setAttribute(golem, Attributes.f_22276_, 60.0);
        golem.m_21153_(60.0F);
        sound(player, SoundEvents.f_12009_, 0.7F);
        return true;
    }

    private static boolean swarm(ServerPlayer player, ItemStack staff) {
        SpiritSummons.dismissExisting(player, Spell.GEISTERSCHWARM);
        float power = Spells.damage(staff, Spell.GEISTERSCHWARM);
        boolean any = false;
        Vec3 base = aim(player);
        for (int i = 0; i < 10; ++i) {
            // The ten vexes sit on a ring of radius 1.8 around base, with every odd index 0.8
            // higher. For example, i=0 gives offset (1.8, 1.2, 0) and i=1, at 36 degrees, gives
            // about (1.456, 2.0, 1.058).
            double angle = Math.PI * 2 * i / 10.0;
            Vec3 pos = base.m_82520_(Math.cos(angle) * 1.8, 1.2 + (i % 2) * 0.8, Math.sin(angle) * 1.8);
            Mob vex = spawnMob(player, ModEntities.SPIRIT_VEX.get(),
                    Spell.GEISTERSCHWARM, pos, 300, power);
            if (vex != null) {
                setAttribute(vex, Attributes.f_22281_, power);
                any = true;
            }
        }
        if (any) sound(player, SoundEvents.f_12500_, 1.2F);
        return any;
    }

    /**
     * Works like spawnMob, but it sets the orb kind (0 ward, 1 pack, 2 healer in this class)
     * before placing the orb, and it uses a fixed rotation.
     */
    private static SpiritOrbEntity spawnOrb(ServerPlayer player, Spell spell, int kind,
                                            Vec3 pos, int life, float power) {
        ServerLevel level = player.m_284548_();
        SpiritOrbEntity orb = ModEntities.SPIRIT_ORB.get().m_20615_(level);
        if (orb == null) return null;
        orb.setKind(kind);
        orb.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0, 0);
        SpiritSummons.bind(orb, player, spell, life, power);
        level.m_7967_(orb);
        level.m_8767_(ParticleTypes.f_123746_, pos.f_82479_, pos.f_82480_ + 0.3, pos.f_82481_,
                14, 0.3, 0.3, 0.3, 0.04);
        return orb;
    }

    private static boolean ward(ServerPlayer player, ItemStack staff) {
        HitResult look = player.m_19907_(16.0, 1.0F, false);
        // Uses its own 16-block ray. A block hit puts the crystal one block above the cell beside
        // the hit face; a miss puts it 3 blocks ahead and 1.5 up.
        Vec3 pos = look.m_6662_() == HitResult.Type.BLOCK
                ? Vec3.m_82512_(((BlockHitResult) look).m_82425_()
                        .m_121945_(((BlockHitResult) look).m_82434_())).m_82520_(0, 1.0, 0)
                : spot(player, 3.0, 0).m_82520_(0, 1.5, 0);
        // A single ward crystal: a fresh one replaces the last.
        SpiritSummons.dismissExisting(player, Spell.WAECHTERKRISTALL);
        if (spawnOrb(player, Spell.WAECHTERKRISTALL, 0, pos, 600,
                Spells.damage(staff, Spell.WAECHTERKRISTALL)) == null) return false;
        sound(player, SoundEvents.f_144243_, 0.8F);
        return true;
    }

    private static boolean pack(ServerPlayer player) {
        // A second cast dismisses the pack spirit instead of stacking another.
        if (SpiritSummons.dismissExisting(player, Spell.LASTENGEIST) > 0) {
            player.m_5661_(Component.m_237113_("Pack Spirit dismissed"), true);
            return true;
        }
        // Unlike the other summons, the pack spirit gets a lifetime of 6000, ten times the longest
        // other one, and zero power.
        if (spawnOrb(player, Spell.LASTENGEIST, 1, spot(player, 2.0, 0).m_82520_(0, 1.0, 0),
                6000, 0) == null) return false;
        sound(player, SoundEvents.f_11889_, 1.3F);
        return true;
    }

    private static boolean healer(ServerPlayer player, ItemStack staff) {
        SpiritSummons.dismissExisting(player, Spell.HEILGEIST);
        // The heal amount comes from Spells.amount rather than Spells.damage, and it is the power
        // bound to the orb. The orb floats 2.1 above a point just ahead of the caster and offset
        // against the right direction.
        if (spawnOrb(player, Spell.HEILGEIST, 2, spot(player, 0.5, -0.6).m_82520_(0, 2.1, 0),
                600, Spells.amount(staff, Spell.HEILGEIST)) == null) return false;
        sound(player, SoundEvents.f_215671_, 1.2F);
        return true;
    }
}
