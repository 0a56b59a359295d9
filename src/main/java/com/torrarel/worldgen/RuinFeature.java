package com.torrarel.worldgen;

import com.torrarel.entity.GuardianBossEntity;
import com.torrarel.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Places a structure template as a ruin using one of several terrain modes, then spawns its
 * mob groups, ring guards and guardian boss (with a matching elite for known guardian types).
 */
public class RuinFeature extends Feature<NoneFeatureConfiguration> {

    public enum Mode { SURFACE, CAVE_FLOOR, FLOATING, BURIED }

    private static final Logger LOGGER = LogUtils.getLogger();

    private final ResourceLocation template;
    private final Mode mode;
    private final BlockState filler;
    @Nullable
    private final Supplier<? extends EntityType<? extends GuardianBossEntity>> guardian;
    private final int guardianSide;
    private final int guardianUp;
    @Nullable private Supplier<? extends EntityType<? extends Mob>> guards;
    private int guardCount;

    /** Appended via {@link #withMobs}; one entity of the group's type is spawned per spot. */
    private record MobGroup(Supplier<? extends EntityType<? extends Mob>> type, int[][] spots) {}
    /** Explicit guard offsets ({x,z} pairs) from the base, overriding the default ring. */
    @Nullable private int[][] guardSpots;
    /** Overrides the max(width, depth) half extent used for terrain footprint checks;
     *  -1 = use the template's own half extent. */
    private int probeHalf = -1;
    /** Blocks to sink the template below the found spot; 0 = sit atop it and backfill beneath. */
    private int sink;
    /** Template-space boss position overriding guardianSide/guardianUp; {@code null} keeps the offset spot. */
    @Nullable private int[] bossSpot;
    private final List<MobGroup> mobGroups = new ArrayList<>();

    /** Optional placement grid: regions of {@code gridSpacing} chunks, each with one chunk chosen
     *  from the seed and salt to hold the ruin; 0 disables the grid. */
    private int gridSpacing;
    private int gridSeparation;
    private int gridSalt;

    public RuinFeature(ResourceLocation template, Mode mode, BlockState filler,
                       @Nullable Supplier<? extends EntityType<? extends GuardianBossEntity>> guardian,
                       int guardianSide, int guardianUp) {
        super(NoneFeatureConfiguration.f_67815_);
        this.template = template;
        this.mode = mode;
        this.filler = filler;
        this.guardian = guardian;
        this.guardianSide = guardianSide;
        this.guardianUp = guardianUp;
    }

    /** Adds mob guards placed in a ring around the base. */
    public RuinFeature withGuards(Supplier<? extends EntityType<? extends Mob>> type, int count) {
        this.guards = type;
        this.guardCount = count;
        return this;
    }

    /** Overrides the footprint half extent used for terrain checks (see {@link #probeHalf}). */
    public RuinFeature withProbe(int half) {
        this.probeHalf = half;
        return this;
    }

    /** Sinks the template this many blocks into the ground; a non-zero sink skips the backfill. */
    public RuinFeature withSink(int blocks) {
        this.sink = blocks;
        return this;
    }

    /** Puts the boss at a template-space position ({@code x,y,z}) rather than the guardian offset. */
    public RuinFeature withBossAt(int x, int y, int z) {
        this.bossSpot = new int[]{x, y, z};
        return this;
    }

    /** Spawns a mob group inside the ruin at {@code spots} (template-space {@code x,y,z} triples). */
    public RuinFeature withMobs(Supplier<? extends EntityType<? extends Mob>> type, int[][] spots) {
        mobGroups.add(new MobGroup(type, spots));
        return this;
    }

    /** A template-space position rotated about the pivot into the placed copy. */
    private static BlockPos turned(BlockPos corner, Rotation rotation,
                                   int cx, int cz, int x, int y, int z) {
        // The pivot (cx, cz) must match the pivot given to the place settings, which is why
        // callers pass halfX and halfZ, both size / 2. For CLOCKWISE_90 with cx=3 and cz=2,
        // template point x=0, z=0 lands at rx=5, rz=-1 from the corner.
        int rx = switch (rotation) {
            case COUNTERCLOCKWISE_90 -> cx - cz + z;
            case CLOCKWISE_90 -> cx + cz - z;
            case CLOCKWISE_180 -> cx + cx - x;
            default -> x;
        };
        int rz = switch (rotation) {
            case COUNTERCLOCKWISE_90 -> cx + cz - x;
            case CLOCKWISE_90 -> cz - cx + x;
            case CLOCKWISE_180 -> cz + cz - z;
            default -> z;
        };
        return corner.m_7918_(rx, y, rz);
    }

    /** Guards placed at explicit {@code x,z} offsets from the base. */
    public RuinFeature withGuardsAt(Supplier<? extends EntityType<? extends Mob>> type, int[][] spots) {
        this.guards = type;
        this.guardSpots = spots;
        this.guardCount = spots.length;
        return this;
    }

    /** Pins placements to a grid of {@code spacing}-chunk regions with one chunk claimed per region. */
    public RuinFeature withGrid(int spacing, int separation, int saltSeed) {
        this.gridSpacing = spacing;
        this.gridSeparation = separation;
        this.gridSalt = saltSeed;
        return this;
    }

    /** The chunk (absolute chunk coords) a grid region's ruin gets placed in — a pure function of
     *  world seed, region and salt. */
    private int[] gridChunk(long seed, int rx, int rz) {
        // The region factors are long literals, so the mix is done in long arithmetic and large
        // region indices cannot overflow int. The same seed, region and salt always give the same
        // chunk, which keeps onGrid and nearestGridPos in agreement.
        Random r = new Random(seed
                + rx * 341873128712L
                + rz * 132897987541L
                + gridSalt);
        // allowed must be positive, so spacing has to exceed separation, because Random.nextInt
        // throws on zero or less. With spacing 8 and separation 3, region rx=-1 covers chunks
        // -8..-1 and the ruin chunk falls in -8..-4.
        int allowed = gridSpacing - gridSeparation;
        int cx = rx * gridSpacing + r.nextInt(allowed);
        int cz = rz * gridSpacing + r.nextInt(allowed);
        return new int[]{cx, cz};
    }

    /** The grid site closest to a position, searched over the surrounding 3x3 regions;
     *  {@code null} when no grid is set. */
    @Nullable
    public net.minecraft.core.BlockPos nearestGridPos(
            long worldSeed, net.minecraft.core.BlockPos from, int y) {
        if (gridSpacing <= 0) return null;
        // Shifting by 4 turns a block coordinate into its chunk, and floorDiv rounds negative
        // chunks down, so chunk -1 with spacing 8 is region -1, not 0.
        int rx0 = Math.floorDiv(from.m_123341_() >> 4, gridSpacing);
        int rz0 = Math.floorDiv(from.m_123343_() >> 4, gridSpacing);
        net.minecraft.core.BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (int rx = rx0 - 1; rx <= rx0 + 1; rx++)
            for (int rz = rz0 - 1; rz <= rz0 + 1; rz++) {
                int[] c = gridChunk(worldSeed, rx, rz);
                // Sites are reported at the centre of the chosen chunk, at the caller's y.
                var p = new net.minecraft.core.BlockPos((c[0] << 4) + 8, y, (c[1] << 4) + 8);
                // The squared distance is worked in double so that far-apart coordinates cannot
                // overflow int. On a tie the first region found is kept.
                double d = (double) (p.m_123341_() - from.m_123341_()) * (p.m_123341_() - from.m_123341_())
                        + (double) (p.m_123343_() - from.m_123343_()) * (p.m_123343_() - from.m_123343_());
                if (d < bestD) {
                    bestD = d;
                    best = p;
                }
            }
        return best;
    }

    /** True when this origin chunk is the one its region's ruin is placed in. */
    private boolean onGrid(WorldGenLevel level, BlockPos origin) {
        int ocx = origin.m_123341_() >> 4;
        int ocz = origin.m_123343_() >> 4;
        int rx = Math.floorDiv(ocx, gridSpacing);
        int rz = Math.floorDiv(ocz, gridSpacing);
        int[] c = gridChunk(level.m_7328_(), rx, rz);
        return ocx == c[0] && ocz == c[1];
    }

    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        RandomSource random = context.m_225041_();

        // During world generation, grid ruins only place in their region's chosen chunk.
        boolean inRegion = level instanceof WorldGenRegion;
        // Outside world generation the level is not a WorldGenRegion, so the grid check is skipped
        // and the ruin can go in any chunk.
        if (gridSpacing > 0 && inRegion && !onGrid(level, context.m_159777_())) return false;

        MinecraftServer server = level.m_7654_();
        if (server == null) return false; // templates are loaded through the server
        Optional<StructureTemplate> found = server.m_236738_().m_230407_(template);
        if (found.isEmpty()) {
            LOGGER.error("Torrarel: structure template {} is missing or unreadable", template);
            return false;
        }
        StructureTemplate structure = found.get();
        Vec3i size = structure.m_163801_(); // x width, y height, z depth
        int halfX = size.m_123341_() / 2;
        int halfZ = size.m_123343_() / 2;
        int half = Math.max(halfX, halfZ);

        // Large templates anchor their footprint on the chunk centre.
        BlockPos anchor = context.m_159777_();
        // Masking with ~0xF rounds down to the chunk's first block even for negatives, so x=-5
        // becomes -16 + 8 = -8.
        if (half > 10) {
            anchor = new BlockPos((anchor.m_123341_() & ~0xF) + 8,
                    anchor.m_123342_(),
                    (anchor.m_123343_() & ~0xF) + 8);
        }

        // probe replaces half only for the SURFACE and CAVE_FLOOR checks. BURIED and fillBelow
        // still use the template's half.
        int probe = probeHalf >= 0 ? probeHalf : half;
        BlockPos stand = switch (mode) {
            case SURFACE -> surface(level, anchor, probe);
            // Grid ruins search several offsets from a fixed height; others search down from the anchor.
            case CAVE_FLOOR -> gridSpacing > 0 && inRegion
                    ? caveFloorWide(level, anchor, probe, size.m_123342_())
                    : caveFloor(level, anchor, probe, size.m_123342_(), 48);
            case FLOATING -> floating(level, anchor, random);
            // Large grid ruins take the anchor height (kept above the world bottom) without searching.
            case BURIED -> gridSpacing > 0 && inRegion && half > 10
                    ? new BlockPos(anchor.m_123341_(),
                    Math.max(level.m_141937_() + 6, anchor.m_123342_()),
                    anchor.m_123343_())
                    : buried(level, anchor, half, size.m_123342_());
        };
        if (stand == null) {
            LOGGER.debug("Torrarel: no suitable spot for {} at {}", template, context.m_159777_());
            return false;
        }

        // The template is centred on the spot, so back the placement corner off by half the footprint.
        BlockPos pos = stand.m_7918_(-(size.m_123341_() / 2), -sink, -(size.m_123343_() / 2));
        // This one rotation drives both the placement and the turned() lookups for mobs and the
        // boss, so it must be drawn once and shared.
        Rotation rotation = Rotation.m_221990_(random);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(rotation)
                .m_74385_(new BlockPos(size.m_123341_() / 2, 0, size.m_123343_() / 2))
                .m_74392_(true);
        structure.m_230328_(level, pos, pos, settings, random, 2);

        // Backfill under the footprint unless the ruin floats, is buried or is sunk into the ground.
        if (mode != Mode.FLOATING && mode != Mode.BURIED && sink == 0) fillBelow(level, stand, half);

        for (MobGroup group : mobGroups) {
            for (int[] at : group.spots()) {
                Mob mob = group.type().get().m_20615_(level.m_6018_());
                // A type that yields no entity is skipped, and the other spots still spawn.
                if (mob == null) continue;
                // Each spot is an x,y,z triple in template space, turned so the mobs follow the
                // rotated copy.
                BlockPos spot = turned(pos, rotation, halfX, halfZ, at[0], at[1], at[2]);
                mob.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, random.m_188501_() * 360f, 0f);
                mob.m_6518_(level, level.m_6436_(spot), MobSpawnType.STRUCTURE, null, null);
                mob.m_21530_();
                level.m_47205_(mob);
            }
        }

        // Guards stand at explicit offsets from the base, or on a ring of radius 2 around it.
        if (guards != null) {
            // When guardSpots is set, guardCount must not exceed its length. A count of 0 spawns
            // nobody and never reaches the division.
            for (int i = 0; i < guardCount; i++) {
                Mob g = guards.get().m_20615_(level.m_6018_());
                if (g == null) continue;
                // The 0.6 radian offset turns the ring off the axes. With 4 guards, the first two
                // land at (2, 1) and (-1, 2) from the base, and every guard stands one block above
                // stand.
                double angle = Math.PI * 2 * i / guardCount + 0.6;
                BlockPos gp = guardSpots != null
                        ? stand.m_7918_(guardSpots[i][0], 1, guardSpots[i][1])
                        : stand.m_7918_((int) Math.round(Math.cos(angle) * 2), 1, (int) Math.round(Math.sin(angle) * 2));
                g.m_7678_(gp.m_123341_() + 0.5, gp.m_123342_(), gp.m_123343_() + 0.5, random.m_188501_() * 360f, 0f);
                g.m_6518_(level, level.m_6436_(gp), MobSpawnType.STRUCTURE, null, null);
                g.m_21530_();
                level.m_47205_(g);
            }
        }

        // The guardian stands at its template spot if given, otherwise at a fixed offset from the base.
        if (guardian == null) return true;
        GuardianBossEntity g = guardian.get().m_20615_(level.m_6018_());
        if (g != null) {
            // The boss spot follows the rotation only when bossSpot is set. The fallback adds
            // guardianSide to both x and z of stand and ignores rotation.
            BlockPos spot = bossSpot != null
                    ? turned(pos, rotation, halfX, halfZ, bossSpot[0], bossSpot[1], bossSpot[2])
                    : stand.m_7918_(guardianSide, guardianUp, guardianSide);
            g.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, random.m_188501_() * 360f, 0f);
            g.setHome(spot);
            g.m_21530_();
            level.m_47205_(g);
            EntityType<?> bossType = g.m_6095_();
            // Only these three guardian types bring an elite, and any other type gets none. The
            // elite spawns on the boss's own spot.
            EntityType<? extends Mob> eliteType =
                    bossType == ModEntities.GUARDIAN_SMITH.get() ? ModEntities.ELITE_SHIELD.get()
                    : bossType == ModEntities.GUARDIAN_WARDEN.get() ? ModEntities.ELITE_EMBER.get()
                    : bossType == ModEntities.GUARDIAN_KNIGHT.get() ? ModEntities.ELITE_WEAVER.get()
                    : null;
            Mob elite = eliteType == null ? null : eliteType.m_20615_(level.m_6018_());
            if (elite != null) {
                elite.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, random.m_188501_() * 360f, 0f);
                elite.m_6518_(level, level.m_6436_(spot), MobSpawnType.STRUCTURE, null, null);
                elite.m_21530_();
                level.m_47205_(elite);
            }
        }
        return true;
    }

    /** Height just above the first solid block in a column that is not leaves or logs, searching at
     *  most 40 blocks down from the surface; {@link Integer#MIN_VALUE} over fluid or when none is found. */
    private static int groundHeight(WorldGenLevel level, int x, int z) {
        // During generation the level is a WorldGenRegion and reads the worldgen surface
        // heightmap; other levels read the live one.
        Heightmap.Types hm = level instanceof WorldGenRegion
                ? Heightmap.Types.WORLD_SURFACE_WG : Heightmap.Types.WORLD_SURFACE;
        int y = level.m_6924_(hm, x, z);
        var cursor = new BlockPos.MutableBlockPos(x, y, z);
        // The scan stops one above the world bottom and never goes more than 40 blocks below the
        // heightmap value.
        int floor = Math.max(level.m_141937_() + 1, y - 40);
        for (; y > floor; y--) {
            // The block tested is the one below y, so a hit returns the height of the cell above
            // the ground.
            cursor.m_142448_(y - 1);
            BlockState ground = level.m_8055_(cursor);
            // Fluid in the column: no usable ground.
            if (!ground.m_60819_().m_76178_()) return Integer.MIN_VALUE;
            if (ground.m_60804_(level, cursor)
                    && !ground.m_204336_(BlockTags.f_13035_)
                    && !ground.m_204336_(BlockTags.f_13106_)) return y;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * A surface spot whose centre and four footprint corners lie within 4 blocks of each other
     * in height; the spot sits one below the lowest of them.
     */
    @Nullable
    private static BlockPos surface(WorldGenLevel level, BlockPos anchor, int run) {
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        int[][] xz = {{0, 0}, {-run, -run}, {run, -run}, {-run, run}, {run, run}};
        for (int[] o : xz) {
            int s = groundHeight(level, anchor.m_123341_() + o[0], anchor.m_123343_() + o[1]);
            // One unusable column rejects the whole spot.
            if (s == Integer.MIN_VALUE) return null;
            lo = Math.min(lo, s);
            hi = Math.max(hi, s);
        }
        // Heights 64, 66, 63, 65 and 67 span 4 and pass, giving y=62. A span of 5 fails.
        return hi - lo > 4 ? null : new BlockPos(anchor.m_123341_(), lo - 1, anchor.m_123343_());
    }

    /**
     * Wide-search variant for grid ruins: tries {@link #caveFloor} from y=110 at the anchor and at
     * four diagonal offsets, searching 78 blocks down each.
     */
    @Nullable
    private static BlockPos caveFloorWide(WorldGenLevel level, BlockPos anchor, int half, int height) {
        // The offsets are 6 blocks on both axes. The first one that works wins, so the centre is
        // tried first.
        for (int[] o : new int[][]{{0, 0}, {6, 6}, {-6, 6}, {6, -6}, {-6, -6}}) {
            BlockPos spot = caveFloor(level,
                    new BlockPos(anchor.m_123341_() + o[0], 110, anchor.m_123343_() + o[1]),
                    half, height, 78);
            if (spot != null) return spot;
        }
        return null;
    }

    /**
     * Searches down from the anchor for dry open air over a solid, dry floor with headroom, whose
     * footprint corners are dry and have solid ground within 4 blocks below.
     */
    @Nullable
    private static BlockPos caveFloor(WorldGenLevel level, BlockPos anchor, int half, int height, int drop) {
        var cursor = anchor.m_122032_();
        // The search never comes within 8 blocks of the world bottom.
        int floor = Math.max(level.m_141937_() + 8, anchor.m_123342_() - drop);
        for (int y = anchor.m_123342_(); y > floor; y--) {
            cursor.m_142448_(y);
            BlockState bodyState = level.m_8055_(cursor);
            // The body cell must be dry and not solid. The cell below it must be solid and dry.
            if (!bodyState.m_60819_().m_76178_() || bodyState.m_60804_(level, cursor)) continue;
            BlockPos floorPos = cursor.m_7495_();
            if (!level.m_8055_(floorPos).m_60804_(level, floorPos)
                    || !level.m_6425_(floorPos).m_76178_()) continue;
            // The template's height less one sets the headroom asked of clearAbove.
            if (!clearAbove(level, cursor, height - 1)) continue;
            boolean ok = true;
            for (int[] o : new int[][]{{-half, -half}, {half, -half}, {-half, half}, {half, half}}) {
                BlockPos c = new BlockPos(
                        anchor.m_123341_() + o[0], y, anchor.m_123343_() + o[1]);
                // Corners are tested only for fluid at y and one block above and below, so they
                // may be solid.
                if (!level.m_6425_(c).m_76178_()
                        || !level.m_6425_(c.m_7495_()).m_76178_()
                        || !level.m_6425_(c.m_7494_()).m_76178_()) {
                    ok = false;
                    break;
                }
                // The corner needs solid ground within 4 blocks below.
                boolean floorNear = false;
                for (int d = 1; d <= 4; d++) {
                    BlockPos dp = c.m_6625_(d);
                    if (level.m_8055_(dp).m_60804_(level, dp)) {
                        floorNear = true;
                        break;
                    }
                }
                if (!floorNear) {
                    ok = false;
                    break;
                }
            }
            if (!ok) continue;
            // The returned spot is the body cell, one above the floor.
            return floorPos.m_7949_();
        }
        return null;
    }

    /**
     * A buried spot where the centre and four footprint corners are solid and fluid-free at both the
     * bottom and top of the template's height, searched down in steps of 2 for up to 40 blocks.
     */
    @Nullable
    private static BlockPos buried(WorldGenLevel level, BlockPos anchor, int half, int height) {
        // The search stays at least 6 above the world bottom, matching the large-grid BURIED
        // fallback.
        int floor = Math.max(level.m_141937_() + 6, anchor.m_123342_() - 40);
        // Only heights at even distances below the anchor are tried.
        for (int y = anchor.m_123342_(); y > floor; y -= 2) {
            boolean ok = true;
            // Only the bottom layer and the layer height - 1 above it are tested; layers in
            // between are not.
            for (int dy : new int[]{0, height - 1}) {
                for (int[] o : new int[][]{{0, 0}, {-half, -half}, {half, -half}, {-half, half}, {half, half}}) {
                    BlockPos c = new BlockPos(
                            anchor.m_123341_() + o[0], y + dy, anchor.m_123343_() + o[1]);
                    BlockState state = level.m_8055_(c);
                    if (!state.m_60804_(level, c) || !state.m_60819_().m_76178_()) {
                        ok = false;
                        break;
                    }
                }
            }
            if (!ok) continue;
            return new BlockPos(anchor.m_123341_(), y, anchor.m_123343_());
        }
        return null;
    }

    /** True when the blocks above {@code floor} are non-solid and fluid-free for the given clearance. */
    private static boolean clearAbove(WorldGenLevel level, BlockPos floor, int clearance) {
        for (int i = 1; i <= clearance; i++) {
            BlockPos p = floor.m_6630_(i);
            BlockState state = level.m_8055_(p);
            if (!state.m_60819_().m_76178_() || state.m_60804_(level, p)) return false;
        }
        return true;
    }

    /** A spot 6 to 10 blocks above the ground; none when the ground is below y=40 or not found. */
    @Nullable
    private static BlockPos floating(WorldGenLevel level, BlockPos anchor, RandomSource random) {
        int surface = groundHeight(level, anchor.m_123341_(), anchor.m_123343_());
        // MIN_VALUE from groundHeight also fails this test, so no ground means no spot.
        if (surface < 40) return null;
        // nextInt(5) gives 0..4, so the spot is 6 to 10 above the ground.
        return new BlockPos(anchor.m_123341_(), surface + 6 + random.m_188503_(5), anchor.m_123343_());
    }

    /**
     * For each footprint column that is not empty at the base level, fills up to 5 blocks below it
     * with the filler, stopping at the first solid, non-replaceable, fluid-free block.
     */
    private void fillBelow(WorldGenLevel level, BlockPos base, int half) {
        var cursor = new BlockPos.MutableBlockPos();
        // The fill covers a square of side 2 * half + 1 even for non-square templates, since half
        // is max(halfX, halfZ).
        for (int x = -half; x <= half; x++) {
            for (int z = -half; z <= half; z++) {
                cursor.m_122178_(base.m_123341_() + x, base.m_123342_(), base.m_123343_() + z);
                // This test relies on fillBelow running after placement, so that columns the
                // template left empty at base level get no fill.
                if (level.m_46859_(cursor)) continue;

                for (int d = 1; d <= 5; d++) {
                    cursor.m_142448_(base.m_123342_() - d);
                    BlockState state = level.m_8055_(cursor);
                    if (!state.m_60795_()                         // not air
                            && !state.m_247087_()                 // not replaceable
                            && state.m_60819_().m_76178_()) break;   // and dry: ground reached
                    // Air, replaceable blocks and fluid-filled cells are overwritten, at most 5
                    // per column.
                    level.m_7731_(cursor, filler, 2);
                }
            }
        }
    }

    public static BlockState cobble() {
        return Blocks.f_50652_.m_49966_();
    }

    public static BlockState blackstone() {
        return Blocks.f_50730_.m_49966_();
    }
}
