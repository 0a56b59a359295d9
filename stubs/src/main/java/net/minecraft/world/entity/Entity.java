// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Entity: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Keeps an entity's identity, position, box, motion, fire, riding and drop-capture state, and runs
 * a cut-down tick and move; compared with the game's class, saving, collision and fluid checks do
 * much less, as noted on those methods.
 */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    public enum RemovalReason {
        KILLED(true),
        DISCARDED(true),
        UNLOADED_TO_CHUNK(false),
        UNLOADED_WITH_PLAYER(false),
        CHANGED_DIMENSION(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean m_146965_() { return destroy; }
    }

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    protected final SynchedEntityData f_19804_;

    private Vec3 position = Vec3.f_82478_;
    private BlockPos blockPosition = new BlockPos(0, 0, 0);
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public float f_19859_;
    public float f_19860_;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private boolean onGround;
    public boolean f_19862_;
    private boolean verticalCollision;
    public boolean f_19812_;
    public boolean f_19864_;
    public boolean f_19794_;
    public float f_19789_;
    public int f_19797_;
    public int f_19802_;
    private int remainingFireTicks = -1;
    private int ticksFrozen;
    private int portalCooldown;
    private boolean noGravity;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private float maxUpStep;
    @Nullable
    private Component customName;
    private boolean wasTouchingWater;
    private boolean wasInLava;
    @Nullable
    private RemovalReason removalReason;
    private final Set<String> tags = new HashSet<>();
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;
    /** Forge: while non-null, spawnAtLocation collects the drops here instead of adding them to the level. */
    @Nullable
    private List<ItemEntity> captureDrops;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.eyeHeight = this.standingEyeHeight(this.dimensions);
    }

    // ---- identity ------------------------------------------------------------------------

    public int m_19879_() { return id; }

    public UUID m_20148_() { return uuid; }

    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> m_6095_() { return type; }

    public Level m_9236_() { return level; }

    /** Moves the entity to another level's keeping (set by the level when it joins). */
    public void m_284535_(Level level) { this.level = level; }

    public Set<String> m_19880_() { return tags; }

    public boolean m_20049_(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    /** Forge: free-form data kept with the entity (saved under "ForgeData"). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public RandomSource m_217043_() { return f_19796_; }

    public DamageSources m_269291_() { return level.m_269111_(); }

    @Nullable
    public MinecraftServer m_20194_() { return level.m_7654_(); }

    // ---- life and removal ----------------------------------------------------------------

    public boolean m_6084_() { return !m_213877_(); }

    public boolean m_213877_() { return removalReason != null; }

    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (removalReason.m_146965_()) m_8127_();
        for (Entity passenger : new ArrayList<>(passengers)) passenger.m_8127_();
    }

    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** Forge: the level calls this when the entity joins it. */
    public void onAddedToWorld() { }

    /** Forge: the level calls this when the entity leaves it. */
    public void onRemovedFromWorld() { }

    // ---- synched data and saving -----------------------------------------------------------

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    /** Writes the entity as the game saves it (without its type id): position, rotation, Forge's persistent data, then its own data. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Only Pos, Rotation, ForgeData and the subclass's own data are written; the game also
        // saves fields such as Motion, FallDistance, Fire, Air, OnGround, UUID, CustomName and
        // Tags, so those do not survive a save and load here.
        ListTag pos = new ListTag();
        for (double d : new double[] {position.f_82479_, position.f_82480_, position.f_82481_}) pos.add(DoubleTag.m_128500_(d));
        tag.m_128365_("Pos", pos);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.m_128566_(yRot));
        rotation.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rotation);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** Reads what m_20240_ wrote. */
    public void m_20258_(CompoundTag tag) {
        // Only position, rotation and ForgeData are read back, and unlike the game there is no
        // check that the stored coordinates are finite.
        ListTag pos = tag.m_128437_("Pos", 6);
        ListTag rotation = tag.m_128437_("Rotation", 5);
        m_7678_(((NumericTag) pos.get(0)).m_7061_(), ((NumericTag) pos.get(1)).m_7061_(), ((NumericTag) pos.get(2)).m_7061_(),
                ((NumericTag) rotation.get(0)).m_7057_(), ((NumericTag) rotation.get(1)).m_7057_());
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        m_7378_(tag);
    }

    // ---- position, rotation and motion -----------------------------------------------------

    public Vec3 m_20182_() { return position; }

    public BlockPos m_20183_() { return blockPosition; }

    public double m_20185_() { return position.f_82479_; }

    public double m_20186_() { return position.f_82480_; }

    public double m_20189_() { return position.f_82481_; }

    public int m_146903_() { return blockPosition.m_123341_(); }

    public int m_146904_() { return blockPosition.m_123342_(); }

    public int m_146907_() { return blockPosition.m_123343_(); }

    /** y plus the given share of the height. */
    public double m_20227_(double scale) { return position.f_82480_ + dimensions.f_20378_ * scale; }

    public double m_20187_() { return m_20227_(f_19796_.m_188500_()); }

    public double m_20208_(double scale) {
        return position.f_82479_ + dimensions.f_20377_ * (2.0 * f_19796_.m_188500_() - 1.0) * scale;
    }

    public double m_20262_(double scale) {
        return position.f_82481_ + dimensions.f_20377_ * (2.0 * f_19796_.m_188500_() - 1.0) * scale;
    }

    public float m_20192_() { return eyeHeight; }

    public double m_20188_() { return position.f_82480_ + eyeHeight; }

    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }

    public Vec3 m_20299_(float partialTicks) {
        double x = Mth.m_14139_(partialTicks, f_19854_, m_20185_());
        double y = Mth.m_14139_(partialTicks, f_19855_, m_20186_()) + eyeHeight;
        double z = Mth.m_14139_(partialTicks, f_19856_, m_20189_());
        return new Vec3(x, y, z);
    }

    public void m_6034_(double x, double y, double z) {
        setPosRaw(x, y, z);
        this.bb = dimensions.m_20393_(x, y, z);
    }

    private void setPosRaw(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) {
            position = new Vec3(x, y, z);
            int bx = Mth.m_14107_(x), by = Mth.m_14107_(y), bz = Mth.m_14107_(z);
            if (bx != blockPosition.m_123341_() || by != blockPosition.m_123342_() || bz != blockPosition.m_123343_()) {
                blockPosition = new BlockPos(bx, by, bz);
            }
        }
    }

    /** Places the entity and sets its old position too (no interpolation from the last spot). */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        m_146867_();
    }

    public void m_20219_(Vec3 pos) { m_6027_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_146922_(yRot);
        m_146926_(xRot);
        m_6027_(x, y, z);
    }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    public void m_146867_() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    public float m_146908_() { return yRot; }

    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public void m_146926_(float xRot) {
        // Unlike the game's setter, which stores any finite pitch as given, this wraps by 360 and
        // clamps to -90..90: 100 becomes 90, 370 becomes 10, and -200 becomes -90.
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
    }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public void m_20334_(double x, double y, double z) { m_20256_(new Vec3(x, y, z)); }

    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19864_ = true;
    }

    public Vec3 m_20154_() { return calculateViewVector(xRot, yRot); }

    public Vec3 m_20252_(float partialTicks) {
        float x = partialTicks == 1.0F ? xRot : Mth.m_14179_(partialTicks, f_19860_, xRot);
        float y = partialTicks == 1.0F ? yRot : Mth.m_14179_(partialTicks, f_19859_, yRot);
        return calculateViewVector(x, y);
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        float cy = Mth.m_14089_(yaw);
        float sy = Mth.m_14031_(yaw);
        float cp = Mth.m_14089_(pitch);
        float sp = Mth.m_14031_(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    /** The horizontal direction the entity faces. */
    public Direction m_6350_() {
        int i = Mth.m_14107_(yRot / 90.0 + 0.5) & 3;
        return switch (i) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }

    // ---- size and box ----------------------------------------------------------------------

    public AABB m_20191_() { return bb; }

    public AABB m_6921_() { return m_20191_(); }

    public float m_20205_() { return dimensions.f_20377_; }

    public float m_20206_() { return dimensions.f_20378_; }

    /** Eye height of a standing entity of these dimensions (85% of the height). */
    protected float standingEyeHeight(EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85F;
    }

    /** Changes the size (e.g. a player crouching) and rebuilds the box at the same feet position. */
    protected void setDimensions(EntityDimensions dimensions) {
        this.dimensions = dimensions;
        this.eyeHeight = standingEyeHeight(dimensions);
        this.bb = dimensions.m_20393_(m_20185_(), m_20186_(), m_20189_());
    }

    protected EntityDimensions dimensions() { return dimensions; }

    public float m_274421_() { return maxUpStep; }

    public void m_274367_(float step) { this.maxUpStep = step; }

    /** Forge: the step height actually used when moving (living entities add their step attribute). */
    public float getStepHeight() { return m_274421_(); }

    // ---- flags -----------------------------------------------------------------------------

    public boolean m_20096_() { return onGround; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public boolean m_6144_() { return shiftKeyDown; }

    public void m_20260_(boolean down) { this.shiftKeyDown = down; }

    public boolean m_5833_() { return false; }

    public boolean m_20142_() { return sprinting; }

    public Component m_7755_() {
        return customName != null ? customName : type.m_20676_();
    }

    public Component m_5446_() { return m_7755_(); }

    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }

    public boolean m_8077_() { return customName != null; }

    @Nullable
    public Component m_7770_() { return customName; }

    public void m_6593_(@Nullable Component name) { this.customName = name; }

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    public boolean m_6087_() { return false; }

    public boolean m_6094_() { return false; }

    /** Pushes this entity and another apart when their boxes overlap. */
    public void m_7334_(Entity other) {
        // Unlike the game, two passengers of the same vehicle are not exempt from pushing each
        // other here.
        if (other.f_19794_ || f_19794_) return;
        double dx = other.m_20185_() - m_20185_();
        double dz = other.m_20189_() - m_20189_();
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d >= 0.01) {
            d = Math.sqrt(d);
            dx /= d;
            dz /= d;
            double scale = Math.min(1.0, 1.0 / d);
            dx *= scale * 0.05;
            dz *= scale * 0.05;
            if (!m_20160_() && m_6094_()) m_5997_(-dx, 0.0, -dz);
            if (!other.m_20160_() && other.m_6094_()) other.m_5997_(dx, 0.0, dz);
        }
    }

    public boolean m_6072_() { return true; }

    /** Allied by team; there are no scoreboard teams here, so an entity is allied only with itself. */
    public boolean m_7307_(Entity other) { return false; }

    // ---- fluids, fire, freezing, portals -----------------------------------------------------

    public boolean m_20069_() { return wasTouchingWater; }

    public boolean m_20070_() { return wasTouchingWater || level.m_46758_(blockPosition) || level.m_46758_(BlockPos.m_274561_(m_20185_(), bb.f_82292_, m_20189_())); }

    /**
     * The game also counts being in a bubble column here; this stub has no such check.
     */
    public boolean m_20071_() { return m_20070_(); }

    public boolean m_20077_() { return wasInLava; }

    public boolean m_204029_(TagKey<net.minecraft.world.level.material.Fluid> fluid) {
        // The fluid at the eye's block is tested without the game's check of how high that fluid
        // reaches, so eyes in the empty top of a shallow fluid block still count.
        FluidState state = level.m_6425_(BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_()));
        return state.m_205070_(fluid);
    }

    /** Updates the in-water and in-lava flags from the fluids the box touches. */
    protected void updateFluidState() {
        // Any non-empty fluid block the box overlaps counts, whatever its surface height, and no
        // current pushes the entity; the game compares the fluid height with the box and applies
        // the flow.
        boolean water = false, lava = false;
        int x0 = Mth.m_14107_(bb.f_82288_ + 0.001), x1 = Mth.m_14107_(bb.f_82291_ - 0.001);
        int y0 = Mth.m_14107_(bb.f_82289_ + 0.001), y1 = Mth.m_14107_(bb.f_82292_ - 0.001);
        int z0 = Mth.m_14107_(bb.f_82290_ + 0.001), z1 = Mth.m_14107_(bb.f_82293_ - 0.001);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    FluidState fs = level.m_6425_(new BlockPos(x, y, z));
                    if (fs.m_76178_()) continue;
                    if (fs.m_205070_(FluidTags.f_13131_)) water = true;
                    else if (fs.m_76152_() == Fluids.f_76195_) lava = true;
                }
            }
        }
        // The game resets fall distance on every tick spent in water; here it is reset only on the
        // tick the entity enters water.
        if (water && !wasTouchingWater) f_19789_ = 0.0F;
        wasTouchingWater = water;
        wasInLava = lava;
        if (water) m_20095_();
    }

    public boolean m_5825_() { return type.m_20672_(); }

    public boolean m_6060_() {
        return !m_5825_() && remainingFireTicks > 0;
    }

    public void m_7311_(int ticks) { this.remainingFireTicks = ticks; }

    public void m_20254_(int seconds) {
        // The game shortens this burn time for living entities with fire protection; no such
        // reduction happens here.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) m_7311_(ticks);
    }

    public void m_20095_() { m_7311_(0); }

    public int m_146888_() { return ticksFrozen; }

    public void m_146917_(int ticks) { this.ticksFrozen = ticks; }

    public int m_146891_() { return 140; }

    public void m_20091_() { this.portalCooldown = dimensionChangingDelay(); }

    public boolean m_20092_() { return portalCooldown > 0; }

    /** Ticks of portal cooldown after a dimension change. */
    protected int dimensionChangingDelay() { return 300; }

    // ---- riding ----------------------------------------------------------------------------

    public boolean m_20159_() { return vehicle != null; }

    public boolean m_20160_() { return !passengers.isEmpty(); }

    @Nullable
    public Entity m_20202_() { return vehicle; }

    public List<Entity> m_20197_() { return Collections.unmodifiableList(passengers); }

    /** Host: puts this entity on a vehicle (vanilla startRiding without the checks). */
    public boolean startRiding(Entity vehicle) {
        if (vehicle == this || this.vehicle == vehicle) return false;
        m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.passengers.remove(this);
        }
    }

    /** Called each tick by the vehicle for its passengers: follows the vehicle. */
    public void m_6083_() {
        m_20256_(Vec3.f_82478_);
        m_8119_();
        if (vehicle != null) {
            // The rider always sits at three quarters of the vehicle's height; the game's
            // passenger and rider offset methods, which subclasses override, are not consulted.
            m_6034_(vehicle.m_20185_(), vehicle.m_20186_() + vehicle.m_20206_() * 0.75, vehicle.m_20189_());
        }
    }

    // ---- damage ----------------------------------------------------------------------------

    public boolean m_6673_(DamageSource source) {
        // There is no invulnerable flag here, so unlike the game only removal, or the tagged
        // source against an entity whose m_5825_ is true, gives immunity.
        return m_213877_() || source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_) && m_5825_();
    }

    /** Plain entities take no damage: they only note that they were hit. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        m_5834_();
        return false;
    }

    protected void m_5834_() { f_19812_ = true; }

    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (f_19789_ > 0.0F) {
                // Fall damage is applied directly with multiplier 1, where the game goes through
                // the landed-on block, which can scale or cancel it, as hay bales, slime blocks
                // and beds do.
                m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            }
            f_19789_ = 0.0F;
        } else if (y < 0.0) {
            f_19789_ -= (float) y;
        }
    }

    protected void m_7355_(BlockPos pos, BlockState state) {
        // sound only
    }

    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        // sound only
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void m_6452_(ServerPlayer player) {
    }

    public void m_6457_(ServerPlayer player) {
    }

    /** Touched by a player standing next to it (items and orbs are picked up here). */
    public void m_6123_(Player player) {
    }

    public boolean m_6097_() { return true; }

    public boolean m_7313_(Entity attacker) { return false; }

    /** Struck by lightning: set on fire and hurt. */
    public void m_8038_(net.minecraft.server.level.ServerLevel level, LightningBolt bolt) {
        m_7311_(remainingFireTicks + 1);
        if (remainingFireTicks == 0) m_20254_(8);
        m_6469_(m_269291_().m_269548_(), 5.0F);
    }

    // ---- drops -----------------------------------------------------------------------------

    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        return m_19984_(stack, 0.0F);
    }

    @Nullable
    public ItemEntity m_19984_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        item.m_32010_(10);
        if (captureDrops != null) captureDrops.add(item);
        else level.m_7967_(item);
        return item;
    }

    /** Forge: the list drops are being captured into, or null. */
    @Nullable
    public java.util.Collection<ItemEntity> captureDrops() { return captureDrops; }

    /** Forge: starts (non-null list) or ends (null) capturing drops; returns the previous list. */
    @Nullable
    public java.util.Collection<ItemEntity> captureDrops(@Nullable java.util.Collection<ItemEntity> value) {
        List<ItemEntity> old = captureDrops;
        captureDrops = value == null ? null : (value instanceof List<ItemEntity> l ? l : new ArrayList<>(value));
        return old;
    }

    // ---- looking -----------------------------------------------------------------------------

    public HitResult m_19907_(double distance, float partialTicks, boolean fluids) {
        Vec3 from = m_20299_(partialTicks);
        Vec3 view = m_20252_(partialTicks);
        Vec3 to = from.m_82520_(view.f_82479_ * distance, view.f_82480_ * distance, view.f_82481_ * distance);
        // With fluids on, the game clips against any fluid; here only source blocks are hit.
        return level.m_45547_(new ClipContext(from, to, ClipContext.Block.OUTLINE,
                fluids ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE, this));
    }

    // ---- ticking -----------------------------------------------------------------------------

    public void m_8119_() {
        m_6075_();
    }

    public void m_6075_() {
        m_146867_();
        if (portalCooldown > 0) --portalCooldown;
        updateFluidState();
        if (!level.f_46443_) {
            if (remainingFireTicks > 0) {
                if (m_5825_()) {
                    m_7311_(Math.max(0, remainingFireTicks - 4));
                } else {
                    if (remainingFireTicks % 20 == 0 && !m_20077_()) {
                        m_6469_(m_269291_().m_269387_(), 1.0F);
                    }
                    m_7311_(remainingFireTicks - 1);
                }
            }
        }
        if (m_20077_()) {
            m_20093_();
            f_19789_ *= 0.5F;
        } else if (m_20071_() && remainingFireTicks > 0) {
            m_20095_();
        }
        if (m_20186_() < level.m_141937_() - 64) {
            m_6088_();
        }
        // In the game the level ticks passengers after their vehicle; here the vehicle ticks them
        // from its own base tick and drops any that were removed or now ride something else.
        for (Entity passenger : new ArrayList<>(passengers)) {
            if (passenger.m_213877_() || passenger.vehicle != this) passengers.remove(passenger);
            else passenger.m_6083_();
        }
    }

    /** Standing in lava: burns for 15 seconds and takes lava damage. */
    public void m_20093_() {
        if (!m_5825_()) {
            m_20254_(15);
            m_6469_(m_269291_().lava(), 4.0F);
        }
    }

    /** Fell out of the world. */
    protected void m_6088_() {
        m_146870_();
    }

    // ---- moving ------------------------------------------------------------------------------

    public void m_6478_(MoverType type, Vec3 motion) {
        if (f_19794_) {
            m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
            return;
        }
        Vec3 moved = collide(motion);
        if (moved.m_82556_() > 1.0E-7) {
            m_6034_(m_20185_() + moved.f_82479_, m_20186_() + moved.f_82480_, m_20189_() + moved.f_82481_);
        }
        boolean collideX = Math.abs(motion.f_82479_ - moved.f_82479_) >= 1.0E-5;
        boolean collideZ = Math.abs(motion.f_82481_ - moved.f_82481_) >= 1.0E-5;
        f_19862_ = collideX || collideZ;
        verticalCollision = motion.f_82480_ != moved.f_82480_;
        onGround = verticalCollision && motion.f_82480_ < 0.0;
        BlockPos below = BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_());
        m_7840_(moved.f_82480_, onGround, level.m_8055_(below), below);
        if (f_19862_) {
            m_20334_(collideX ? 0.0 : deltaMovement.f_82479_, deltaMovement.f_82480_, collideZ ? 0.0 : deltaMovement.f_82481_);
        }
        if (verticalCollision) {
            m_20334_(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
        }
        checkInsideBlocks();
    }

    /** Tells every block the entity's box is inside of that the entity is there (entityInside). */
    protected void checkInsideBlocks() {
        AABB box = m_20191_();
        int x0 = Mth.m_14107_(box.f_82288_ + 1.0E-7), y0 = Mth.m_14107_(box.f_82289_ + 1.0E-7), z0 = Mth.m_14107_(box.f_82290_ + 1.0E-7);
        int x1 = Mth.m_14107_(box.f_82291_ - 1.0E-7), y1 = Mth.m_14107_(box.f_82292_ - 1.0E-7), z1 = Mth.m_14107_(box.f_82293_ - 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (!state.m_60795_()) state.m_60734_().m_7892_(state, level, pos, this);
                }
            }
        }
    }

    /** Clips a movement against the collision boxes of the blocks around, y first, then x, then z; steps up if it can. */
    private Vec3 collide(Vec3 motion) {
        // Only block shapes stop the move; the game also collides with the world border and with
        // entities that have collision shapes.
        AABB box = m_20191_();
        List<AABB> obstacles = blockBoxes(box.m_82369_(motion).m_82400_(1.0E-7));
        Vec3 moved = collideBoxes(box, motion, obstacles);
        float step = getStepHeight();
        boolean hitX = motion.f_82479_ != moved.f_82479_, hitZ = motion.f_82481_ != moved.f_82481_;
        boolean grounded = onGround || motion.f_82480_ != moved.f_82480_ && motion.f_82480_ < 0.0;
        if (step > 0.0F && grounded && (hitX || hitZ)) {
            List<AABB> wider = blockBoxes(box.m_82369_(motion).m_82363_(0.0, step, 0.0).m_82400_(1.0E-7));
            Vec3 up = collideBoxes(box, new Vec3(0.0, step, 0.0), wider);
            AABB raised = box.m_82383_(up);
            Vec3 across = collideBoxes(raised, new Vec3(motion.f_82479_, 0.0, motion.f_82481_), wider);
            AABB over = raised.m_82383_(across);
            Vec3 down = collideBoxes(over, new Vec3(0.0, -step + Math.min(0.0, motion.f_82480_), 0.0), wider);
            Vec3 stepped = up.m_82549_(across).m_82549_(down);
            if (stepped.m_165925_() > moved.m_165925_() + 1.0E-7) {
                return stepped;
            }
        }
        return moved;
    }

    private static Vec3 collideBoxes(AABB box, Vec3 motion, List<AABB> obstacles) {
        double dy = motion.f_82480_;
        for (AABB o : obstacles) dy = clip(1, o, box, dy);
        box = box.m_82386_(0.0, dy, 0.0);
        double dx = motion.f_82479_;
        for (AABB o : obstacles) dx = clip(0, o, box, dx);
        box = box.m_82386_(dx, 0.0, 0.0);
        double dz = motion.f_82481_;
        for (AABB o : obstacles) dz = clip(2, o, box, dz);
        return new Vec3(dx, dy, dz);
    }

    private static final double EPS = 1.0E-7;

    /**
     * Shortens the move d along axis a (0 x, 1 y, 2 z) so that box b stops at obstacle o, where the
     * two overlap on the other two axes.
     */
    private static double clip(int a, AABB o, AABB b, double d) {
        if (d == 0.0) return d;
        double[] oMin = {o.f_82288_, o.f_82289_, o.f_82290_}, oMax = {o.f_82291_, o.f_82292_, o.f_82293_};
        double[] bMin = {b.f_82288_, b.f_82289_, b.f_82290_}, bMax = {b.f_82291_, b.f_82292_, b.f_82293_};
        for (int i = 0; i < 3; i++) {
            if (i != a && (oMax[i] <= bMin[i] + EPS || oMin[i] >= bMax[i] - EPS)) return d;
        }
        if (d > 0.0 && oMin[a] >= bMax[a] - EPS) return Math.min(d, oMin[a] - bMax[a]);
        if (d < 0.0 && oMax[a] <= bMin[a] + EPS) return Math.max(d, oMax[a] - bMin[a]);
        return d;
    }

    /** The collision boxes of the blocks inside an area (each shape taken as the box from its corner to its far extent). */
    private List<AABB> blockBoxes(AABB area) {
        List<AABB> out = new ArrayList<>();
        int x0 = Mth.m_14107_(area.f_82288_), x1 = Mth.m_14107_(area.f_82291_);
        int y0 = Mth.m_14107_(area.f_82289_), y1 = Mth.m_14107_(area.f_82292_);
        int z0 = Mth.m_14107_(area.f_82290_), z1 = Mth.m_14107_(area.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_()) continue;
                    VoxelShape shape = state.m_60812_(level, pos);
                    if (shape.m_83281_()) continue;
                    out.add(new AABB(x, y, z, x + shape.m_83297_(Direction.Axis.X),
                            y + shape.m_83297_(Direction.Axis.Y), z + shape.m_83297_(Direction.Axis.Z)));
                }
            }
        }
        return out;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", x=" + String.format("%.2f", m_20185_()) + ", y="
                + String.format("%.2f", m_20186_()) + ", z=" + String.format("%.2f", m_20189_()) + "]";
    }
}
