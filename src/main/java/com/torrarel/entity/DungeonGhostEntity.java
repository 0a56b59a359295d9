package com.torrarel.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A floating ghost guardian with a white boss bar.
 *
 * <p>Unless it is marked as the {@link #last} ghost, it never dies normally:
 * once its health drops to a quarter, or when it would die, it vanishes in a
 * burst of particles and sounds instead.
 *
 * <p>Signature move: during the telegraph it marks its target's position with
 * a ring of sparks; the special then calls a visual-only lightning bolt there
 * and damages every nearby entity that is neither a guardian nor a hostile mob.
 */
public class DungeonGhostEntity extends GuardianBossEntity {

    /** Health fraction at which a non-last ghost vanishes. */
    private static final float FLEE_PART = 0.25F;

    /** Whether this ghost dies normally instead of vanishing. */
    private boolean last = false;

    /** Target position captured during the telegraph. */
    @Nullable
    private Vec3 strikeSpot;

    public DungeonGhostEntity(EntityType<? extends DungeonGhostEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.WHITE);
        // Experience reward granted when a last ghost dies normally.
        this.f_21364_ = 40; // experience reward
    }

    public static AttributeSupplier.Builder createAttributes() {
        return guardianAttributes(140.0, 9.0, 0.31, 10.0, 0.6);
    }

    /** Marks whether this ghost dies normally instead of vanishing. */
    public void setLast(boolean last) { this.last = last; }

    @Override
    public boolean isFloatingLook() { return true; }

    // ------------------------------------------------------------------------
    //  No fall damage, vanishing at a quarter health
    // ------------------------------------------------------------------------

    /** Floats, so it never takes fall damage. */
    @Override
    public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Checked after the parent logic. Only a living, non-last ghost vanishes. For example, a
        // 140 maximum gives a threshold of 35.
        if (!this.last && this.m_6084_() && this.m_21223_() <= this.m_21233_() * FLEE_PART) {
            vanish();
        }
    }

    /** A non-{@code last} ghost vanishes instead of dying. */
    @Override
    public void m_6667_(DamageSource source) {
        // On the client, and for the last ghost, normal death runs, including drops.
        if (!this.last && !this.m_9236_().f_46443_) {
            vanish();
            return;
        }
        super.m_6667_(source);
    }

    /**
     * Removes the ghost with a swirl of particles and sounds, without drops.
     */
    private void vanish() {
        // Effects play only on a server level; the removal below happens either way.
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123746_, this.m_20185_(), this.m_20186_() + 1.4,
                    this.m_20189_(), 40, 0.5, 0.9, 0.5, 0.04);
            sl.m_8767_(ParticleTypes.f_123796_, this.m_20185_(), this.m_20186_() + 1.2,
                    this.m_20189_(), 30, 0.5, 0.8, 0.5, 0.02);
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12229_, this.m_5720_(), 1.6F, 0.6F);
            sl.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11852_, this.m_5720_(), 1.0F, 0.5F);
        }
        // Removed directly instead of dying, so no drops and no death handling run.
        this.m_146870_();
    }

    // ------------------------------------------------------------------------
    //  Signature move — the ghost calls lightning down on the target's
    //  marked spot.
    // ------------------------------------------------------------------------

    @Override
    protected int specialInterval() { return 90; }

    @Override
    protected boolean canStartSpecial(LivingEntity target) { return m_142582_(target); }

    @Override
    protected void telegraph() {
        LivingEntity target = this.m_5448_();
        // The position is captured now. The strike later lands where the target stood during the
        // telegraph, so moving away dodges it.
        this.strikeSpot = target == null ? null : target.m_20182_();
        this.m_5496_(SoundEvents.f_12521_, 0.8F, 1.6F);
        if (this.strikeSpot != null && this.m_9236_() instanceof ServerLevel sl) {
            // A ring of sparks marks the strike point.
            for (int i = 0; i < 20; i++) {
                // There are 20 points 18 degrees apart at radius 2.5, matching the horizontal
                // reach of the damage box.
                double a = 2 * Math.PI * i / 20;
                sl.m_8767_(ParticleTypes.f_175830_, this.strikeSpot.f_82479_ + Math.cos(a) * 2.5,
                        this.strikeSpot.f_82480_ + 0.2, this.strikeSpot.f_82481_ + Math.sin(a) * 2.5,
                        2, 0.05, 0.1, 0.05, 0.0);
            }
        }
    }

    @Override
    protected void performSpecial(LivingEntity target) {
        // Without a captured spot there is no strike.
        if (!(this.m_9236_() instanceof ServerLevel sl) || this.strikeSpot == null) return;
        Vec3 spot = this.strikeSpot;
        // Cleared so each telegraph yields exactly one strike.
        this.strikeSpot = null;

        // The strike: a visual-only bolt and a blow on everyone standing in the mark.
        LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
        // Creation can return null; the damage below still applies without a bolt.
        if (bolt != null) {
            bolt.m_6027_(spot.f_82479_, spot.f_82480_, spot.f_82481_);
            // This flag makes the bolt visual only; the damage loop below is the only harm.
            bolt.m_20874_(true);
            sl.m_7967_(bolt);
        }
        sl.m_8767_(ParticleTypes.f_175830_, spot.f_82479_, spot.f_82480_ + 0.5, spot.f_82481_,
                40, 1.2, 0.6, 1.2, 0.2);
        // The box is 5 wide, 4 tall and 5 deep around the spot. The filter skips the ghost, dead
        // entities, guardians and Enemy mobs, so players and passive mobs are hit.
        for (LivingEntity le : sl.m_6443_(LivingEntity.class,
                new AABB(spot, spot).m_82377_(2.5, 2.0, 2.5),
                e -> e != this && e.m_6084_() && !(e instanceof GuardianBossEntity)
                        && !(e instanceof Enemy))) {
            // Every entity in the box takes a flat 9 damage, caused by the ghost.
            le.m_6469_(m_269291_().m_269104_(this, this), 9.0F);
        }
    }

    // ------------------------------------------------------------------------
    //  Ghostly presence: a wisp trailing behind the ghost
    // ------------------------------------------------------------------------

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Client-side only, on roughly one update in three.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(3) == 0) {
            // Offsetting by +sin and -cos of the body yaw puts the wisp 1.1 blocks behind the
            // body.
            double yaw = Math.toRadians(this.f_20883_);
            this.m_9236_().m_7106_(ParticleTypes.f_175830_, this.m_20185_() + Math.sin(yaw) * 1.1,
                    this.m_20186_() + 0.5, this.m_20189_() - Math.cos(yaw) * 1.1, 0.0, 0.02, 0.0);
        }
    }

    // ------------------------------------------------------------------------
    //  Persistence
    // ------------------------------------------------------------------------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Written and read under the same key; renaming it on one side only would reset the flag
        // on load.
        tag.m_128379_("EmberGhostLast", last);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        last = tag.m_128471_("EmberGhostLast");
    }

    // ------------------------------------------------------------------------
    //  Sounds — spectral, hollow
    // ------------------------------------------------------------------------

    @Override
    protected SoundEvent getRoarSound() { return SoundEvents.f_12363_; }

    @Override
    protected SoundEvent m_7515_() { return SoundEvents.f_12227_; }

    @Override
    protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12231_; }

    @Override
    protected SoundEvent m_5592_() { return SoundEvents.f_12229_; }

    @Override
    public float m_6100_() { return 0.6F; }
}
