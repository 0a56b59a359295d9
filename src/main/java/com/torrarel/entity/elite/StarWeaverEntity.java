/*
 * Elite mob whose special ability either strengthens nearby hostile mobs or, if none are near,
 * zaps its target. EliteEntity drives the special: it asks specialInterval and canStartSpecial
 * when to run, calls telegraph first as a warning, and then calls performSpecial. performSpecial
 * searches a radius of AURA around the weaver, gives each hostile mob found two timed effects, and
 * draws a particle strand to each one with line. The rest of the class tunes movement, fall
 * damage, client particles and sounds.
 */
package com.torrarel.entity.elite;

import com.torrarel.entity.GuardianBossEntity;
import com.torrarel.registry.ModSounds;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Elite that periodically buffs nearby hostile mobs within its aura, drawing a
 * particle strand to each. When no ally is near, it strikes its target with a
 * magic beam instead.
 */
public class StarWeaverEntity extends EliteEntity {

    /**
     * Radius in blocks. It is used both to inflate the search box and, squared to 100, to cut that
     * cube down to a sphere.
     */
    private static final double AURA = 10.0;

    public StarWeaverEntity(EntityType<? extends StarWeaverEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return eliteAttributes(45.0D, 4.0D, 0.26D, 4.0D, 0.20D);
    }

    /** Uses the floating look. */
    @Override
    public boolean isFloatingLook() {
        return true;
    }

    /** Takes no fall damage. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** Keeps away from nearby players and otherwise closes in to melee. */
    @Override
    protected void registerMovementGoals() {
        // Goal priority 2 comes before the melee goal's 3, so fleeing from a player within 6
        // blocks wins over closing in.
        this.f_21345_.m_25352_(2, new AvoidEntityGoal<>(this, Player.class, 6.0F, 1.0D, 1.3D));
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 0.90D, false));
    }

    @Override
    protected int specialInterval() {
        return 60;
    }

    /** The special can always start. */
    @Override
    protected boolean canStartSpecial(LivingEntity target) {
        return true;
    }

    @Override
    protected void telegraph(LivingEntity target) {
        // Pitch 1.8 makes the warning sound higher than the zap sound at pitch 1.7 below.
        m_5496_(SoundEvents.f_11739_, 1.0F, 1.8F);
        // m_8767_ is the ServerLevel particle call, so particles are only sent from the server
        // copy of the mob.
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 1.6, m_20189_(), 30, 0.6, 0.6, 0.6, 0.5);
        }
    }

    @Override
    protected void performSpecial(LivingEntity target) {
        // Buffs and damage are applied only on the server. On the client the special does nothing.
        if (!(m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Strands start at three quarters of the weaver's height and end at half the height of
        // each recipient.
        Vec3 from = m_20182_().m_82520_(0.0, m_20206_() * 0.75, 0.0);
        int woven = 0;
        for (Mob ally : level.m_6443_(Mob.class,
                m_20191_().m_82400_(AURA),
                e -> e != this && e.m_6084_() && e instanceof Enemy && e.m_20280_(this) <= AURA * AURA)) {
            ally.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 0));
            // Guardian bosses get only the first effect. Every other ally also gets f_19605_ at
            // amplifier 1 for 80 ticks.
            if (!(ally instanceof GuardianBossEntity)) {
                ally.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 80, 1));
            }
            line(level, from, ally.m_20182_().m_82520_(0.0, ally.m_20206_() * 0.5, 0.0));
            woven++;
        }
        // The weave sound plays once after the loop, however many allies were buffed. The beam is
        // used only when the count is zero.
        if (woven > 0) {
            m_5496_(SoundEvents.f_144243_, 1.6F, 1.4F);
        } else if (m_142582_(target) && m_20280_(target) <= 256.0) {
            line(level, from, target.m_20182_().m_82520_(0.0, target.m_20206_() * 0.5, 0.0));
            m_5496_(SoundEvents.f_12417_, 1.0F, 1.7F);
            target.m_6469_(m_269291_().m_269104_(this, this), 4.0F);
        }
    }

    /** Lays a line of particles between two points. */
    private static void line(ServerLevel level, Vec3 from, Vec3 to) {
        // There is at least 6 steps, otherwise 2.5 per block. At 10 blocks that gives 25 steps and
        // 26 particles; at 2 blocks the 5 is raised to 6.
        int steps = Math.max(6, (int) (from.m_82554_(to) * 2.5));
        for (int i = 0; i <= steps; i++) {
            // Casting to double keeps the fraction from being truncated to 0. The fraction goes
            // from 0 at the start point to exactly 1 at the end point.
            Vec3 p = from.m_165921_(to, i / (double) steps);
            level.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // The f_46443_ check keeps this to the client. A 1-in-4 roll thins the particles out.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(4) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123810_,
                    this.m_20208_(0.8), this.m_20187_(), this.m_20262_(0.8), 0.0, 0.01, 0.0);
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return ModSounds.ELITE_WEAVER_AMBIENT.get();
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return ModSounds.ELITE_WEAVER_HURT.get();
    }

    @Override
    protected SoundEvent m_5592_() {
        return ModSounds.ELITE_WEAVER_DEATH.get();
    }

    @Override
    public float m_6100_() {
        return 0.7F;
    }
}
