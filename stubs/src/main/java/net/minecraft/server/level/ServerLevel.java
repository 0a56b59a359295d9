// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerLevel: plain replacement so torrarel builds and runs here.
package net.minecraft.server.level;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/** A level run by the server. The host advances it one game tick at a time with tickHost(). */
public class ServerLevel extends Level implements WorldGenLevel {
    /** One sendParticles call, kept so the host can see what was shown. */
    public record SentParticles(ParticleOptions type, double x, double y, double z, int count) {
    }

    /**
     * A placed feature: its feature, and the heightmap of each of its minecraft:heightmap placement
     * modifiers (the one kind the mod's data uses), in order.
     */
    public record Placed(Feature<?> feature, List<Heightmap.Types> heightmaps) {
    }

    /** One layer of flat ground: this block state, this many blocks high. */
    public record FlatLayer(BlockState state, int height) {
    }

    private static final int KEPT_PARTICLES = 4096;

    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Deque<SentParticles> sentParticles = new ArrayDeque<>();
    /** Server view distance in chunks (the game's default). */
    private static final int VIEW_DISTANCE = 10;
    /** The players each entity here is seen by. */
    private final Map<Entity, Set<ServerPlayer>> seenBy = new IdentityHashMap<>();
    @Nullable
    private BlockPos sharedSpawn;
    private boolean allPlayersSleeping;
    /** Random ticks per 16x16x16 section per tick (the randomTickSpeed rule, 3 by default). */
    private int randomTickSpeed = 3;
    /** The placed features the biome modifiers add to this level's biomes. */
    private List<Placed> features = List.of();
    /** The chunks (by columnKey of their chunk x, z) generated so far. */
    private final Set<Long> generatedChunks = new HashSet<>();
    /** The flat layers new chunks get, from the lowest build height up; none by default. */
    private List<FlatLayer> flatLayers = List.of();
    /** The chunks (by columnKey) whose ground is made, with the flat layers set at the time. */
    private final Set<Long> groundChunks = new HashSet<>();
    private boolean generating;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, long seed, int minBuildHeight, int maxBuildHeight) {
        super(dimension, type, false, minBuildHeight, maxBuildHeight);
        this.server = server;
        this.seed = seed;
    }

    // ---- host --------------------------------------------------------------------------------

    /** Host: one game tick: time, sleeping, scheduled and random block ticks, entities, block entities. */
    public void tickHost() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, () -> true));
        advanceTime();
        if (allPlayersSleeping && sleepersDone()) {
            setDayTime(getDayTime() + 24000L - getDayTime() % 24000L);
            wakeUpAll();
        }
        runScheduledTicks();
        runRandomTicks(randomTickSpeed);
        trackEntities();
        tickEntities();
        tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, () -> true));
    }

    /**
     * The chunk map's entity tracking: an entity starts being seen by a player here (m_6457_) once
     * the player is within its type's tracking range horizontally (at most the view distance, 10
     * chunks, less one), and stops (m_6452_) when the player moves off, leaves the level or the
     * entity is gone.
     */
    private void trackEntities() {
        List<ServerPlayer> players = m_6907_();
        Set<Entity> present = Collections.newSetFromMap(new IdentityHashMap<>());
        present.addAll(entities());
        for (Entity e : present) {
            Set<ServerPlayer> seen = seenBy.computeIfAbsent(e, k -> new LinkedHashSet<>());
            double range = Math.min(e.m_6095_().m_20681_() * 16, (VIEW_DISTANCE - 1) * 16);
            for (ServerPlayer p : players) {
                if (p == e) continue;
                double dx = p.m_20185_() - e.m_20185_(), dz = p.m_20189_() - e.m_20189_();
                boolean near = dx * dx + dz * dz <= range * range;
                if (near && seen.add(p)) e.m_6457_(p);
                else if (!near && seen.remove(p)) e.m_6452_(p);
            }
            for (ServerPlayer p : new ArrayList<>(seen)) {
                if (!players.contains(p) && seen.remove(p)) e.m_6452_(p);
            }
        }
        seenBy.entrySet().removeIf(en -> {
            if (present.contains(en.getKey())) return false;
            for (ServerPlayer p : en.getValue()) en.getKey().m_6452_(p);
            return true;
        });
    }

    /** Host: random ticks per section and tick; 4096 ticks every block each tick, 0 none. */
    public void setRandomTickSpeed(int speed) {
        this.randomTickSpeed = speed;
    }

    /** Host: the shared spawn point. */
    public void setSharedSpawn(BlockPos pos) {
        this.sharedSpawn = pos.m_7949_();
    }

    /** Host: the placed features the biome modifiers add to this level's biomes. */
    public void setFeatures(Collection<Placed> features) {
        this.features = List.copyOf(features);
    }

    /** Host: as the game's flat preset, the layers new chunks here get before their features. */
    public void setFlatLayers(List<FlatLayer> layers) {
        this.flatLayers = List.copyOf(layers);
    }

    /** Host: the last particle bursts sent (oldest first). */
    public List<SentParticles> sentParticles() {
        return new ArrayList<>(sentParticles);
    }

    // ---- server level --------------------------------------------------------------------------

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public long m_7328_() {
        return seed;
    }

    /** The spawn point the host set, else the top of the column at 0, 0. */
    public BlockPos m_220360_() {
        return sharedSpawn != null ? sharedSpawn : new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0);
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public StructureTemplateManager m_215082_() {
        return server.m_236738_();
    }

    @Override
    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance(m_46791_(), getDayTime(), 0L, 1.0F);
    }

    /** Loads the chunk at pos: generates it the first time. */
    public void m_46745_(BlockPos pos) {
        generate(pos);
    }

    /** A block is read or set: its chunk is loaded first. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        generate(pos);
        return super.m_8055_(pos);
    }

    /**
     * World generation of the chunk at pos the first time the world needs it: first the ground of
     * this chunk and of the eight around it, which the features may read and reach into (the flat
     * layers, once per chunk); then each placed feature the biome modifiers add here is placed
     * through a WorldGenRegion, from the chunk's origin at the lowest build height, which each
     * heightmap placement moves up to the heightmap's height at that column. Their configured
     * features carry no configuration ("config": {}). Chunks the features touch meanwhile are
     * generated later, when they are needed.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void generate(BlockPos pos) {
        long chunk = columnKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (generating || !generatedChunks.add(chunk)) return;
        generating = true;
        try {
            WorldGenRegion region = new WorldGenRegion(this);
            RandomSource random = RandomSource.m_216335_(seed ^ chunk);
            int x = pos.m_123341_() & ~15, z = pos.m_123343_() & ~15;
            for (int dx = -16; dx <= 16; dx += 16) {
                for (int dz = -16; dz <= 16; dz += 16) layGround(x + dx, z + dz);
            }
            for (Placed placed : features) {
                int y = m_141937_();
                for (Heightmap.Types heightmap : placed.heightmaps()) y = region.m_6924_(heightmap, x, z);
                ((Feature) placed.feature()).place(NoneFeatureConfiguration.f_67816_, region, random, new BlockPos(x, y, z));
            }
        } finally {
            generating = false;
        }
    }

    /** The flat layers, from the lowest build height up, in the chunk whose first block is x, z; once. */
    private void layGround(int x, int z) {
        if (!groundChunks.add(columnKey(x >> 4, z >> 4))) return;
        int y = m_141937_();
        for (FlatLayer layer : flatLayers) {
            for (int top = y + layer.height(); y < top; y++) {
                for (int i = 0; i < 256; i++) m_7731_(new BlockPos(x + (i & 15), y, z + (i >> 4)), layer.state(), 2 | 16);
            }
        }
    }

    @Override
    public void m_47205_(Entity entity) {
        if (m_7967_(entity)) {
            for (Entity passenger : entity.m_20197_()) {
                m_47205_(passenger);
            }
        }
    }

    @Nullable
    public Entity m_8791_(UUID id) {
        return byUuid(id);
    }

    public Iterable<Entity> m_8583_() {
        return entities();
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<ServerPlayer> m_6907_() {
        return (List<ServerPlayer>) (List<?>) super.m_6907_().stream().filter(p -> p instanceof ServerPlayer).toList();
    }

    /** Shows particles to the players here; only recorded. Returns how many players were near enough (32 blocks) to see them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record(type, x, y, z, count);
        int seen = 0;
        for (ServerPlayer player : m_6907_()) {
            if (player.m_20275_(x, y, z) < 32.0 * 32.0) seen++;
        }
        return seen;
    }

    /** Particles for one player; true when that player is here and near enough (32 blocks, 512 with longDistance). */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T type, boolean longDistance, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        record(type, x, y, z, count);
        double reach = longDistance ? 512.0 : 32.0;
        return player.m_9236_() == this && player.m_20275_(x, y, z) < reach * reach;
    }

    private void record(ParticleOptions type, double x, double y, double z, int count) {
        if (sentParticles.size() >= KEPT_PARTICLES) sentParticles.removeFirst();
        sentParticles.addLast(new SentParticles(type, x, y, z, count));
    }

    /** Recounts the sleeping players; when all sleep long enough the next tick skips to morning. */
    public void m_8878_() {
        List<ServerPlayer> players = m_6907_();
        allPlayersSleeping = !players.isEmpty() && players.stream().allMatch(p -> p.m_5803_() || p.m_5833_());
    }

    private boolean sleepersDone() {
        List<ServerPlayer> players = m_6907_();
        return !players.isEmpty() && players.stream().allMatch(p -> p.m_5833_() || p.m_36318_());
    }

    private void wakeUpAll() {
        allPlayersSleeping = false;
        for (ServerPlayer p : m_6907_()) {
            if (p.m_5803_()) p.m_6145_(false, false);
        }
        setWeather(false, false);
    }
}
