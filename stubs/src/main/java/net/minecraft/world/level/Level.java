// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Level: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.VanillaGameEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * The host's world: block states by position (air where nothing is set), block entities with
 * their tickers, entities, scheduled block ticks, game and day time and weather.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final int minBuildHeight;
    private final int maxBuildHeight;

    /** Everything the level holds; a view of the same world (the client's) shares it. */
    private final Shared world;
    private int shapeUpdateDepth;
    @Nullable
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean clientSide, int minBuildHeight, int maxBuildHeight) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46443_ = clientSide;
        this.minBuildHeight = minBuildHeight;
        this.maxBuildHeight = maxBuildHeight;
        this.world = new Shared();
    }

    /** Host: a second view of another level's world (same blocks, entities, time), e.g. the client's, with its own side. */
    protected Level(Level viewOf, boolean clientSide) {
        this.dimension = viewOf.dimension;
        this.dimensionType = viewOf.dimensionType;
        this.f_46443_ = clientSide;
        this.minBuildHeight = viewOf.minBuildHeight;
        this.maxBuildHeight = viewOf.maxBuildHeight;
        this.world = viewOf.world;
    }

    // ---- identity, time, weather ----------------------------------------------------------

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public DimensionType m_6042_() {
        return dimensionType;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    @Override
    public long m_46467_() {
        return world.gameTime;
    }

    /** Host: the time of day. */
    public long getDayTime() {
        return world.dayTime;
    }

    /** Host: moves the clock one tick on (game time and time of day). */
    protected void advanceTime() {
        world.gameTime++;
        world.dayTime++;
    }

    /** Host: sets the time of day (0 is sunrise, 6000 noon, 18000 midnight). */
    public void setDayTime(long time) {
        world.dayTime = time;
    }

    /** Host: sets the weather. */
    public void setWeather(boolean raining, boolean thundering) {
        world.raining = raining || thundering;
        world.thundering = thundering;
    }

    public Difficulty m_46791_() {
        return world.difficulty;
    }

    /** Host: sets the difficulty. */
    public void setDifficulty(Difficulty difficulty) {
        world.difficulty = difficulty;
    }

    public boolean m_46470_() {
        return world.thundering;
    }

    /** How much the sky is darkened (0..11) by the sun's angle and the weather. */
    public int skyDarken() {
        double d0 = world.dayTime / 24000.0 - 0.25;
        d0 -= Math.floor(d0);
        double d1 = 0.5 - Math.cos(d0 * Math.PI) / 2.0;
        double angle = (d0 * 2.0 + d1) / 3.0;
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, Math.cos(angle * Math.PI * 2.0)));
        double rain = 1.0 - (world.raining ? 5.0 / 16.0 : 0.0);
        double thunder = 1.0 - (world.thundering ? 5.0 / 16.0 : 0.0);
        return (int) ((1.0 - sun * rain * thunder) * 11.0);
    }

    public boolean m_46461_() {
        return skyDarken() < 4;
    }

    public boolean m_46758_(BlockPos pos) {
        return world.raining && m_45527_(pos) && m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    public GameRules m_46469_() {
        MinecraftServer server = m_7654_();
        return server != null ? server.getGameRules() : LOCAL_RULES;
    }

    private static final GameRules LOCAL_RULES = new GameRules();

    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources();
        }
        return damageSources;
    }

    // ---- blocks ---------------------------------------------------------------------------

    @Override
    public int m_141937_() {
        return minBuildHeight;
    }

    @Override
    public int m_151558_() {
        return maxBuildHeight;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = world.blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /**
     * Sets the state at pos. Flags: 1 tells the neighbours, 2 would send to clients, 16 skips the
     * neighbours' shape updates, 64 marks a move. Calls the old block's onRemove and the new
     * block's onPlace, keeps or creates the block entity and its ticker.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        boolean moving = (flags & 64) != 0;
        store(pos, state);
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        if (!f_46443_) {
            oldBlock.m_6810_(old, this, pos, state, moving);
        }
        if (oldBlock != newBlock && world.blockEntities.containsKey(pos)) {
            m_46747_(pos);
        }
        if (!f_46443_) {
            newBlock.m_6807_(state, this, pos, old, moving);
        }
        if (m_8055_(pos) != state) {
            // onRemove or onPlace already replaced the state again
            return true;
        }
        if (state.m_155947_() && newBlock instanceof EntityBlock entityBlock) {
            BlockEntity be = world.blockEntities.get(pos);
            if (be != null) {
                be.m_155250_(state);
            } else {
                be = entityBlock.m_142194_(pos, state);
                if (be != null) {
                    addBlockEntity(pos, be);
                }
            }
            bindTicker(pos, entityBlock, state, be);
        }
        if ((flags & 1) != 0) {
            updateNeighborsAt(pos, oldBlock);
        }
        if ((flags & 16) == 0 && shapeUpdateDepth < 512) {
            updateNeighbourShapes(pos, state, flags);
        }
        return true;
    }

    private void store(BlockPos pos, BlockState state) {
        long column = columnKey(pos.m_123341_(), pos.m_123343_());
        if (state.m_60795_()) {
            world.blocks.remove(pos);
            TreeSet<Integer> ys = world.columns.get(column);
            if (ys != null) {
                ys.remove(pos.m_123342_());
                if (ys.isEmpty()) world.columns.remove(column);
            }
        } else {
            world.blocks.put(pos, state);
            world.columns.computeIfAbsent(column, k -> new TreeSet<>()).add(pos.m_123342_());
        }
        if (state.m_60791_() > 0) world.lightSources.add(pos);
        else world.lightSources.remove(pos);
        if (state.m_60823_()) world.randomTicking.add(pos);
        else world.randomTicking.remove(pos);
    }

    protected static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    /** Tells the six neighbours that the block at pos changed. */
    private void updateNeighborsAt(BlockPos pos, Block changed) {
        if (f_46443_) return;
        for (Direction dir : Direction.values()) {
            BlockPos np = pos.m_121945_(dir);
            BlockState ns = m_8055_(np);
            if (!ns.m_60795_()) {
                ns.m_60734_().m_6861_(ns, this, np, changed, pos, false);
            }
        }
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags) {
        shapeUpdateDepth++;
        try {
            for (Direction dir : Direction.values()) {
                BlockPos np = pos.m_121945_(dir);
                BlockState ns = m_8055_(np);
                if (ns.m_60795_()) continue;
                BlockState updated = ns.m_60734_().m_7417_(ns, dir.m_122424_(), state, this, np, pos);
                if (updated == ns) continue;
                int nflags = flags & ~(1 | 32);
                if (updated.m_60795_()) {
                    // a block that can no longer stay breaks, with drops unless flag 32 says not
                    if (!f_46443_) m_46953_(np, (flags & 32) == 0, null);
                } else {
                    m_7731_(np, updated, nflags);
                }
            }
        } finally {
            shapeUpdateDepth--;
        }
    }

    @Override
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        FluidState fluid = m_6425_(pos);
        return m_7731_(pos, fluid.m_76188_(), 3 | (isMoving ? 64 : 0));
    }

    /** Breaks the block: the drops when asked, then the fluid's own state (or air) takes its place. */
    public boolean m_46953_(BlockPos pos, boolean drop, @Nullable Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && this instanceof ServerLevel server) {
            for (ItemStack stack : Block.m_49874_(state, server, pos, m_7702_(pos), breaker, ItemStack.f_41583_)) {
                Block.m_49840_(this, pos, stack);
            }
        }
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3);
    }

    /** Whether any neighbour sends a redstone signal into pos. */
    public boolean m_276867_(BlockPos pos) {
        for (Direction dir : Direction.values()) {
            BlockPos np = pos.m_121945_(dir);
            if (m_8055_(np).m_60746_(this, np, dir) > 0) return true;
        }
        return false;
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        ScheduledTick.Key key = new ScheduledTick.Key(pos.m_7949_(), block);
        if (world.pendingTicks.add(key)) {
            world.scheduledTicks.add(new ScheduledTick(key, world.gameTime + Math.max(1, delay), world.tickSequence++));
        }
    }

    /** Host: whether a tick for this block is waiting at pos. */
    public boolean hasScheduledTick(BlockPos pos, Block block) {
        return world.pendingTicks.contains(new ScheduledTick.Key(pos.m_7949_(), block));
    }

    /** Runs the scheduled ticks whose time has come. */
    protected void runScheduledTicks() {
        while (!world.scheduledTicks.isEmpty() && world.scheduledTicks.peek().due() <= world.gameTime) {
            ScheduledTick t = world.scheduledTicks.poll();
            world.pendingTicks.remove(t.key());
            BlockState state = m_8055_(t.key().pos());
            if (state.m_60713_(t.key().block()) && this instanceof ServerLevel server) {
                state.m_60734_().m_213897_(state, server, t.key().pos(), f_46441_);
            }
        }
    }

    /** Random ticks: each block has the chance a chunk section's three picks a tick would give it. */
    protected void runRandomTicks(int randomTickSpeed) {
        if (randomTickSpeed <= 0 || !(this instanceof ServerLevel server)) return;
        List<BlockPos> picked = new ArrayList<>();
        for (BlockPos pos : world.randomTicking) {
            if (f_46441_.m_188503_(4096) < randomTickSpeed) picked.add(pos);
        }
        for (BlockPos pos : picked) {
            BlockState state = m_8055_(pos);
            if (state.m_60823_()) {
                state.m_60734_().m_213898_(state, server, pos, f_46441_);
            }
        }
    }

    // ---- heights, sky and light ------------------------------------------------------------

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> ys = world.columns.get(columnKey(x, z));
        if (ys != null) {
            BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
            for (int y : ys.descendingSet()) {
                cursor.m_122178_(x, y, z);
                if (type.counts(this, cursor, m_8055_(cursor))) return y + 1;
            }
        }
        return minBuildHeight;
    }

    /** No block that stops light stands above pos. */
    @Override
    public boolean m_45527_(BlockPos pos) {
        TreeSet<Integer> ys = world.columns.get(columnKey(pos.m_123341_(), pos.m_123343_()));
        if (ys == null) return true;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y : ys.tailSet(pos.m_123342_(), true)) {
            cursor.m_122178_(pos.m_123341_(), y, pos.m_123343_());
            BlockState state = m_8055_(cursor);
            if (state.m_60815_() || !state.m_60819_().m_76178_() || state.m_204336_(BlockTags.f_13035_)) return false;
        }
        return true;
    }

    /** Light at pos: 15 under open sky (less the darkening asked for), else the nearest light source's level less its distance. */
    @Override
    public int m_45524_(BlockPos pos, int skyDarken) {
        int sky = m_45527_(pos) ? 15 - skyDarken : 0;
        int block = 0;
        for (BlockPos src : world.lightSources) {
            int dist = Math.abs(src.m_123341_() - pos.m_123341_()) + Math.abs(src.m_123342_() - pos.m_123342_()) + Math.abs(src.m_123343_() - pos.m_123343_());
            block = Math.max(block, m_8055_(src).m_60791_() - dist);
        }
        return Math.max(0, Math.max(sky, block));
    }

    @Override
    public boolean m_45756_(@Nullable Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_), y0 = (int) Math.floor(box.f_82289_), z0 = (int) Math.floor(box.f_82290_);
        int x1 = (int) Math.floor(box.f_82291_ - 1.0E-7), y1 = (int) Math.floor(box.f_82292_ - 1.0E-7), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        for (BlockPos p : BlockPos.m_121976_(x0, y0, z0, x1, y1, z1)) {
            BlockState state = m_8055_(p);
            // HOST: the collision shape's boxes (VoxelShape.m_83299_) would allow partial shapes; a non-empty shape counts as the full cube.
            if (!state.m_60795_() && !state.m_60812_(this, p).m_83281_()) return false;
        }
        return true;
    }

    // ---- block entities --------------------------------------------------------------------

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return world.blockEntities.get(pos);
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity be = world.blockEntities.remove(pos);
        world.tickers.remove(pos);
        if (be != null) {
            be.m_7651_();
        }
    }

    private void addBlockEntity(BlockPos pos, BlockEntity be) {
        be.m_142339_(this);
        be.m_6339_();
        world.blockEntities.put(pos, be);
        be.onLoad();
    }

    @SuppressWarnings("unchecked")
    private void bindTicker(BlockPos pos, EntityBlock block, BlockState state, @Nullable BlockEntity be) {
        world.tickers.remove(pos);
        if (be == null) return;
        BlockEntityTicker<BlockEntity> ticker = block.m_142354_(this, state, (BlockEntityType<BlockEntity>) be.m_58903_());
        if (ticker != null) {
            BlockEntity target = be;
            world.tickers.put(pos, () -> {
                if (!target.m_58901_() && world.blockEntities.get(pos) == target) {
                    ticker.m_155252_(this, pos, target.m_58900_(), target);
                }
            });
        }
    }

    /** Host: every block entity of the level. */
    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(world.blockEntities.values());
    }

    protected void tickBlockEntities() {
        for (Runnable ticker : new ArrayList<>(world.tickers.values())) {
            ticker.run();
        }
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        // Only tells clients to redraw; the client view is this level itself.
    }

    // ---- entities --------------------------------------------------------------------------

    /** Adds an entity: posts EntityJoinLevelEvent (cancelable) and joins it. False when refused. */
    public boolean m_7967_(Entity entity) {
        // only the server adds entities; the client view shares what the server holds
        if (f_46443_ || entity.m_213877_() || world.entitiesByUuid.containsKey(entity.m_20148_())) return false;
        if (!sameWorld(entity.m_9236_())) {
            entity.m_284535_(this);
        }
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        world.entities.add(entity);
        world.entitiesById.put(entity.m_19879_(), entity);
        world.entitiesByUuid.put(entity.m_20148_(), entity);
        entity.onAddedToWorld();
        return true;
    }

    /** Host: takes an entity out of this level's lists (it was removed or moved elsewhere). */
    public void forgetEntity(Entity entity) {
        if (world.entities.remove(entity)) {
            world.entitiesById.remove(entity.m_19879_());
            world.entitiesByUuid.remove(entity.m_20148_());
            entity.onRemovedFromWorld();
        }
    }

    /** Host: every entity of the level, removed ones excluded. */
    public List<Entity> entities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : world.entities) {
            if (!e.m_213877_()) out.add(e);
        }
        return out;
    }

    /** Ticks every entity that rides nothing, then drops the removed ones. */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(world.entities)) {
            if (!e.m_213877_() && sameWorld(e.m_9236_()) && !e.m_20159_()) {
                e.f_19797_++;
                e.m_8119_();
            }
        }
        for (Entity e : new ArrayList<>(world.entities)) {
            if (e.m_213877_() || !sameWorld(e.m_9236_())) forgetEntity(e);
        }
    }

    /** Whether the other level is this one or a view of the same world. */
    private boolean sameWorld(@Nullable Level other) {
        return other != null && other.world == world;
    }

    @Nullable
    public Entity m_6815_(int id) {
        Entity e = world.entitiesById.get(id);
        return e != null && !e.m_213877_() ? e : null;
    }

    @Nullable
    protected Entity byUuid(UUID id) {
        Entity e = world.entitiesByUuid.get(id);
        return e != null && !e.m_213877_() ? e : null;
    }

    @Nullable
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) {
            if (p.m_20148_().equals(id)) return p;
        }
        return null;
    }

    @Override
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : world.entities) {
            if (e.m_213877_() || !type.isInstance(e)) continue;
            T t = type.cast(e);
            if (e.m_20191_().m_82381_(box) && filter.test(t)) out.add(t);
        }
        return out;
    }

    @Override
    public List<Entity> m_6249_(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : world.entities) {
            if (e == except || e.m_213877_()) continue;
            if (e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : world.entities) {
            if (e instanceof Player p && !e.m_213877_()) out.add(p);
        }
        return out;
    }

    /** An explosion: entities in reach are hurt and pushed; blocks break unless the interaction is NONE. */
    public Explosion m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        explosion.explode();
        return explosion;
    }

    /** Entity status bytes only drive the client's look. */
    public void m_7605_(Entity entity, byte event) {
    }

    /** Inside the world border (there is no spawn protection in a single-player world). */
    public boolean m_7966_(Player player, BlockPos pos) {
        return Math.abs(pos.m_123341_()) < 29999984 && Math.abs(pos.m_123343_()) < 29999984;
    }

    // ---- events, sounds, particles -----------------------------------------------------------

    /** A game event (vibration): posts Forge's VanillaGameEvent; nothing listens further here. */
    public void m_214171_(GameEvent event, Vec3 pos, GameEvent.Context context) {
        MinecraftForge.EVENT_BUS.post(new VanillaGameEvent(this, event, pos, context));
    }

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public void m_46796_(int type, BlockPos pos, int data) {
    }

    @Override
    public void close() {
    }

    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT
    }

    /** The state of one world, shared by its views. */
    private static final class Shared {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        /** Non-air heights of each column, for heightmaps and sky checks. */
        final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
        final Set<BlockPos> lightSources = new HashSet<>();
        final Set<BlockPos> randomTicking = new HashSet<>();
        final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
        final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
        final List<Entity> entities = new ArrayList<>();
        final Map<Integer, Entity> entitiesById = new HashMap<>();
        final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
        final PriorityQueue<ScheduledTick> scheduledTicks = new PriorityQueue<>();
        final Set<ScheduledTick.Key> pendingTicks = new HashSet<>();
        long tickSequence;
        long gameTime;
        long dayTime;
        boolean raining;
        boolean thundering;
        Difficulty difficulty = Difficulty.NORMAL;
    }

    private record ScheduledTick(Key key, long due, long seq) implements Comparable<ScheduledTick> {
        record Key(BlockPos pos, Block block) {
        }

        @Override
        public int compareTo(ScheduledTick o) {
            return due != o.due ? Long.compare(due, o.due) : Long.compare(seq, o.seq);
        }
    }
}
