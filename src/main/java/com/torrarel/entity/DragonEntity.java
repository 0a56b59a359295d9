/*
 * Runs a large animated mob that alternates between walking on the ground and flying patrol loops
 * around a remembered home position. A four-value flight state is kept in synced entity data, so
 * the server AI and the client visuals read the same value. Each AI step first does combat upkeep,
 * then dispatches to the handler for the current state, and every other tick clears soft blocks
 * along the velocity path. Steering writes velocity directly, and the movement override applies
 * that velocity unchanged while airborne. On the client the state drives smoothed tail, bank and
 * tilt values and the choice of GeckoLib animation. Home, state and timers go to and come from
 * NBT, and a nested mod-bus subscriber registers attributes for both variants.
 */
package com.torrarel.entity;

import com.torrarel.EmberConfig;
import com.torrarel.dragon.Dragons;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * GeckoLib animated dragon with a flight state machine:
 *
 *   GROUND  → wanders and bites; takes off when its ground timer runs out
 *   TAKEOFF → climbs forward and upward
 *   FLYING  → circles waypoints around home, gliding when descending
 *   LANDING → descends near home or near a target
 *
 * Client-only motion polish — tail sway, banking, tilt and flap sounds —
 * is computed directly in the entity for the renderer.
 */
public class DragonEntity extends PathfinderMob implements GeoEntity {

    // ------------------------------------------------------------------ data

    public static final int GROUND = 0;
    public static final int TAKEOFF = 1;
    public static final int FLYING = 2;
    public static final int LANDING = 3;

    /**
     * Holds one of the four state constants above. If it holds any other value, the AI step's
     * default branch resets it to GROUND.
     */
    private static final EntityDataAccessor<Integer> STATE =
            SynchedEntityData.m_135353_(DragonEntity.class, EntityDataSerializers.f_135028_);

    // --------------------------------------------------------- animations ----

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.dragon.idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("animation.dragon.walk");
    private static final RawAnimation RUN = RawAnimation.begin().thenLoop("animation.dragon.run");
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("animation.dragon.fly");
    private static final RawAnimation GLIDE = RawAnimation.begin().thenLoop("animation.dragon.glide");
    private static final RawAnimation HOVER = RawAnimation.begin().thenLoop("animation.dragon.hover");
    private static final RawAnimation ROAR = RawAnimation.begin().thenPlay("animation.dragon.roar");
    private static final RawAnimation BITE = RawAnimation.begin().thenPlay("animation.dragon.bite");
    private static final RawAnimation DEATH = RawAnimation.begin().thenPlay("animation.dragon.death");
    /**
     * Plays the takeoff clip once, then loops hover, so a takeoff that runs longer than the clip
     * keeps hovering.
     */
    private static final RawAnimation TAKEOFF_ANIM =
            RawAnimation.begin().thenPlay("animation.dragon.takeoff").thenLoop("animation.dragon.hover");
    /**
     * The land clip plays once and then settles into idle while landAnimTicks keeps this animation
     * selected.
     */
    private static final RawAnimation LAND_ANIM =
            RawAnimation.begin().thenPlay("animation.dragon.land").thenLoop("animation.dragon.idle");

    /**
     * Client ticks that LAND_ANIM stays selected after the synced state returns to GROUND. That is
     * one second at 20 ticks per second.
     */
    private static final int LAND_ANIM_TICKS = 20;

    /** Wing-flap foley cadence. */
    private static final int FLAP_TICKS = 32;
    /** Flap cadence while taking off or landing. */
    private static final int HOVER_FLAP_TICKS = 22;
    /**
     * Target speed in blocks per tick that steerTowards blends toward while patrolling.
     */
    private static final double FLY_SPEED = 0.55;
    /** Ticks the death animation plays before the body is removed. */
    private static final int DEATH_TICKS = 60;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

    // ----------------------------------------------------------- AI state ----

    private BlockPos home;
    /**
     * Reset to 0 by every setFlightState and incremented once per AI step. Takeoff uses it for its
     * climb phases and landing uses it for its timeout.
     */
    private int stateTicks;
    /** Countdown on the ground before the next takeoff. */
    private int groundTimer = 400;
    /**
     * Patrol ticks left before landing. startTakeoff sets it to 600–1199.
     */
    private int flightTimer;
    /**
     * Counts down each AI step after roar() sets it to 600.
     */
    private int roarCooldown;
    /** Flight waypoint the FSM is pushing the body toward. */
    private Vec3 waypoint;
    /**
     * Orbit angle around home in radians. startTakeoff seeds it from the current bearing, and each
     * waypoint advances it.
     */
    private float circleAngle;
    /**
     * Either 1 or -1, picked at takeoff. It sets which way around home the orbit runs.
     */
    private int circleDir = 1;

    // ------------------------------------------------------ client motion ----

    private float tailSway, tailSwayO;
    /**
     * Each pair holds the current and previous client tick's values, so the renderer can
     * interpolate between them.
     */
    private float bank, bankO;
    private float tilt, tiltO;
    /**
     * Last state seen on the client, used to detect the tick the dragon becomes grounded.
     */
    private int clientPrevState = GROUND;
    private int landAnimTicks;

    // -------------------------------------------------------------- combat ----

    private int angerTicks;
    /**
     * Ticks until BiteGoal may start another bite. It counts down in tickCombat.
     */
    private int biteCooldown;
    /** Ticks until the active bite connects. */
    private int biteTimer;

    /**
     * Non-evil dragons drop their target after this many AI ticks (one minute) unless hurt again.
     */
    private static final int ANGER_TICKS = 1200;

    public DragonEntity(EntityType<? extends DragonEntity> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_274367_(2.0F);
        f_21364_ = 50;
    }

    /**
     * Attribute set for the regular variant, built and registered by DragonModEvents.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 400.0)
                .m_22268_(Attributes.f_22279_, 0.22)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    /** Evil dragon: more health, speed, armour and follow range. */
    public static AttributeSupplier.Builder createEvilAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 600.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22284_, 16.0)
                .m_22268_(Attributes.f_22285_, 6.0)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    // -------------------------------------------------------- variants ------

    public boolean isEvil() {
        // The variant comes from the entity type alone, so it is never saved to NBT.
        return m_6095_() == Dragons.EVIL_DRAGON.get();
    }

    public String getTextureName() {
        return isEvil() ? "dragon_forest_evil" : "dragon_forest";
    }

    // ----------------------------------------------------------- state IO ----

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // New dragons start grounded.
        f_19804_.m_135372_(STATE, GROUND);
    }

    public int getFlightState() {
        return f_19804_.m_135370_(STATE);
    }

    public boolean isAirborne() {
        return getFlightState() != GROUND;
    }

    /**
     * Every transition resets the phase counter. The flag call gets true for any airborne state.
     * Leaving the ground also makes the same stop call BiteGoal makes when it ends.
     */
    private void setFlightState(int state) {
        f_19804_.m_135381_(STATE, state);
        stateTicks = 0;
        m_20242_(state != GROUND);
        if (state != GROUND) {
            m_21573_().m_26573_();
        }
    }

    // ----------------------------------------------------------- goals -------

    @Override
    protected void m_8099_() {
        // Lower numbers take precedence. BiteGoal claims MOVE and LOOK, so while it runs the
        // stroll and look goals below yield.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(2, new BiteGoal());
        if (isEvil()) {
            // Only the evil variant seeks players on its own. The same two player checks appear in
            // tickCombat and the hurt handler to drop or refuse a target.
            f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, 10, true, false,
                    p -> !((Player) p).m_7500_() && !p.m_5833_()));
        }
        // Wandering only happens on the ground; the flight FSM owns the air.
        f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8) {
            @Override
            public boolean m_8036_() {
                return !isAirborne() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !isAirborne() && super.m_8045_();
            }
        });
        f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 24.0F));
        f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
    }

    // ---------------------------------------------------------- flight FSM ----

    @Override
    protected void m_8024_() {
        // If no home was loaded from NBT, the first AI step fixes home at the current block.
        super.m_8024_();
        if (home == null) {
            home = m_20183_();
        }
        stateTicks++;
        if (roarCooldown > 0) {
            roarCooldown--;
        }
        // Combat runs before the dispatch, so when tickCombat aborts a takeoff through landNear,
        // tickLanding already runs this same tick.
        tickCombat();

        switch (getFlightState()) {
            case GROUND -> tickGround();
            case TAKEOFF -> tickTakeoff();
            case FLYING -> tickFlying();
            case LANDING -> tickLanding();
            // Reached when an unknown value was loaded from NBT.
            default -> setFlightState(GROUND);
        }

        // Clear blocks in the way every other tick.
        if (f_19797_ % 2 == 0) {
            breakBlocksInPath();
        }
    }

    private void tickGround() {
        // Evil dragons roar when they have a target.
        if (isEvil() && m_5448_() != null && roarCooldown == 0) {
            roar();
        }
        // The timer only decrements while there is no target. It keeps counting down in water, so
        // takeoff happens on the first tick out of water once the timer has expired.
        if (m_5448_() == null && --groundTimer <= 0 && !m_20069_()) {
            startTakeoff();
        }
    }

    /**
     * Example for the angle below: a dragon 10 blocks in +x from home gives an angle of 0. The
     * first waypoint then lies 0.5–0.85 rad further around the orbit in the chosen direction.
     */
    private void startTakeoff() {
        setFlightState(TAKEOFF);
        flightTimer = 600 + f_19796_.m_188503_(600);
        circleDir = f_19796_.m_188499_() ? 1 : -1;
        Vec3 off = m_20182_().m_82546_(Vec3.m_82539_(home));
        circleAngle = (float) Math.atan2(off.f_82481_, off.f_82479_);
        // Cleared so the first FLYING tick picks a fresh orbit point rather than an old one.
        waypoint = null;
    }

    private void tickTakeoff() {
        // Climb forward and upward, slowly at first, then switch to flying.
        Vec3 look = Vec3.m_82498_(0.0F, m_146908_());
        // stateTicks reads 1 on the first takeoff tick, so lift is 0.12 for ticks 1–14 and 0.32
        // after that.
        float lift = stateTicks < 15 ? 0.12F : 0.32F;
        Vec3 want = new Vec3(look.f_82479_ * 0.12, lift, look.f_82481_ * 0.12);
        // Closes 20% of the gap between current and wanted velocity each tick. From rest, vertical
        // speed is 0.024 after one tick and 0.0432 after two.
        m_20256_(m_20184_().m_82549_(want.m_82546_(m_20184_()).m_82490_(0.2)));
        // FLYING starts on the tick stateTicks reaches 46, about 2.3 seconds after takeoff.
        if (stateTicks > 45) {
            setFlightState(FLYING);
        }
    }

    private void tickFlying() {
        LivingEntity target = m_5448_();
        if (target != null) {
            landNear(target.m_20182_());
            return;
        }
        // A waypoint counts as reached within 6 blocks (36 is 6 squared). A null waypoint after
        // takeoff or an NBT load also picks a new one.
        if (waypoint == null || m_20182_().m_82557_(waypoint) < 36.0) {
            waypoint = nextWaypoint();
        }
        steerTowards(waypoint, FLY_SPEED, 0.05);
        if (f_19862_) {
            m_20256_(m_20184_().m_82520_(0, 0.15, 0)); // grind up walls
        }
        // The landing spot is the ground below a point up to 8 blocks from home on each horizontal
        // axis.
        if (--flightTimer <= 0) {
            setFlightState(LANDING);
            waypoint = groundBelow(Vec3.m_82539_(home)
                    .m_82520_((f_19796_.m_188500_() - 0.5) * 16.0, 0.0, (f_19796_.m_188500_() - 0.5) * 16.0));
        }
    }

    private void tickLanding() {
        // waypoint is not saved, so a LANDING state restored from NBT descends straight down to
        // the ground below.
        Vec3 target = waypoint != null ? waypoint : groundBelow(m_20182_());
        Vec3 aim = target;
        // Far out? Approach from altitude, then drop vertically.
        double horiz = Math.sqrt(Math.pow(target.f_82479_ - m_20185_(), 2) + Math.pow(target.f_82481_ - m_20189_(), 2));
        if (horiz > 6.0) {
            // While more than 6 blocks out, aim one block below the current height but no lower
            // than 8 above the target. Example: at y=100 over ground 64 the aim is 99, a gentle
            // descent. At y=70 the aim is 72, so it levels off until close.
            aim = new Vec3(target.f_82479_, Math.max(m_20186_() - 1.0, target.f_82480_ + 8.0), target.f_82481_);
        }
        steerTowards(aim, horiz > 6.0 ? 0.4 : 0.18, 0.07);
        // The landing ends on any of three exits: the first check, arriving within 0.6 blocks of
        // target height, or 600 ticks of trying.
        if (m_20096_() || m_20186_() - target.f_82480_ < 0.6 || stateTicks > 600) {
            setFlightState(GROUND);
            m_20256_(Vec3.f_82478_);
            // Grounded for 600–1399 ticks before the next flight.
            groundTimer = 600 + f_19796_.m_188503_(800);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_12362_, SoundSource.HOSTILE, 1.5F, 0.5F);
        }
    }

    /** Next patrol point: an orbit around home, well above the ground. */
    private Vec3 nextWaypoint() {
        // Example: home (0,64,0), angle 0, direction 1, every random draw 0 gives angle 0.5 and
        // radius 28, so x≈25.07 and z≈13.92. With the surface at 70, y is 86.
        circleAngle += circleDir * (0.5F + f_19796_.m_188501_() * 0.35F);
        double radius = 28.0 + f_19796_.m_188500_() * 12.0;
        double x = home.m_123341_() + 0.5 + Math.cos(circleAngle) * radius;
        double z = home.m_123343_() + 0.5 + Math.sin(circleAngle) * radius;
        int ground = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING, Mth.m_14107_(x), Mth.m_14107_(z));
        // Taking the max with home height keeps the orbit at least 16 blocks above home even over
        // ravines.
        double y = Math.max(ground, home.m_123342_()) + 16.0 + f_19796_.m_188500_() * 12.0;
        return new Vec3(x, y, z);
    }

    private Vec3 groundBelow(Vec3 pos) {
        // The leaf-ignoring heightmap makes a spot under trees resolve to the ground rather than
        // the canopy.
        int ground = m_9236_().m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Mth.m_14107_(pos.f_82479_), Mth.m_14107_(pos.f_82481_));
        return new Vec3(pos.f_82479_, ground, pos.f_82481_);
    }

    /** Nudges velocity toward a point and turns the body to face along the path. */
    private void steerTowards(Vec3 target, double speed, double turn) {
        // Closer than 0.01 blocks, the raw offset is kept instead of normalizing a near-zero
        // vector.
        Vec3 want = target.m_82546_(m_20182_());
        if (want.m_82556_() > 1.0E-4) {
            want = want.m_82541_().m_82490_(speed);
        }
        Vec3 vel = m_20184_();
        // Velocity moves a turn fraction of the way to the wanted velocity. Example: at rest, with
        // speed 0.55 and turn 0.05, the first tick gives 0.0275.
        vel = vel.m_82549_(want.m_82546_(vel).m_82490_(turn));
        m_20256_(vel);
        // Below this squared speed the heading is left alone, so hovering in place doesn't spin
        // the body.
        if (vel.m_165925_() > 0.004) {
            // atan2(z, x) in degrees minus 90 converts to the entity's yaw convention. yawTo uses
            // the same formula.
            float yaw = (float) (Mth.m_14136_(vel.f_82481_, vel.f_82479_) * (180F / (float) Math.PI)) - 90.0F;
            // Turns at most 6 degrees per tick. The two assignments below keep the other yaw
            // fields on the same heading.
            float newYaw = Mth.m_14148_(m_146908_(), yaw, 6.0F);
            m_146922_(newYaw);
            f_20883_ = newYaw;
            f_20885_ = newYaw;
        }
    }

    // ---------------------------------------------------------- movement -----

    @Override
    public void m_7023_(Vec3 input) {
        // While airborne the body moves by exactly the velocity the steering methods wrote,
        // bypassing the superclass movement.
        if (isAirborne() && m_21515_()) {
            m_6478_(MoverType.SELF, m_20184_());
            m_267651_(false);
            return;
        }
        super.m_7023_(input);
    }

    /** Starts landing on the ground a short way from the given position, on this side of it. */
    private void landNear(Vec3 pos) {
        Vec3 dir = m_20182_().m_82546_(pos);
        // The direction points from pos toward the dragon, flattened to the horizontal. When the
        // two nearly coincide it falls back to +x.
        dir = dir.m_165925_() < 1.0E-4 ? new Vec3(1, 0, 0) : new Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_();
        setFlightState(LANDING);
        // Example: dragon at (20,80,0) and target at (0,64,0) gives direction (1,0,0), so the
        // dragon lands on the ground below (9,64,0).
        waypoint = groundBelow(pos.m_82549_(dir.m_82490_(9.0)));
    }

    /** Target upkeep, delayed bite hits and aborting takeoff when a target appears. */
    private void tickCombat() {
        LivingEntity target = m_5448_();
        // 4096 is 64 squared, compared against the squared distance.
        if (target != null && (!target.m_6084_()
                || (target instanceof Player p && (p.m_7500_() || p.m_5833_()))
                || m_20280_(target) > 4096.0)) { // drop targets beyond 64 blocks
            m_6710_(null);
            target = null;
        }
        // angerTicks only counts down while a target exists. The hurt handler refreshes it to 1200
        // on each hit, and evil dragons skip this check entirely.
        if (!isEvil() && target != null && --angerTicks <= 0) {
            m_6710_(null); // calmed wild dragons forget
            target = null;
        }

        if (biteCooldown > 0) {
            biteCooldown--;
        }
        // The bite connects a few ticks after it starts; reach is re-checked
        // at impact so targets can dodge out of it.
        if (biteTimer > 0 && --biteTimer == 0 && target != null && inBiteReach(target)) {
            // Evil damage scales with the configured boss multiplier. Non-evil damage is a flat
            // 10.
            float damage = isEvil() ? 16.0F * EmberConfig.bossDamage() : 10.0F;
            if (target.m_6469_(m_269291_().m_269333_(this), damage)) {
                // Clamp the knockback direction: a target stacked above
                // the dragon would otherwise give horizontal length ~0 and a
                // NaN launch vector.
                double dx = target.m_20185_() - m_20185_();
                double dz = target.m_20189_() - m_20189_();
                double len = Math.max(0.01, Math.sqrt(dx * dx + dz * dz));
                // Example: a target 3 blocks +x and 4 blocks +z of the dragon gives len 5, so the
                // call receives (-0.6, -0.8).
                target.m_147240_(1.0, -dx / len, -dz / len);
            }
        }

        // A target during takeoff aborts it; land near the target instead.
        if (target != null && getFlightState() == TAKEOFF) {
            landNear(target.m_20182_());
        }
    }

    private boolean inBiteReach(LivingEntity target) {
        // Horizontal reach is 9 blocks for evil dragons and 8 otherwise. Vertically the target's
        // feet must be within 3 below to 7 above the dragon's. Example: a target 6 blocks along
        // each axis (72 squared) is in reach for evil (81) but not regular (64).
        double reach = isEvil() ? 9.0 : 8.0;
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        double dy = target.m_20186_() - m_20186_();
        return dx * dx + dz * dz < reach * reach && dy > -3.0 && dy < 7.0;
    }

    private float yawTo(LivingEntity target) {
        return (float) (Mth.m_14136_(target.m_20189_() - m_20189_(), target.m_20185_() - m_20185_()) * (180F / (float) Math.PI)) - 90.0F;
    }

    /**
     * Close in on the target, turn to face it and bite.
     */
    private final class BiteGoal extends Goal {
        /**
         * Starts at 0 on each start, so the first tick paths immediately. After that it repaths
         * every 10 ticks.
         */
        private int repath;

        BiteGoal() {
            m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity t = m_5448_();
            // Only grounded dragons chase on foot. Airborne ones close in through landNear
            // instead.
            return t != null && t.m_6084_() && !isAirborne();
        }

        @Override
        public boolean m_8045_() {
            return m_8036_();
        }

        @Override
        public void m_8056_() {
            repath = 0;
        }

        @Override
        public void m_8041_() {
            m_21573_().m_26573_();
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            DragonEntity d = DragonEntity.this;
            LivingEntity t = d.m_5448_();
            if (t == null) return;
            d.m_21563_().m_24960_(t, 30.0F, 30.0F);
            boolean reach = d.inBiteReach(t);
            // Within reach the path is stopped so the body can turn in place. Otherwise it chases
            // at a 1.2 speed factor.
            if (--repath <= 0) {
                repath = 10;
                if (reach) {
                    d.m_21573_().m_26573_();
                } else {
                    d.m_21573_().m_5624_(t, 1.2);
                }
            }
            // Snap the body onto the target while biting so lunges connect.
            float want = d.yawTo(t);
            if (reach) {
                // Turns at most 8 degrees per tick toward the target while in reach.
                float yaw = Mth.m_14148_(d.m_146908_(), want, 8.0F);
                d.m_146922_(yaw);
                d.f_20883_ = yaw;
            }
            // Only bite within the front arc; the evil dragon bites more often.
            if (reach && d.biteCooldown == 0 && Math.abs(Mth.m_14177_(want - d.m_146908_())) < 40.0F) {
                d.biteCooldown = d.isEvil() ? 30 : 40;
                d.biteTimer = 8; // ~0.4s wind-up before the hit lands
                // "bite" must match the triggerable name registered in registerControllers.
                d.triggerAnim("main", "bite");
                d.m_5496_(SoundEvents.f_12357_, 2.0F, 0.6F);
            }
        }
    }

    /**
     * Breaks soft blocks along the movement path when block breaking is
     * enabled and mob griefing allows it; at most 40 blocks per call.
     */
    private void breakBlocksInPath() {
        if (!EmberConfig.dragonBreaksBlocks()
                || !ForgeEventFactory.getMobGriefingEvent(m_9236_(), this)) {
            return;
        }
        Vec3 vel = m_20184_();
        // Skips the sweep when nearly still: a squared speed under 0.0064 (0.08 blocks per tick)
        // and the second movement measure under 0.1.
        if (vel.m_82556_() < 0.0064 && f_267362_.m_267731_() < 0.1F) {
            return;
        }
        // The box extends three ticks of travel ahead. Downward velocity is clamped to 0, so a
        // descent never extends the box below the feet.
        AABB box = m_20191_().m_82363_(vel.f_82479_ * 3.0, Math.max(0.0, vel.f_82480_ * 3.0), vel.f_82481_ * 3.0);
        int minY = Mth.m_14107_(box.f_82289_ + 0.6); // skip the block underfoot
        int broken = 0;
        for (BlockPos pos : BlockPos.m_121976_(
                Mth.m_14107_(box.f_82288_), minY, Mth.m_14107_(box.f_82290_),
                Mth.m_14107_(box.f_82291_), Mth.m_14107_(box.f_82292_), Mth.m_14107_(box.f_82293_))) {
            BlockState state = m_9236_().m_8055_(pos);
            // Skips blocks that fail any of the five state checks, including the two tags, before
            // hardness is tested.
            if (state.m_60795_() || !state.m_60819_().m_76178_()
                    || state.m_155947_()
                    || state.m_204336_(BlockTags.f_13069_)
                    || state.m_204336_(BlockTags.f_13070_)) {
                continue;
            }
            float hardness = state.m_60800_(m_9236_(), pos);
            // Negative hardness marks unbreakable blocks. Anything harder than 5 survives, and the
            // Forge event can veto each block.
            if (hardness < 0.0F || hardness > 5.0F
                    || !ForgeEventFactory.onEntityDestroyBlock(this, pos, state)) {
                continue;
            }
            // The drop flag is true one time in four.
            m_9236_().m_46953_(pos, f_19796_.m_188503_(4) == 0, this);
            if (++broken >= 40) break;
        }
    }

    // ------------------------------------------------- roar & dismount -------

    /** Plays the roar animation and sound and starts the roar cooldown. */
    private void roar() {
        // The hurt handler only roars when this is below 500, at least 100 ticks after the last
        // roar.
        roarCooldown = 600;
        triggerAnim("main", "roar");
        m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11894_,
                SoundSource.HOSTILE, 4.0F, 0.75F);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        boolean hurt = super.m_6469_(source, amount);
        // Reactions only run on the server side, for a living attacker that survived the filters.
        // Players matching the two excluded checks never become targets.
        if (hurt && !m_9236_().f_46443_ && m_6084_() && source.m_7639_() instanceof LivingEntity attacker
                && attacker != this && !(attacker instanceof Player p && (p.m_7500_() || p.m_5833_()))) {
            // Read before the target is replaced, so only the first hit on a calm dragon can
            // trigger the roar.
            boolean wasCalm = m_5448_() == null;
            m_6710_(attacker);
            angerTicks = ANGER_TICKS;
            if (isAirborne()) {
                landNear(attacker.m_20182_()); // swoop into melee range
            } else if (wasCalm && roarCooldown < 500) {
                roar();
            }
        }
        return hurt;
    }

    // ---------------------------------------------------------- death ----------

    /**
     * Removes the body once the death animation has played for DEATH_TICKS.
     */
    @Override
    protected void m_6153_() {
        // The counter grows every tick. After 60 ticks, and once the two level and removal checks
        // pass, it sends status byte 60 and removes the body.
        f_20919_++;
        if (f_20919_ >= DEATH_TICKS && !m_9236_().m_5776_() && !m_213877_()) {
            m_9236_().m_7605_(this, (byte) 60);
            m_142687_(Entity.RemovalReason.KILLED);
        }
    }

    // --------------------------------------------------------- client FX ------

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            int st = getFlightState();
            // A change from any airborne state to GROUND starts the landing clip. The default of
            // GROUND means a freshly spawned dragon doesn't play it.
            if (st == GROUND && clientPrevState != GROUND) {
                landAnimTicks = LAND_ANIM_TICKS;
            } else if (landAnimTicks > 0) {
                landAnimTicks--;
            }
            clientPrevState = st;

            // Previous values are saved before updating, so the get methods below can interpolate.
            tailSwayO = tailSway;
            bankO = bank;
            tiltO = tilt;
            float turn = Mth.m_14177_(f_20883_ - f_20884_);
            boolean air = isAirborne();
            // Each value eases 12% or 10% of the way toward a clamped target per tick. Example: a
            // 4-degree turn targets a sway of 10, and from 0 the sway moves to 1.2.
            tailSway += (Mth.m_14036_(turn * 2.5F, -30F, 30F) - tailSway) * 0.12F;
            bank += ((air ? Mth.m_14036_(turn * 6.0F, -35F, 35F) : 0F) - bank) * 0.1F;
            float vy = (float) (m_20186_() - f_19855_);
            // Tilt follows vertical speed only in FLYING. Example: falling 0.3 per tick targets
            // -12 degrees.
            tilt += ((air && getFlightState() == FLYING ? Mth.m_14036_(vy * 40.0F, -20F, 20F) : 0F) - tilt) * 0.1F;

            // Wing flaps: quicker while taking off or landing, slower in
            // flight, silent when gliding down.
            int flap = getFlightState() == FLYING ? FLAP_TICKS : HOVER_FLAP_TICKS;
            if (air && m_6084_() && f_19797_ % flap == 0
                    && !(getFlightState() == FLYING && vy < -0.15F)) {
                m_9236_().m_7785_(m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11893_,
                        m_5720_(), 3.0F, 0.75F + f_19796_.m_188501_() * 0.1F, false);
            }
        }
    }

    public float getTailSway(float partialTick) {
        // Linear blend from the previous to the current value, with partialTick running from 0 to
        // 1 within the frame.
        return Mth.m_14179_(partialTick, tailSwayO, tailSway);
    }

    public float getBank(float partialTick) {
        return Mth.m_14179_(partialTick, bankO, bank);
    }

    public float getTilt(float partialTick) {
        return Mth.m_14179_(partialTick, tiltO, tilt);
    }

    // ------------------------------------------------------------ animation ---

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A 6-tick transition between clips. The two trigger names are the ones passed to
        // triggerAnim by roar() and BiteGoal.
        controllers.add(new AnimationController<>(this, "main", 6, this::mainAnimation)
                .triggerableAnim("roar", ROAR)
                .triggerableAnim("bite", BITE));
    }

    private PlayState mainAnimation(AnimationState<DragonEntity> state) {
        AnimationController<DragonEntity> controller = state.getController();
        // Death takes precedence over every other clip.
        if (f_20919_ > 0 || this.m_21224_()) {
            controller.setAnimationSpeed(1.0);
            return state.setAndContinue(DEATH);
        }
        switch (getFlightState()) {
            case TAKEOFF -> {
                controller.setAnimationSpeed(1.0);
                return state.setAndContinue(TAKEOFF_ANIM);
            }
            case FLYING -> {
                controller.setAnimationSpeed(1.0);
                // Glides when descending faster than 0.12 blocks per tick.
                return state.setAndContinue(m_20186_() - f_19855_ < -0.12 ? GLIDE : FLY);
            }
            case LANDING -> {
                controller.setAnimationSpeed(1.0);
                return state.setAndContinue(HOVER);
            }
            default -> { } // grounded: swing-limb locomotion below
        }
        // Checked after the airborne cases, so it only applies once the synced state is GROUND
        // again.
        if (landAnimTicks > 0) {
            controller.setAnimationSpeed(1.0);
            return state.setAndContinue(LAND_ANIM);
        }
        // Walk and run playback speed follows the limb swing.
        float swing = state.getLimbSwingAmount();
        if (swing > 0.08F) {
            boolean run = swing > 0.55F;
            // Example: a swing of 0.5 walks at 0.5/0.35≈1.43 speed, and 0.2 gives 0.57, clamped to
            // 0.6. A swing of 0.7 runs at 0.875.
            controller.setAnimationSpeed(Mth.m_14036_(swing / (run ? 0.8F : 0.35F), 0.6F, 1.6F));
            return state.setAndContinue(run ? RUN : WALK);
        }
        controller.setAnimationSpeed(1.0);
        return state.setAndContinue(IDLE);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    // ---------------------------------------------------------- world iface ----

    /** Wide culling box so the large model isn't culled while still on screen. */
    @Override
    public AABB m_6921_() {
        // Inflates the box by 26 on each horizontal side and 16 vertically.
        return m_20191_().m_82377_(26.0, 16.0, 26.0);
    }

    @Override
    public boolean m_6785_(double distance) {
        return false; // never despawns
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        // no fall tracking
    }

    // --------------------------------------------------------------- NBT ------

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Home is only written once set, so a dragon saved before its first AI step reloads with
        // none and sets it again.
        if (home != null) {
            tag.m_128365_("DragonHome", NbtUtils.m_129224_(home));
        }
        tag.m_128405_("DragonState", getFlightState());
        tag.m_128405_("FlightTimer", flightTimer);
        tag.m_128405_("GroundTimer", groundTimer);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("DragonHome")) {
            home = NbtUtils.m_129239_(tag.m_128469_("DragonHome"));
        }
        int state = tag.m_128451_("DragonState");
        // Missing tags read as 0, which is GROUND. A restored FLYING dragon saved with a flight
        // timer of 0 starts landing on its next tick.
        setFlightState(state == TAKEOFF ? FLYING : state); // a saved takeoff resumes as flying
        flightTimer = tag.m_128451_("FlightTimer");
        // Falls back to the same 400 the field starts with.
        groundTimer = tag.m_128441_("GroundTimer") ? tag.m_128451_("GroundTimer") : 400;
    }

    // -------------------------------------------------------------- sounds ----

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11890_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11895_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12359_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState state) {
        m_5496_(SoundEvents.f_12361_, 0.7F, 0.55F);
    }

    @Override
    public float m_6100_() {
        return 0.6F;
    }

    @Override
    protected float m_6121_() {
        return 0.6F;
    }

    @Override
    public int m_8100_() {
        return 240;
    }

    /** Mod-bus event hooks. */
    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class DragonModEvents {
        private DragonModEvents() { }

        @SubscribeEvent
        public static void onDragonAttributes(EntityAttributeCreationEvent event) {
            // When disabled, neither type gets attributes registered here.
            if (!com.torrarel.dragon.Dragons.ENABLED) return;
            event.put(com.torrarel.dragon.Dragons.DRAGON.get(), createAttributes().m_22265_());
            event.put(com.torrarel.dragon.Dragons.EVIL_DRAGON.get(), createEvilAttributes().m_22265_());
        }
    }
}
