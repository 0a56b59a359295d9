/*
 * Defines an elite that backs away from players and lobs a fire bomb at the spot where its target
 * stood when the wind-up began. telegraph stores that spot in aim and marks it with a ring of
 * particles. performSpecial draws the arc, damages non-Enemy living entities within ZONE_RADIUS,
 * calls m_20254_ on those it hits, and records the spot as a lasting zone. Zones and their
 * remaining counts sit in two parallel lists. tickTimers walks those lists on each call, damaging
 * victims every tenth count and dropping each zone when its count runs out.
 */
package com.torrarel.entity.elite;

import com.torrarel.registry.ModSounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Lobs fire bombs that seed lingering flame zones.
 */
public class EmberThrowerEntity extends EliteEntity {

    /**
     * Horizontal radius shared by the victims check and the telegraph ring.
     */
    private static final double ZONE_RADIUS = 2.2;
    private static final int ZONE_TICKS = 60;

    /**
     * zones and zoneTicks are parallel lists: entry i of one belongs to entry i of the other, so
     * every add or remove has to touch both.
     */
    private final List<Vec3> zones = new ArrayList<>();
    private final List<Integer> zoneTicks = new ArrayList<>();
    /**
     * Captured at telegraph time, so the bomb lands there even if the target moves during the
     * 18-call wind-up. It is cleared after each throw so a stale spot is never reused.
     */
    private Vec3 aim;

    public EmberThrowerEntity(EntityType<? extends EmberThrowerEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return eliteAttributes(60.0, 6.0, 0.27, 6.0, 0.30);
    }

    @Override
    protected void registerMovementGoals() {
        // Keeps its distance and lobs from afar.
        this.f_21345_.m_25352_(2, new AvoidEntityGoal<>(this, Player.class, 5.0f, 1.0, 1.25));
        // Melee sits at priority 3, below the avoidance goal at 2.
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 0.9, false));
    }

    @Override
    protected int specialInterval() {
        return 70;
    }

    @Override
    protected int windupTicks() {
        return 18;
    }

    @Override
    protected boolean canStartSpecial(LivingEntity target) {
        // 400 is 20 squared, so the target must be within 20 blocks and also pass m_142582_.
        return this.m_20280_(target) <= 400.0 && m_142582_(target);
    }

    @Override
    protected void telegraph(LivingEntity target) {
        this.aim = target.m_20182_();
        this.m_5496_(SoundEvents.f_11701_, 1.2f, 0.5f);
        if (this.m_9236_() instanceof ServerLevel sl) {
            ring(sl, aim, ParticleTypes.f_123762_);
        }
    }

    @Override
    protected void performSpecial(LivingEntity target) {
        // Without a stored aim, meaning no telegraph since the last throw, nothing happens.
        if (!(this.m_9236_() instanceof ServerLevel level) || aim == null) return;

        Vec3 from = this.m_20182_().m_82520_(0.0, this.m_20206_() * 0.7, 0.0);
        // Uses at least 8 segments, otherwise 2.5 per block. A 12-block throw gives 30 segments
        // and 31 particles.
        int steps = Math.max(8, (int) (from.m_82554_(aim) * 2.5));
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            // The sine term is 0 at both ends and 3 at the midpoint, so the arc peaks 3 blocks
            // above the straight line.
            Vec3 p = from.m_165921_(aim, t).m_82520_(0.0, Math.sin(t * Math.PI) * 3.0, 0.0);
            level.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_, p.f_82481_,
                    1, 0.02, 0.02, 0.02, 0.0);
        }

        this.m_5496_(SoundEvents.f_11705_, 1.2f, 0.8f);
        level.m_8767_(ParticleTypes.f_123756_, aim.f_82479_, aim.f_82480_ + 0.3, aim.f_82481_,
                14, 0.8, 0.2, 0.8, 0.0);
        level.m_8767_(ParticleTypes.f_123813_, aim.f_82479_, aim.f_82480_ + 0.4, aim.f_82481_,
                1, 0.0, 0.0, 0.0, 0.0);
        level.m_6263_(null, aim.f_82479_, aim.f_82480_, aim.f_82481_,
                SoundEvents.f_11913_, this.m_5720_(), 0.7f, 1.4f);

        for (LivingEntity e : victims(level, aim)) {
            if (e.m_6469_(this.m_269291_().m_269333_(this), 6.0f)) {
                e.m_20254_(3);
            }
        }
        // Each throw adds a new zone; zones from earlier throws keep running alongside it.
        zones.add(aim);
        zoneTicks.add(ZONE_TICKS);
        aim = null;
    }

    @Override
    protected void tickTimers() {
        if (zones.isEmpty() || !(this.m_9236_() instanceof ServerLevel level)) return;
        var spots = zones.iterator();
        int index = 0;
        while (spots.hasNext()) {
            Vec3 spot = spots.next();
            // index points at the zoneTicks entry matching the iterator's current zone. It is not
            // advanced after a removal, because the later entries shift down by one.
            int left = zoneTicks.get(index) - 1;
            // A zone added at 60 reaches 0 on its 60th call and is removed then. That gives 19
            // particle bursts (counts 57 down to 3) and damage pulses at 50, 40, 30, 20 and 10.
            if (left <= 0) {
                spots.remove();
                zoneTicks.remove(index);
                continue;
            }
            zoneTicks.set(index, left);
            if (left % 3 == 0) {
                level.m_8767_(ParticleTypes.f_123744_, spot.f_82479_, spot.f_82480_ + 0.15, spot.f_82481_,
                        6, ZONE_RADIUS * 0.5, 0.05, ZONE_RADIUS * 0.5, 0.01);
            }
            // Each pulse deals 2; overlapping zones hit the same entity separately.
            if (left % 10 == 0) {
                for (LivingEntity e : victims(level, spot)) {
                    if (e.m_6469_(this.m_269291_().m_269333_(this), 2.0f)) {
                        e.m_20254_(2);
                    }
                }
            }
            index++;
        }
    }

    private List<LivingEntity> victims(ServerLevel level, Vec3 spot) {
        // The box extends 1.5 up and down, but the filter measures only horizontal distance, using
        // the entity's own y, against ZONE_RADIUS squared (4.84). That cuts the box down to a
        // circle. Anything implementing Enemy is skipped.
        return level.m_6443_(LivingEntity.class,
                new AABB(spot, spot).m_82377_(ZONE_RADIUS, 1.5, ZONE_RADIUS),
                e -> e != this && e.m_6084_() && !(e instanceof Enemy)
                        && e.m_20275_(spot.f_82479_, e.m_20186_(), spot.f_82481_) <= ZONE_RADIUS * ZONE_RADIUS);
    }

    /**
     * Places 20 points 18 degrees apart at ZONE_RADIUS around the center.
     */
    private static void ring(ServerLevel level, Vec3 center, ParticleOptions particle) {
        for (int i = 0; i < 20; i++) {
            double a = Math.PI * 2 * i / 20.0;
            level.m_8767_(particle,
                    center.f_82479_ + Math.cos(a) * ZONE_RADIUS, center.f_82480_ + 0.2,
                    center.f_82481_ + Math.sin(a) * ZONE_RADIUS, 1, 0, 0.05, 0, 0.0);
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.ELITE_EMBER_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.ELITE_EMBER_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.ELITE_EMBER_DEATH.get();
    }

    @Override
    public float m_6100_() {
        return 0.55f;
    }
}
