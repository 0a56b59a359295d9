/*
 * Runs a three-phase boss whose phase is worked out from the ratio of m_21223_ to m_21233_ and
 * never moves back down. Each phase changes the boss bar colour, the bar name suffix, a speed
 * modifier and a 10% damage bonus. Every m_8024_ step first runs the arena attack timers and the
 * damage bonus. Then it does one of three things: stagger while stunned, keep a charge going, or
 * run the inherited AI and check the phase. Specials work in two steps: telegraph stores its
 * choice in pending and plays a warning, then performSpecial reads pending back, so telegraph must
 * run first for each special. Inside the arena dimension, chamber attacks keep their state in
 * fields, and tickArenaEffects advances them every step.
 */
package com.torrarel.entity;

import com.torrarel.arena.PrimalArena;
import com.torrarel.entity.monster.MagmaChunkEntity;
import com.torrarel.registry.ModSounds;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** The Primal Smith boss: three phases, plus chamber attacks inside the arena. */
public class PrimalSmithEntity extends GuardianBossEntity {
    /**
     * Synced copy of the current phase, set to 1 in m_8097_. It is not saved; reachedPhase is the
     * stored value, and the first step after a load rebuilds PHASE from it.
     */
    private static final EntityDataAccessor<Integer> PHASE = SynchedEntityData.m_135353_(PrimalSmithEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Fixed id so the phase speed modifier can be removed and added again without stacking.
     */
    private static final UUID SPEED_UUID = UUID.fromString("0b1f6a52-93c4-4f0e-b6a7-5c2e41d08a37");

    /**
     * The first six values come from the normal telegraph styles; the last four only come from the
     * arena branch.
     */
    private enum Attack { SLAM, CHAIN, FIRE_WAVE, SPIT, BEAM, STAR_SLAM, /** Charges across the chamber. */
        CHARGE, /** Flings the target toward the nearest pillar. */ PILLAR_THROW, /** Ring of lava closing in from the walls. */ LAVA_WAVE, /** Marked ground erupts under players. */ ROCKFALL }
    // Arena attack tuning.
    private static final int CHARGE_MAX = 36, STUN_TICKS = 60;
    /**
     * WAVE_START and WAVE_END are ring radii in blocks around the arena centre. PILLAR_RING is the
     * radius of the eight pillar slots. CHARGE_SPEED is the horizontal velocity set on every
     * charging step.
     */
    private static final double CHARGE_SPEED = 0.8, WAVE_START = 27, WAVE_END = 7, PILLAR_RING = 19;
    /**
     * The lava ring shrinks linearly from 27 to 7 blocks over these 70 ticks.
     */
    private static final int WAVE_TICKS = 70;

    /**
     * Counts down only on steps that reach super.m_8024_. While it is above 0, m_6469_ turns down
     * any source without the f_268738_ tag.
     */
    private int invulnerableTicks;
    /**
     * False after construction or load, so the first full step syncs PHASE without the shift
     * effects.
     */
    private boolean phaseReady;
    /**
     * Highest phase reached so far. It is saved under EmberReachedPhase, which keeps a healed boss
     * from returning to an earlier phase.
     */
    private int reachedPhase = 1;

    // Arena attacks.
    private int chargeTicks;
    /**
     * Unit horizontal vector, set once per charge in startCharge.
     */
    private Vec3 chargeDir = Vec3.f_82478_;
    /**
     * Ids already struck in the current charge, so each entity takes charge damage at most once
     * per dash.
     */
    private final Set<UUID> chargeHit = new HashSet<>();
    /**
     * Stagger timer; while above 0 the boss skips AI, stands still and takes 1.5x damage.
     */
    private int stunTicks;
    private int waveTicks;
    /**
     * Rockfall target points, all at arena centre height. A non-empty list means the warning
     * particles are running.
     */
    private final List<Vec3> rockSpots = new ArrayList<>();
    /**
     * rockArmed starts the 30-tick rockTicks fuse. rockAge counts ticks since marking so that
     * unarmed marks fade after 80.
     */
    private boolean rockArmed;
    private int rockTicks;
    private int rockAge;
    /**
     * Entity flung by pillarThrow; it is cleared once thrownTicks reaches 0.
     */
    private @Nullable LivingEntity thrown;
    private Vec3 thrownPillar = Vec3.f_82478_;
    private int thrownTicks;
    /**
     * Written by telegraph and read by performSpecial. SLAM is used if no telegraph ran first.
     */
    private Attack pending = Attack.SLAM;

    public PrimalSmithEntity(EntityType<? extends PrimalSmithEntity> type, Level level) {
        super(type, level, BossEvent.BossBarColor.YELLOW);
        this.f_21364_ = 500;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return GuardianBossEntity.guardianAttributes(800.0, 13.5, 0.25, 12.0, 1.0)
                .m_22268_(Attributes.f_22285_, 4.0)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    @Override protected int homeRadius() { return 28; }
    @Override protected double leashRange() { return 45.0; }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every boss starts in phase 1 until the first full step works out the real phase.
        this.f_19804_.m_135372_(PHASE, 1);
    }

    public int getPhase() { return this.f_19804_.m_135370_(PHASE); }

    /** Makes him invulnerable for the short rise. */
    public void startRising() { this.invulnerableTicks = 40; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Only reachedPhase is stored; PHASE is rebuilt from it when phaseReady is false.
        tag.m_128405_("EmberReachedPhase", this.reachedPhase);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Clamps the stored value to 1..3, so a missing or corrupt entry (0 or below) loads as
        // phase 1.
        this.reachedPhase = Math.max(1, Math.min(3, tag.m_128451_("EmberReachedPhase")));
    }

    /** Phase is monotonic: healing can never un-shift a phase. */
    private int phaseForHealth() {
        float f = this.m_21223_() / this.m_21233_();
        // The comparisons are strict: f = 0.8 gives 1, f = 0.5 gives 2, and f exactly 1/3 gives 3.
        return f > 2f / 3f ? 1 : f > 1f / 3f ? 2 : 3;
    }

    /**
     * Separate id from SPEED_UUID, so the damage bonus and the speed modifier never replace each
     * other.
     */
    private static final UUID EARLY_UUID = UUID.fromString("3d7e5a90-1c44-4b8f-9a6e-2f0b7c5d8e11");

    /** Phases 1 and 2 deal ten percent more damage. */
    private float early(float damage) { return getPhase() <= 2 ? damage * 1.1F : damage; }

    /**
     * Keeps a +10% MULTIPLY_BASE modifier on f_22281_ present exactly while the phase is 1 or 2.
     * The early() helper applies the same 10% to damage dealt directly through m_6469_.
     */
    private void tickEarlyDamage() {
        AttributeInstance attack = this.m_21051_(Attributes.f_22281_);
        if (attack == null) return;
        boolean want = getPhase() <= 2;
        // Touches the attribute only when the wanted state and the current state differ. Removing
        // first means adding never meets an id that is already present.
        if (want != (attack.m_22111_(EARLY_UUID) != null)) {
            attack.m_22120_(EARLY_UUID);
            if (want) {
                attack.m_22118_(new AttributeModifier(EARLY_UUID,
                        "Torrarel fruehe Phase", 0.1, AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }
    }

    /**
     * The bar name is rebuilt from m_5446_ each time, so suffixes never pile up across phase
     * changes.
     */
    private void setPhase(int phase) {
        this.f_19804_.m_135381_(PHASE, phase);
        this.setBarColor(phase == 1 ? BossEvent.BossBarColor.YELLOW
                : phase == 2 ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.PURPLE);
        this.setBarName(Component.m_237113_(this.m_5446_().getString() + (phase == 1 ? " - Forge" : phase == 2 ? " - Embers" : " - Stars")));
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        if (speed != null) {
            speed.m_22120_(SPEED_UUID);
            // Phase 2 gets +0.15 of base speed and phase 3 gets +0.30. Phase 1 gets only the
            // removal, so the modifier is gone.
            if (phase > 1) {
                speed.m_22118_(new AttributeModifier(SPEED_UUID,
                        "Torrarel Urschmied Phase", 0.15 * (phase - 1), AttributeModifier.Operation.MULTIPLY_BASE));
            }
        }
    }

    @Override
    protected void m_8024_() {
        // These two run before the stun and charge early returns, so the lava ring, the rockfall
        // fuse and the pillar impact keep ticking while he staggers or charges.
        tickArenaEffects();
        tickEarlyDamage();
        // Ends the step here while stunned. This skips super.m_8024_, the invulnerability
        // countdown and the phase check until the stun runs out.
        if (stunTicks > 0) { stunTicks--; this.m_21573_().m_26573_(); // Stagger after crashing into a wall.
            if (this.m_9236_() instanceof ServerLevel sl && this.f_19797_ % 4 == 0) {
                sl.m_8767_(ParticleTypes.f_123797_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.9, this.m_20189_(), 6, 1.2, 0.4, 1.2, 0.1);
            }
            return; }
        // A charge takes over the whole step; tickCharge ends it by running out or by a wall stun.
        if (chargeTicks > 0) { tickCharge(); return; }
        super.m_8024_();
        if (invulnerableTicks > 0) invulnerableTicks--;

        // Taking the max with reachedPhase keeps the phase from dropping. For example, healing
        // from 30% back to 80% still leaves phase 3.
        int phase = Math.max(this.phaseForHealth(), this.reachedPhase);
        this.reachedPhase = phase;
        // The first step only syncs the badge, colour and speed, with no burst, sound or
        // invulnerability.
        if (!phaseReady) {
            phaseReady = true;
            setPhase(phase); // Synchronize the phase badge after a restart.
        } else if (phase != getPhase()) {
            // The shift effects play only when the phase rises, e.g. 1 to 2 when f falls to 0.6.
            boolean shift = phase > getPhase();
            setPhase(phase);
            if (shift) phaseShift(phase);
        }
    }

    private void phaseShift(int phase) {
        // 40 ticks of immunity cover the burst, on the same timer that startRising uses.
        invulnerableTicks = 40;
        this.m_5496_(ModSounds.BOSS_PRIMAL_SMITH_PHASE.get(), 2.0F, phase == 2 ? 0.9F : 1.2F);
        this.m_5496_(SoundEvents.f_11913_, 1.2F, 0.6F);
        if (this.m_9236_() instanceof ServerLevel sl) {
            ParticleOptions burst = phase == 2 ? ParticleTypes.f_123744_ : ParticleTypes.f_123810_;
            sl.m_8767_(burst, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5,
                    this.m_20189_(), 120, 1.2, 1.8, 1.2, 0.15);
            sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 6, 1.5, 1.0, 1.5, 0.0);
            // The shockwave knocks bystanders away.
            for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                    this.m_20191_().m_82377_(10.0, 3.0, 10.0),
                    x -> x != this && x.m_6084_() && !(x instanceof GuardianBossEntity))) {
                // The push direction runs from the boss to the bystander. Its length is floored at
                // 0.5, so someone standing almost inside him gets a weaker push rather than a
                // division by near zero.
                Vec3 off = e.m_20182_().m_82546_(this.m_20182_());
                double len = Math.max(0.5, off.m_165924_());
                // Horizontal speed reaches 1.4 once the offset length is at least 0.5, with a
                // fixed lift of 0.55.
                e.m_20334_(off.f_82479_ / len * 1.4, 0.55, off.f_82481_ / len * 1.4);
                e.f_19864_ = true;
            }
        }
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (invulnerableTicks > 0 && !source.m_269533_(DamageTypeTags.f_268738_)) return false;
        // While stunned, a 10-point hit becomes 15. Invulnerability is checked first, so the
        // multiplier never gets around it.
        return super.m_6469_(source, stunTicks > 0 ? amount * 1.5F : amount); // Stunned: open to punishment.
    }

    @Override
    public void m_7023_(Vec3 travelVector) {
        // During a charge, when f_46443_ is false, the first and third velocity components are
        // forced to chargeDir times 0.8 and the second is kept. Super then gets zero input, so
        // normal steering adds nothing.
        if (!this.m_9236_().f_46443_ && chargeTicks > 0) {
            // Dashing: glide straight ahead until hitting a wall.
            this.m_20334_(chargeDir.f_82479_ * CHARGE_SPEED, this.m_20184_().f_82480_, chargeDir.f_82481_ * CHARGE_SPEED);
            super.m_7023_(Vec3.f_82478_);
            return;
        }
        // While stunned (and f_46443_ is false), zero input pins him in place.
        super.m_7023_(!this.m_9236_().f_46443_ && stunTicks > 0 ? Vec3.f_82478_ : travelVector);
    }

    @Override public boolean m_142535_(float fallDistance, float damageMultiplier, DamageSource source) { return false; }

    @Override
    public boolean m_7327_(Entity target) {
        // Extra effects follow only a hit that super reports as landed.
        boolean hit = super.m_7327_(target);
        if (hit) {
            int phase = getPhase();
            if (phase >= 2) target.m_20254_(5); // Sets the target alight.
            // Phase 3 zeroes f_19802_ and deals 3.6 more through m_269104_; the pillar impact uses
            // the same zeroing step.
            if (phase >= 3) { // Star fire burns clean through armor.
                target.f_19802_ = 0;
                target.m_6469_(this.m_269291_().m_269104_(this, this), 3.6F);
            }
        }
        return hit;
    }

    /**
     * Each phase shortens the gap: 130, 105, then 80 for specials; 50, 40, 34 for melee; 24, 20,
     * 16 for the windup.
     */
    @Override protected int specialInterval() {
        int phase = getPhase();
        return phase == 1 ? 130 : phase == 2 ? 105 : 80;
    }
    @Override protected int meleeInterval() {
        int phase = getPhase();
        return phase == 1 ? 50 : phase == 2 ? 40 : 34;
    }
    @Override protected boolean canStartSpecial(LivingEntity target) { return true; }
    @Override protected int windupTicks() {
        int phase = getPhase();
        return phase == 1 ? 24 : phase == 2 ? 20 : 16;
    }

    @Override protected void telegraph() {
        LivingEntity target = this.m_5448_();
        // A squared distance of 100 or less means within 10 blocks. A missing target counts as
        // close.
        boolean close = target == null || this.m_20280_(target) <= 100.0;
        int phase = getPhase();
        // In the arena, a share of his specials are chamber attacks instead.
        if (inArena() && target != null && this.f_19796_.m_188501_() < 0.45f) {
            // The pool grows with phase: phase 1 picks CHARGE or PILLAR_THROW at 50% each, and
            // phase 3 picks any of four at 25% each.
            List<Attack> pool = new ArrayList<>(List.of(Attack.CHARGE, Attack.PILLAR_THROW));
            if (phase >= 2) pool.add(Attack.LAVA_WAVE);
            if (phase >= 3) pool.add(Attack.ROCKFALL);
            pending = pool.get(this.f_19796_.m_188503_(pool.size()));
            switch (pending) {
                case CHARGE -> this.m_5496_(SoundEvents.f_12363_, 2.0F, 0.6F);
                case PILLAR_THROW -> this.m_5496_(SoundEvents.f_11745_, 2.0F, 0.4F);
                case LAVA_WAVE -> this.m_5496_(SoundEvents.f_12030_, 3.0F, 0.5F);
                // ROCKFALL marks its spots now, so the warning circles show through the windup
                // before performSpecial arms them.
                default -> { this.m_5496_(SoundEvents.f_144108_, 2.5F, 0.5F); markRocks(target); }
            }
            return;
        }
        int style = phase;
        // Phase 1 always uses style 1. Phase 2 uses style 1 30% of the time and style 2 otherwise.
        // Phase 3 splits 20% style 1, 25% style 2 and 55% style 3.
        if (phase == 2 && this.f_19796_.m_188501_() < 0.3f) style = 1;
        else if (phase == 3) {
            float r = this.f_19796_.m_188501_();
            style = r < 0.2f ? 1 : r < 0.45f ? 2 : 3;
        }
        // sl stays null unless m_9236_ is a ServerLevel, and then the particle calls are skipped.
        ServerLevel sl = this.m_9236_() instanceof ServerLevel s ? s : null;
        switch (style) {
            case 1 -> {
                // Close targets get the slam and far ones the chain; style 2 chooses FIRE_WAVE or
                // SPIT the same way.
                pending = close ? Attack.SLAM : Attack.CHAIN;
                this.m_5496_(SoundEvents.f_11669_, 1.6F, 0.5F);
            }
            case 2 -> {
                pending = close ? Attack.FIRE_WAVE : Attack.SPIT;
                this.m_5496_(SoundEvents.f_11701_, 1.8F, 0.4F);
                if (sl != null) sl.m_8767_(ParticleTypes.f_123756_, this.m_20185_(), this.m_20186_() + 2.4, this.m_20189_(),
                        16, 0.7, 0.8, 0.7, 0.0);
            }
            default -> {
                // Style 3 picks BEAM or STAR_SLAM with m_188499_.
                pending = this.f_19796_.m_188499_() ? Attack.BEAM : Attack.STAR_SLAM;
                this.m_5496_(SoundEvents.f_11739_, 1.6F, 1.4F);
                if (sl != null) sl.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 3.6, this.m_20189_(),
                        24, 0.6, 0.5, 0.6, 0.03);
            }
        }
    }

    @Override protected void performSpecial(LivingEntity target) {
        // Specials happen only in a ServerLevel; otherwise the pending choice is dropped.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        switch (pending) {
            case CHARGE -> startCharge(target);
            case PILLAR_THROW -> pillarThrow(sl, target);
            // Only starts the timer; tickArenaEffects shrinks the ring and deals the damage.
            case LAVA_WAVE -> { waveTicks = WAVE_TICKS; this.m_5496_(SoundEvents.f_11874_, 2.5F, 0.5F); }
            // Marks again if the list was cleared after telegraph, then arms a 30-tick fuse.
            case ROCKFALL -> { if (rockSpots.isEmpty()) markRocks(target); rockArmed = true; rockTicks = 30; }
            case SLAM -> slam(sl, 10.0, 12.6F, new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50069_.m_49966_()), false);
            case CHAIN -> chainPull(sl, target);
            case FIRE_WAVE -> slam(sl, 11.0, 9.0F, ParticleTypes.f_123744_, true);
            case SPIT -> spitMetal(sl, target);
            // The boss blinks to 6.5 blocks only when the target is beyond 8 blocks (squared 64),
            // then fires the beam.
            case BEAM -> { if (this.m_20280_(target) > 64.0) blinkTo(sl, target, 6.5); starBeam(sl, target); }
            case STAR_SLAM -> { blinkTo(sl, target, 4.5);
                slam(sl, 9.0, 10.8F, ParticleTypes.f_123810_, false); }
        }
    }

    private boolean inArena() {
        // Needs both a home position and the PrimalArena.KEY dimension; arenaCenter depends on
        // getHome being non-null.
        return getHome() != null && this.m_9236_().m_46472_() == PrimalArena.KEY;
    }

    private Vec3 arenaCenter() { return Vec3.m_82539_(getHome()); }

    private boolean arenaVictim(LivingEntity e) {
        // Leaves out the boss himself, dead entities, anything with m_5833_ true and every
        // GuardianBossEntity.
        return e != this && e.m_6084_() && !e.m_5833_() && !(e instanceof GuardianBossEntity);
    }

    /** Dash at a player and plough through everyone in the chamber. */
    private void startCharge(LivingEntity target) {
        // Horizontal only, so the dash stays level.
        Vec3 d = new Vec3(target.m_20185_() - this.m_20185_(), 0, target.m_20189_() - this.m_20189_());
        // If the target is almost straight above or below, no charge starts and the special is
        // spent.
        if (d.m_82556_() < 1.0e-4) return;
        chargeDir = d.m_82541_();
        chargeTicks = CHARGE_MAX;
        chargeHit.clear();
        this.m_21573_().m_26573_();
        this.m_5496_(SoundEvents.f_12361_, 3.0F, 0.5F);
    }

    private void tickCharge() {
        chargeTicks--;
        this.m_21573_().m_26573_();
        // Yaw is atan2 of the direction in degrees minus 90. For a direction of (0,0,1) that gives
        // 90 - 90 = 0.
        float yaw = (float) (Math.atan2(chargeDir.f_82481_, chargeDir.f_82479_) * (180.0 / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        if (this.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152555_.m_49966_()),
                    this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 8, 1.2, 0.1, 1.2, 0.1);
            for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                    this.m_20191_().m_82377_(0.6, 0.0, 0.6), this::arenaVictim)) {
                // add returns false for an id already hit, which skips the damage. The hit deals
                // 14, or 15.4 in phases 1 and 2.
                if (chargeHit.add(e.m_20148_()) && e.m_6469_(this.m_269291_().m_269333_(this), early(14.0F))) {
                    // A random perpendicular shoves the victim to one side at 1.1, plus 0.5
                    // forward and 0.55 up.
                    Vec3 side = new Vec3(-chargeDir.f_82481_, 0, chargeDir.f_82479_).m_82490_(this.f_19796_.m_188499_() ? 1 : -1);
                    e.m_20334_(side.f_82479_ * 1.1 + chargeDir.f_82479_ * 0.5, 0.55, side.f_82481_ * 1.1 + chargeDir.f_82481_ * 0.5);
                    e.f_19864_ = true;
                }
            }
            // Ignores f_19862_ during the first three ticks (chargeTicks 35 to 33), so starting
            // against a wall does not stun at once. A charge that runs out all 36 ticks ends with
            // no stun.
            if (this.f_19862_ && chargeTicks < CHARGE_MAX - 3) {
                // Came to grief on the walls: long stagger, wide open to hits.
                chargeTicks = 0;
                // A 60-tick stagger; m_6469_ multiplies damage by 1.5 for its whole length.
                stunTicks = STUN_TICKS;
                this.m_20256_(Vec3.f_82478_);
                this.m_5496_(SoundEvents.f_11668_, 2.5F, 0.4F);
                this.m_5496_(SoundEvents.f_11913_, 1.2F, 0.8F);
                sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_() + chargeDir.f_82479_ * 2.0,
                        this.m_20186_() + 2.0, this.m_20189_() + chargeDir.f_82481_ * 2.0, 5, 1.0, 1.5, 1.0, 0.0);
            }
        }
    }

    /** Snatches a player and flings them toward the nearest ring pillar. */
    private void pillarThrow(ServerLevel sl, LivingEntity target) {
        this.m_5496_(SoundEvents.f_11745_, 2.0F, 0.5F);
        // If m_142582_ fails, only the sound plays.
        if (!this.m_142582_(target)) return;
        Vec3 center = arenaCenter();
        // The ring pillar nearest the target.
        Vec3 bestSlot = null;
        // Slots sit at (i + 0.5) x 45 degrees, rounded to whole blocks. At 22.5 degrees, 19 x sin
        // = 7.27 rounds to 7 and 19 x cos = 17.55 rounds to 18.
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2.0 * (i + 0.5) / 8.0;
            Vec3 slot = center.m_82520_(Math.round(Math.sin(angle) * PILLAR_RING), 0,
                    Math.round(Math.cos(angle) * PILLAR_RING));
            if (bestSlot == null || slot.m_82557_(target.m_20182_()) < bestSlot.m_82557_(target.m_20182_())) bestSlot = slot;
        }
        Vec3 from = this.m_20182_().m_82520_(0, this.m_20206_() * 0.65, 0);
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // Three particles per block of chain with at least 6 steps; a 10-block chain gives 30
        // steps and 31 particles.
        int steps = Math.max(6, (int) (from.m_82554_(to) * 3));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_165921_(to, i / (double) steps);
            sl.m_8767_(ParticleTypes.f_123797_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
        target.m_6469_(this.m_269291_().m_269333_(this), early(6.0F));
        // Fling the target toward the pillar.
        Vec3 fling = new Vec3(bestSlot.f_82479_ - target.m_20185_(), 0, bestSlot.f_82481_ - target.m_20189_());
        double len = Math.max(1.0, fling.m_82553_());
        // The force grows with distance and is capped. At 10 blocks it is 0.7 + 1.2 = 1.9; at 13
        // blocks 2.26 is capped to 2.2. len is floored at 1 so the division stays bounded.
        double force = Math.min(2.2, 0.7 + len * 0.12);
        target.m_20334_(fling.f_82479_ / len * force, 0.45, fling.f_82481_ / len * force);
        target.f_19864_ = true;
        // For the next 16 ticks, reaching the pillar deals impact damage.
        thrown = target;
        thrownPillar = bestSlot;
        thrownTicks = 16;
        sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_11794_,
                this.m_5720_(), 1.4F, 0.6F);
    }

    /** Marks the ground under players in reach, plus random spots, for the rockfall. */
    private void markRocks(LivingEntity target) {
        // Marking again always disarms and resets the age, so a later ROCKFALL restarts the fuse.
        rockSpots.clear();
        rockArmed = false;
        rockAge = 0;
        Vec3 center = arenaCenter();
        if (this.m_9236_() instanceof ServerLevel sl) {
            // One spot per living player within 40 of the boss box, at the player's x and z but
            // centre height.
            for (LivingEntity e : sl.m_6443_(Player.class,
                    this.m_20191_().m_82400_(40.0), this::arenaVictim)) {
                rockSpots.add(new Vec3(e.m_20185_(), center.f_82480_, e.m_20189_()));
            }
        }
        // Pads up to 10 spots. More than 10 players keeps them all. The square root spreads the
        // random spots evenly over a 25-block disc.
        while (rockSpots.size() < 10) { // Fill up with random spots in the arena.
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            double r = Math.sqrt(this.f_19796_.m_188500_()) * 25.0;
            rockSpots.add(center.m_82520_(Math.cos(angle) * r, 0, Math.sin(angle) * r));
        }
    }

    /** Arena attack state: lava wave, armed rockfall, pillar impact. */
    private void tickArenaEffects() {
        // Every effect here needs a ServerLevel.
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // Thrown target: hit hard on reaching the pillar.
        if (thrownTicks > 0) {
            thrownTicks--;
            LivingEntity victim = thrown;
            if (victim != null && victim.m_6084_()) {
                double dx = victim.m_20185_() - thrownPillar.f_82479_, dz = victim.m_20189_() - thrownPillar.f_82481_;
                // Hit only within 2.7 blocks horizontally of the slot, for 8 damage (8.8 in phases
                // 1 and 2). f_19802_ is zeroed just before.
                if (dx * dx + dz * dz <= 2.7 * 2.7) {
                    victim.f_19802_ = 0;
                    victim.m_6469_(this.m_269291_().m_269333_(this), early(8.0F));
                    sl.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                            SoundEvents.f_12319_, this.m_5720_(), 1.5F, 0.7F);
                    sl.m_8767_(ParticleTypes.f_123797_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(),
                            16, 0.4, 0.6, 0.4, 0.2);
                    thrownTicks = 0; // Only hits once.
                }
            } else thrownTicks = 0;
            if (thrownTicks == 0) thrown = null;
        }
        // The pillar check above runs first, so a throw still resolves outside the arena; the wave
        // and the marks are dropped.
        if (!inArena()) { waveTicks = 0; rockSpots.clear(); return; }
        Vec3 c = arenaCenter();
        // Lava ring closing in from the walls; jump over it.
        if (waveTicks > 0) {
            waveTicks--;
            // The radius tracks the remaining time. At 35 ticks left it is 7 + 20 x 0.5 = 17; at 0
            // it is 7.
            double radius = WAVE_END + (WAVE_START - WAVE_END) * (waveTicks / (double) WAVE_TICKS);
            // Draws on every other tick with 4 particles per block of radius, so radius 17 gives
            // 68.
            if (waveTicks % 2 == 0) for (int i = 0, n = (int) (radius * 4); i < n; i++) {
                double a = Math.PI * 2.0 * i / n;
                sl.m_8767_(i % 5 == 0 ? ParticleTypes.f_123756_ : ParticleTypes.f_123744_,
                        c.f_82479_ + Math.cos(a) * radius, c.f_82480_ + 0.25, c.f_82481_ + Math.sin(a) * radius, 1, 0.1, 0.15, 0.1, 0.01);
            }
            for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                    new AABB(c, c).m_82377_(radius + 2, 3.0, radius + 2), this::arenaVictim)) {
                double r = Math.sqrt((e.m_20185_() - c.f_82479_) * (e.m_20185_() - c.f_82479_) + (e.m_20189_() - c.f_82481_) * (e.m_20189_() - c.f_82481_));
                // Hits entities within 0.9 of the ring line whose feet are less than 0.7 above
                // centre height, so a jump clears it. A hit that lands deals 8 (8.8 early) and 4
                // seconds of fire.
                if (Math.abs(r - radius) < 0.9 && e.m_20186_() - c.f_82480_ < 0.7
                        && e.m_6469_(this.m_269291_().m_269333_(this), early(8.0F))) {
                    e.m_20254_(4);
                }
            }
        }
        // Rockfall: warn under players, erupt after the delay.
        if (!rockSpots.isEmpty()) {
            rockAge++;
            // Every third tick each spot gets an 8-particle warning ring of radius 2.2 and falling
            // debris 12 blocks up.
            if (this.f_19797_ % 3 == 0) for (Vec3 spot : rockSpots) {
                for (int i = 0; i < 8; i++) {
                    double a = Math.PI * 2.0 * i / 8;
                    sl.m_8767_(ParticleTypes.f_123762_, spot.f_82479_ + Math.cos(a) * 2.2, spot.f_82480_ + 0.15,
                            spot.f_82481_ + Math.sin(a) * 2.2, 1, 0, 0, 0, 0);
                }
                sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123814_, Blocks.f_152550_.m_49966_()),
                        spot.f_82479_, spot.f_82480_ + 12.0, spot.f_82481_, 2, 0.8, 4.0, 0.8, 0);
            }
            // The fuse ticks only while armed. When it ends, each spot hits a 2.5-wide, 3-tall box
            // for 12 (13.2 early), so an entity near two spots is hit once for each.
            if (rockArmed && --rockTicks <= 0) {
                for (Vec3 spot : rockSpots) {
                    sl.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152550_.m_49966_()),
                            spot.f_82479_, spot.f_82480_ + 0.5, spot.f_82481_, 40, 1.2, 0.6, 1.2, 0.2);
                    sl.m_8767_(ParticleTypes.f_123813_, spot.f_82479_, spot.f_82480_ + 0.5, spot.f_82481_, 1, 0, 0, 0, 0);
                    sl.m_6263_(null, spot.f_82479_, spot.f_82480_, spot.f_82481_, SoundEvents.f_11913_,
                            this.m_5720_(), 1.0F, 0.7F);
                    for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                            new AABB(spot, spot).m_82377_(2.5, 3.0, 2.5), this::arenaVictim)) {
                        e.m_6469_(this.m_269291_().m_269333_(this), early(12.0F));
                    }
                }
                rockSpots.clear();
                rockArmed = false;
            } else if (!rockArmed && rockAge > 80) rockSpots.clear(); // Unarmed marks fade after a while.
        }
    }

    /** AoE burst around the smith. */
    private void slam(ServerLevel sl, double radius, float damage, ParticleOptions particle, boolean ignite) {
        this.m_5496_(ignite ? SoundEvents.f_11874_ : SoundEvents.f_11668_, 1.6F, 0.5F);
        this.m_5496_(SoundEvents.f_11913_, 0.8F, ignite ? 1.4F : 1.0F);
        // Ring r has 9r points, so radius 10 draws 9 x 55 = 495 positions, and 9.0 draws rings 1
        // to 9.
        for (int ring = 1; ring <= (int) radius; ring++) {
            int points = ring * 9;
            for (int i = 0; i < points; i++) {
                double angle = Math.PI * 2.0 * i / points;
                sl.m_8767_(particle, this.m_20185_() + Math.cos(angle) * ring, this.m_20186_() + 0.15,
                        this.m_20189_() + Math.sin(angle) * ring, ignite ? 1 : 2, 0.08, 0.1, 0.08, ignite ? 0.01 : 0.05);
            }
        }
        sl.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(), 4, 1.5, 0.1, 1.5, 0.0);
        for (LivingEntity e : sl.m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(radius, 2.5, radius),
                t -> t != this && t.m_6084_() && !(t instanceof GuardianBossEntity)
                        && t.m_20280_(this) <= (radius + 0.5) * (radius + 0.5))) {
            if (e.m_6469_(this.m_269291_().m_269333_(this), damage)) {
                // Only entities actually damaged get the effect: fire with ignite, otherwise 0.85
                // added upward.
                if (ignite) e.m_20254_(6);
                else {
                    e.m_20256_(e.m_20184_().m_82520_(0, 0.85, 0));
                    e.f_19864_ = true;
                }
            }
        }
    }

    /** His chains snatch the target and pull it in. */
    private void chainPull(ServerLevel sl, LivingEntity target) {
        this.m_5496_(SoundEvents.f_11745_, 2.0F, 0.5F);
        // Without m_142582_ only the sound plays, as in pillarThrow.
        if (!this.m_142582_(target)) return;
        Vec3 from = this.m_20182_().m_82520_(0, this.m_20206_() * 0.65, 0);
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        int steps = Math.max(6, (int) (from.m_82554_(to) * 3));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_165921_(to, i / (double) steps);
            sl.m_8767_(ParticleTypes.f_123797_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
        target.m_6469_(this.m_269291_().m_269333_(this), early(5.4F));
        Vec3 pull = this.m_20182_().m_82546_(target.m_20182_());
        double len = Math.max(1.0, pull.m_82553_());
        // The pull aims at the boss and is capped at 2.4. At 10 blocks it is 0.5 + 1.2 = 1.7. The
        // vertical push is at least 0.35.
        double force = Math.min(2.4, 0.5 + len * 0.12);
        Vec3 vec = pull.m_82490_(force / len);
        target.m_20334_(vec.f_82479_, Math.max(0.35, vec.f_82480_ + 0.3), vec.f_82481_);
        target.f_19864_ = true;
        sl.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(), SoundEvents.f_11794_,
                this.m_5720_(), 1.2F, 0.7F);
    }

    /** A fan of molten metal chunks at the target — ranged pressure. */
    private void spitMetal(ServerLevel sl, LivingEntity target) {
        this.m_5496_(SoundEvents.f_11705_, 1.8F, 0.5F);
        this.m_5496_(SoundEvents.f_12032_, 2.0F, 0.6F);
        double dx = target.m_20185_() - this.m_20185_(), dz = target.m_20189_() - this.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double dy = target.m_20227_(0.4) - (this.m_20186_() + this.m_20206_() * 0.55);
        // Seven chunks spread over -21 to +21 degrees in 7-degree steps. Each rotates the
        // horizontal offset to the target.
        for (int i = -3; i <= 3; i++) {
            double a = Math.toRadians(i * 7.0);
            double vx = dx * Math.cos(a) - dz * Math.sin(a);
            double vz = dx * Math.sin(a) + dz * Math.cos(a);
            MagmaChunkEntity chunk = new MagmaChunkEntity(sl, this);
            chunk.m_6034_(this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.55, this.m_20189_());
            chunk.setDamage(4.5F);
            // Adding 18% of the horizontal distance to the vertical aim lobs each chunk upward.
            chunk.m_6686_(vx, dy + dist * 0.18, vz, 1.35F, 2.0F);
            sl.m_7967_(chunk);
        }
    }

    /** Teleports to a random point on a ring around the target. */
    private void blinkTo(ServerLevel sl, LivingEntity target, double radius) {
        // The starting point is saved so the departure particles and sound play where he was.
        double ox = this.m_20185_(), oy = this.m_20186_(), oz = this.m_20189_();
        // Up to 10 random angles. If m_20984_ fails for all of them he stays put with no effects.
        for (int i = 0; i < 10; i++) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            if (this.m_20984_(target.m_20185_() + Math.cos(angle) * radius, target.m_20186_(),
                    target.m_20189_() + Math.sin(angle) * radius, false)) {
                sl.m_8767_(ParticleTypes.f_123789_, ox, oy + 2.0, oz, 60, 0.6, 1.6, 0.6, 0.05);
                sl.m_6263_(null, ox, oy, oz, SoundEvents.f_11852_, this.m_5720_(), 1.4F, 0.6F);
                this.m_21563_().m_24960_(target, 180.0F, 30.0F);
                return;
            }
        }
    }

    /** Star fire lance: instant hit along the line of sight. */
    private void starBeam(ServerLevel sl, LivingEntity target) {
        if (!this.m_142582_(target)) return;
        Vec3 from = this.m_146892_();
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        // Same density as the chain line: three particles per block, at least 6 steps.
        int steps = Math.max(6, (int) (from.m_82554_(to) * 3));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_165921_(to, i / (double) steps);
            sl.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.05, 0.05, 0.05, 0.0);
        }
        this.m_5496_(SoundEvents.f_12417_, 1.8F, 1.2F);
        target.m_6469_(this.m_269291_().m_269104_(this, this), early(10.8F));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Only when f_46443_ is true, on about half the ticks.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(2) == 0) {
            int phase = getPhase();
            ParticleOptions trail = phase == 1 ? ParticleTypes.f_123762_
                    : phase == 2 ? ParticleTypes.f_123744_ : ParticleTypes.f_123810_;
            double side = this.f_19796_.m_188499_() ? 1.0 : -1.0;
            double rad = Math.toRadians(this.f_20883_);
            // The trail spawns 1.95 blocks to one random side, on the line given by angle
            // f_20883_.
            double x = this.m_20185_() + Math.cos(rad) * side * 1.95;
            double z = this.m_20189_() + Math.sin(rad) * side * 1.95;
            this.m_9236_().m_7106_(trail, x, this.m_20186_() + this.m_20206_() * 1.0, z, 0, 0.05, 0);
        }
    }

    @Override protected SoundEvent getRoarSound() { return ModSounds.BOSS_PRIMAL_SMITH_ROAR.get(); }
    @Override protected SoundEvent m_7515_() { return ModSounds.BOSS_PRIMAL_SMITH_AMBIENT.get(); }
    @Override protected SoundEvent m_7975_(DamageSource source) { return ModSounds.BOSS_PRIMAL_SMITH_HURT.get(); }
    @Override protected SoundEvent m_5592_() { return ModSounds.BOSS_PRIMAL_SMITH_DEATH.get(); }
    @Override protected float m_6121_() { return 1.6F; }
    @Override public float m_6100_() { return 0.5F; }
}
