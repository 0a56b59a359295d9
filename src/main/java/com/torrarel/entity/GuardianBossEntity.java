package com.torrarel.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for the dungeon guardian bosses.
 *
 *  - Home point: they leash to the arena and return home when they have no target.
 *  - Phased specials: each guardian winds up visibly before its signature attack.
 *  - Dynamic boss bar: only visible to players near the guardian.
 *  - Health is rebalanced through BossBalance.
 *  - Optional rage at half health: roars, speeds up and uses its specials more often.
 */
public abstract class GuardianBossEntity extends Monster implements GuardianPose {

    /**
     * Synced wind-up flag, registered with false in m_8097_. It is set when the telegraph starts
     * and cleared when the special fires or the target is lost.
     */
    private static final EntityDataAccessor<Boolean> WINDUP =
            SynchedEntityData.m_135353_(GuardianBossEntity.class, EntityDataSerializers.f_135035_);

    /** Targets farther than this from the arena home are dropped. */
    private static final double LEASH = 26.0;
    /** Players within this range see the boss bar. */
    private static final double BAR_RANGE = 40.0;

    private final ServerBossEvent bossBar;
    /**
     * Players the boss bar is reconsidered for, added in m_6457_ and removed in m_6452_; bar
     * membership within it depends on BAR_RANGE.
     */
    private final Set<ServerPlayer> watchers = new HashSet<>();

    @Nullable
    private BlockPos home;
    private int windup;
    private int specialCooldown;
    private boolean hadTarget;
    private boolean balanceApplied;
    private int roarCooldown;

    private boolean enraged;
    private static final UUID RAGE_UUID = UUID.fromString("5f1c2b7e-93a4-4d16-8c0f-7a2e6b9d4c31");

    protected GuardianBossEntity(EntityType<? extends GuardianBossEntity> type, Level level,
                                 BossEvent.BossBarColor color) {
        super(type, level);
        // Delay in AI ticks before the first special can start.
        this.specialCooldown = 80;
        this.f_21364_ = 60;
        this.m_21530_();
        this.bossBar = new ServerBossEvent(m_5446_(), color, BossEvent.BossBarOverlay.PROGRESS);
    }

    protected static AttributeSupplier.Builder guardianAttributes(double hp, double dmg, double speed,
                                                                  double armor, double knockbackResistance) {
        // The last attribute is fixed at 24.0 for every guardian, whatever the parameters.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, hp)
                .m_22268_(Attributes.f_22281_, dmg)
                .m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22284_, armor)
                .m_22268_(Attributes.f_22278_, knockbackResistance)
                // bosses see their arena, not the whole valley
                .m_22268_(Attributes.f_22277_, 24.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(WINDUP, false);
    }

    @Override
    public boolean isWindingUp() {
        return this.f_19804_.m_135370_(WINDUP);
    }

    @Override
    public boolean isFloatingLook() {
        return false;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new PacedMeleeGoal(this));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.6));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));

        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Ticks between melee hits. Higher = more breathing room between hits. */
    protected int meleeInterval() {
        return 20;
    }

    /**
     * Melee goal that waits the boss's meleeInterval() between hits instead of
     * attacking as often as the default goal allows.
     */
    private static final class PacedMeleeGoal extends MeleeAttackGoal {

        private final GuardianBossEntity boss;
        /**
         * Counts down once per m_8037_ call; a hit is only allowed at zero or below.
         */
        private int cooldown;

        PacedMeleeGoal(GuardianBossEntity boss) {
            super(boss, 1.0, true);
            this.boss = boss;
        }

        @Override
        public void m_8037_() {
            super.m_8037_();
            if (cooldown > 0) {
                cooldown--;
            }
        }

        @Override
        protected void m_6739_(LivingEntity enemy, double distanceSqr) {
            // Hits only when the pace cooldown has run out and the enemy is within reach;
            // otherwise the tick passes without a hit.
            if (cooldown <= 0 && distanceSqr <= this.m_6639_(enemy)) {
                cooldown = this.m_183277_(boss.meleeInterval());
                boss.m_6674_(InteractionHand.MAIN_HAND);
                boss.m_7327_(enemy);
            }
        }
    }

    public void setHome(BlockPos pos) {
        this.home = pos.m_7949_();
        // Also applies homeRadius() as the restriction radius around the stored point.
        this.m_21446_(home, homeRadius());
    }

    /** Arena radius around the home point that the guardian considers its room. */
    protected int homeRadius() {
        return 14;
    }

    protected double leashRange() {
        return LEASH;
    }

    @Nullable
    public BlockPos getHome() {
        return home;
    }

    // --- per-guardian personality --------------------------------------------------

    /** Ticks between specials while the target is engaged. */
    protected abstract int specialInterval();

    /** Optional gate, e.g. only open the attack next to the home point. */
    protected abstract boolean canStartSpecial(LivingEntity target);

    /** Visible, readable telegraph. */
    protected abstract void telegraph();

    /** The actual attack. */
    protected abstract void performSpecial(LivingEntity target);

    @Nullable
    protected SoundEvent getRoarSound() {
        return null;
    }

    @Override
    public int m_8100_() {
        return 200;
    }

    /** Ticks of wind-up before the special resolves. */
    protected int windupTicks() {
        return 22;
    }

    // --- ai tick -------------------------------------------------------------------

    @Override
    protected void m_8024_() {
        super.m_8024_();

        // Applies on the first AI tick regardless of f_19797_, then again every 200 ticks.
        if (!balanceApplied || this.f_19797_ % 200 == 0) {
            balanceApplied = true;
            BossBalance.applyHealth(this);
        }

        // Progress is the health fraction, e.g. 150 of 300 gives 0.5.
        bossBar.m_142711_(this.m_21223_() / this.m_21233_());
        // Bar membership is re-checked every 10 ticks, not every tick.
        if (this.f_19797_ % 10 == 0) {
            for (ServerPlayer watcher : watchers) {
                updateBar(watcher);
            }
        }

        // Fires once: enraged stays true afterwards, so the threshold is not checked again.
        if (canEnrage() && !enraged && this.m_6084_() && this.m_21223_() <= this.m_21233_() * 0.5F) {
            enrage();
        }

        // A guardian with no saved home adopts its current position, so home is never null below.
        if (home == null) {
            setHome(this.m_20183_());
        }
        Vec3 homeCenter = Vec3.m_82539_(home);

        // never chase into the abyss below the arena
        if (this.m_20186_() < home.m_123342_() - 8) {
            // Falling more than 8 blocks below home returns the boss to the home centre; f_19789_
            // is reset to 0 there as well.
            this.m_6021_(homeCenter.f_82479_, homeCenter.f_82480_, homeCenter.f_82481_);
            this.f_19789_ = 0;
        }

        LivingEntity target = this.m_5448_();
        // Squared distances: with LEASH 26 the limit is 676.
        if (target != null && (!target.m_6084_() || target.m_20238_(homeCenter) > leashRange() * leashRange())) {
            this.m_6710_(null);
            target = null;
        }

        // entrance fanfare when someone first gets into the arena
        if (roarCooldown > 0) {
            roarCooldown--;
        }
        // Roars only on the tick a target is gained after having none, and at most once per 300
        // ticks.
        if (target != null && !hadTarget && roarCooldown <= 0) {
            SoundEvent roar = getRoarSound();
            if (roar != null) {
                this.m_5496_(roar, 2.0F, 1.0F);
            }
            roarCooldown = 300;
        }
        // Must follow the roar check, which reads the previous tick's value.
        hadTarget = target != null;

        if (target == null) {
            // no target: cancel the wind-up, regenerate slowly and walk back home
            if (windup > 0) {
                // Clearing the synced flag as well keeps the wind-up pose from staying on after
                // the target is lost.
                windup = 0;
                this.f_19804_.m_135381_(WINDUP, false);
            }
            if (this.f_19797_ % 20 == 0 && this.m_21223_() < this.m_21233_()) {
                this.m_5634_(1.0F);
            }
            // Heals 1 every 20 ticks, and re-paths home every 40 ticks when more than 8 blocks (64
            // squared) from the centre.
            if (this.f_19797_ % 40 == 0 && this.m_20238_(homeCenter) > 8 * 8) {
                this.m_21573_().m_26519_(homeCenter.f_82479_, homeCenter.f_82480_, homeCenter.f_82481_, 0.9);
            }
            return;
        }

        if (windup > 0) {
            // committed to the special, hold still and brace
            this.m_21573_().m_26573_();
            this.m_21563_().m_24960_(target, 30.0F, 30.0F);
            // The special resolves on the tick the countdown reaches zero, against the current
            // target.
            if (--windup == 0) {
                this.f_19804_.m_135381_(WINDUP, false);
                performSpecial(target);
                // Enraged interval is 70% rounded down, e.g. 100 gives 70 and 45 gives 31.
                specialCooldown = enraged ? (specialInterval() * 7) / 10 : specialInterval();
            }
            return;
        }

        // Only reached with a target and no wind-up running. The cooldown keeps falling below zero
        // while canStartSpecial refuses, so the special starts as soon as the gate opens.
        if (--specialCooldown <= 0 && canStartSpecial(target)) {
            windup = windupTicks();
            this.f_19804_.m_135381_(WINDUP, true);
            telegraph();
        }
    }

    // --- enrage at half health -----------------------------------------------------

    /** Guardians opt in to the half-health enrage by overriding this. */
    protected boolean canEnrage() {
        return false;
    }

    public boolean isEnraged() {
        return enraged;
    }

    /** Hook for per-guardian enrage buffs, e.g. faster specials. */
    protected void onEnrage() {
    }

    private void enrage() {
        enraged = true;
        applyRage();
        SoundEvent roar = getRoarSound();
        if (roar != null) {
            this.m_5496_(roar, 2.4F, 0.75F);
        }
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123792_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.8,
                    this.m_20189_(), 14, 0.6, 0.5, 0.6, 0.0);
            level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5,
                    this.m_20189_(), 2, 0.4, 0.4, 0.4, 0.0);
        }
        // Brings the next special forward to at most 30 ticks after enraging.
        specialCooldown = Math.min(specialCooldown, 30);
        onEnrage();
    }

    /** Applies the rage speed boost and renames the boss bar; also used after loading from nbt. */
    private void applyRage() {
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        // The fixed UUID keeps the boost from being added twice. MULTIPLY_BASE 0.15 adds 15% of
        // base speed, e.g. 0.3 becomes 0.345.
        if (speed != null && speed.m_22111_(RAGE_UUID) == null) {
            speed.m_22118_(new AttributeModifier(RAGE_UUID, "Torrarel Zorn", 0.15,
                    AttributeModifier.Operation.MULTIPLY_BASE));
        }
        // Bar title becomes the display name followed by " - Wrath".
        bossBar.m_6456_(Component.m_237113_(this.m_5446_().getString() + " - Wrath"));
    }

    protected void setBarColor(BossEvent.BossBarColor color) {
        bossBar.m_6451_(color);
    }

    protected void setBarName(Component name) {
        bossBar.m_6456_(name);
    }

    // --- boss bar and behaviour traits ---------------------------------------------

    private void updateBar(ServerPlayer player) {
        // Squared range: 40 blocks gives 1600.
        if (player.m_20280_(this) <= BAR_RANGE * BAR_RANGE) {
            bossBar.m_6543_(player);
        } else {
            bossBar.m_6539_(player);
        }
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        watchers.add(player);
        updateBar(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        watchers.remove(player);
        // Removes the player from the bar outright, whatever the distance.
        bossBar.m_6539_(player);
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Returns true for any other guardian; all else defers to super.
        return entity instanceof GuardianBossEntity || super.m_7307_(entity);
    }

    // guardians take no damage from each other
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage whose m_7639_ is any guardian is refused.
        if (source.m_7639_() instanceof GuardianBossEntity) {
            return false;
        }
        // no ranged chip-chipping from across the valley: if the attacker is outside the
        // arena, the boss stands unmoved (and plays a respectful clank)
        if (home != null && source.m_7639_() instanceof LivingEntity attacker
                && attacker.m_20238_(Vec3.m_82539_(home)) > leashRange() * leashRange()) {
            if (this.m_9236_() instanceof ServerLevel level) {
                level.m_8767_(ParticleTypes.f_123808_,
                        this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.6, this.m_20189_(),
                        8, 0.3, 0.4, 0.3, 0.1);
            }
            this.m_5496_(SoundEvents.f_12346_, 0.8F, 0.7F);
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (home != null) {
            // Home is stored packed into a single long.
            tag.m_128356_("EmberHome", home.m_121878_());
        }
        tag.m_128379_("EmberEnraged", enraged);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("EmberHome")) {
            // Goes through setHome so the restriction radius is restored too.
            setHome(BlockPos.m_122022_(tag.m_128454_("EmberHome")));
        }
        if (this.m_8077_()) {
            bossBar.m_6456_(this.m_5446_());
        }
        // A saved rage flag is ignored for guardians that do not opt in to enraging. applyRage
        // re-adds the speed boost and bar title without replaying the roar.
        if (tag.m_128471_("EmberEnraged") && canEnrage()) {
            enraged = true;
            applyRage();
        }
    }
}
