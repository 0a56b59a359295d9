package com.torrarel.arena;

import com.torrarel.registry.ModBlocks;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.EndRodBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds the three-level dungeon: an entry room, three stacked levels of
 * rooms joined by corridors and one-way stairwells, a circular arena below
 * the last level and a treasure hall behind the arena.
 */
public final class ArenaBuilder {

    private ArenaBuilder() {}

    public static final int LEVELS = 3;

    // levels are stacked along the entry axis (x = 0)
    private static final int PITCH = 24;          // room origin step (local coords)
    private static final int HALF = 6;            // room half-size (13x13 interior)
    private static final int H = 7;               // room interior height
    private static final int DROP = 12;           // stairwell depth per level

    public record Room(int x0, int y0, int z0, int x1, int y1, int z1) {
        public boolean contains(int x, int y, int z, int grow) {
            // Inclusive on all six faces, widened by grow on every axis, y included.
            return x >= x0 - grow && x <= x1 + grow
                && y >= y0 - grow && y <= y1 + grow
                && z >= z0 - grow && z <= z1 + grow;
        }

        public int centerX() {
            // Integer halving is exact for the odd extents used here (-6..6 gives 0). An even
            // extent rounds toward zero.
            return (x0 + x1) / 2;
        }

        public int centerZ() {
            return (z0 + z1) / 2;
        }
    }

    // room grid positions {x, z} per level
    private static final int[][][] CELLS = {
        {{0, 0}, {0, 1}, {0, 2}},
        {{0, 0}, {0, 1}, {-1, 1}, {1, 1}, {0, 2}},
        {{0, 0}, {-1, 0}, {1, 0}, {0, 1}, {0, 2}, {-1, 2}, {1, 2}},
    };
    // [fromRoom, toRoom] pairs per level
    private static final int[][][] LINKS = {
        {{0, 1}, {1, 2}},
        {{0, 1}, {1, 2}, {1, 3}, {1, 4}},
        {{0, 1}, {0, 2}, {0, 3}, {3, 4}, {4, 5}, {4, 6}},
    };
    /** Exit room per level: its far wall opens into the stairwell. */
    private static final int[] EXIT = {2, 4, 4};
    /** Rooms per level that get a chest; CHEST_LOOT holds the loot table per level. */
    private static final int[][] CHEST_ROOMS = {{1}, {2, 3}, {1, 2, 5}};
    private static final String[] CHEST_LOOT = {
        "chests/urschmiede_1", "chests/urschmiede_2", "chests/urschmiede_3",
    };

    private static final List<int[]> CHESTS = new ArrayList<>(); // [x, y, z, lootLevel]

    /** x/z offsets for mob positions. */
    public static final int[][] MOB_SPOTS = {
        {-4, -4}, {4, 4}, {4, -4}, {-4, 4}, {-4, 0}, {4, 0},
    };

    public static final Room ENTRY = new Room(-5, 0, 0, 5, 6, 10);

    public static final List<Room> ROOMS = new ArrayList<>();
    /** One level index per room, parallel to ROOMS. */
    public static final List<Integer> ROOM_LEVEL = new ArrayList<>();
    private static final List<Room> CORRIDORS = new ArrayList<>();
    private static final List<int[]> STEPS = new ArrayList<>(); // [x, y, z, level]

    // ---- trap gallery ----------------------------------------------------

    public static final int TRAP_ARROW = 0;
    public static final int TRAP_FLAME = 1;
    public static final int TRAP_VOID = 2;
    public static final int TRAP_SPIKES = 3;

    /** One trap field: type, level, interior floor y, and member cells. */
    public record Trap(int type, int level, int y, int[][] cells, boolean alongX) {}

    public static final List<Trap> TRAPS = new ArrayList<>();

    public static final Room TREASURE;
    private static final Room TREASURE_CORRIDOR;
    public static final Room TREASURE_GATE;
    public static final Room[] GATES = new Room[3];

    /** The circular arena below the last level. */
    public static final int ARENA_Y = -36;
    public static final int ARENA_Z;
    public static final int ARENA_RADIUS = 30;
    public static final int ARENA_HEIGHT = 24;

    private static final BlockState AIR = Blocks.f_50016_.m_49966_();
    private static final BlockState BEDROCK = Blocks.f_50752_.m_49966_();

    private static int levelY(int level) {
        // Matches the stairwell depth, so a landing at cy - DROP lies on the next level's floor.
        // On the last level it lies at ARENA_Y (-24 - 12 = -36).
        return -DROP * level;
    }

    private static int levelZ(int level) {
        // Levels sit 80 apart along z, which is exactly the run from one level to the next. The
        // exit room's far wall is at levelZ + 2*PITCH + HALF. After it come three gate-corridor
        // blocks, DROP stair slices and a four-block landing, ending at levelZ + 73. The next
        // level's first room starts at levelZ + 80 - HALF = levelZ + 74. Changing PITCH, HALF,
        // DROP or the exit row opens a gap here.
        return PITCH - 1 + 80 * level;
    }

    static {
        // the corridor leading on from the entry room
        CORRIDORS.add(new Room(-1, 0, 11, 1, 3, 16));

        int arenaZ = 0;
        for (int level = 0; level < LEVELS; level++) {
            int cy = levelY(level);
            List<Room> mine = new ArrayList<>();
            for (int[] cell : CELLS[level]) {
                // PITCH 24 with 13-wide rooms leaves 11 blocks between neighbours. Level 0 rooms
                // at z 17..29 and 41..53 are joined by a corridor at z 30..40.
                int cx = cell[0] * PITCH;
                int cz = levelZ(level) + cell[1] * PITCH;
                Room room = new Room(cx - HALF, cy, cz - HALF, cx + HALF, cy + H - 1, cz + HALF);
                mine.add(room);
                ROOMS.add(room);
                ROOM_LEVEL.add(level);
                int roomTrap = level == 0
                    ? TRAP_ARROW : level == 1 ? TRAP_FLAME : TRAP_VOID;
                int n = ROOMS.size() - 1;
                // n is the global room index: sx flips with its parity and sz every two rooms. For
                // n = 0 the level trap covers offsets (2..3, 1..2) from the centre and the spikes
                // mirror it at (-3..-2, -2..-1). For n = 3 both signs flip.
                int sx = n % 2 == 0 ? 1 : -1;
                int sz = (n / 2) % 2 == 0 ? 1 : -1;
                // the level's own trap field on one side of the centre
                TRAPS.add(new Trap(roomTrap, level, cy, new int[][] {
                    {cx + 2 * sx, cz + sz}, {cx + 3 * sx, cz + sz},
                    {cx + 2 * sx, cz + 2 * sz}, {cx + 3 * sx, cz + 2 * sz},
                }, false));
                // spike field on the opposite side
                TRAPS.add(new Trap(TRAP_SPIKES, level, cy, new int[][] {
                    {cx - 3 * sx, cz - 2 * sz}, {cx - 2 * sx, cz - 2 * sz},
                    {cx - 3 * sx, cz - sz}, {cx - 2 * sx, cz - sz},
                }, false));
            }
            for (int[] link : LINKS[level]) {
                // Link, exit and chest indices refer to this level's own rooms, not to ROOMS.
                Room a = mine.get(link[0]);
                Room b = mine.get(link[1]);
                int podium = level == 0 ? 0 : level == 1 ? 1 : 2;
                if (a.centerX() == b.centerX()) {
                    int cx = a.centerX();
                    // Using the min of the far walls and the max of the near walls makes the
                    // corridor independent of link order. Link {1, 3} on level 1 gives x from
                    // min(6, 30) + 1 = 7 to max(-6, 18) - 1 = 17. Only a's centre z is used, so
                    // rooms with different centre x must share a row.
                    int z0 = Math.min(a.z1(), b.z1()) + 1;
                    CORRIDORS.add(new Room(cx - 1, cy, z0, cx + 1, cy + 2,
                        Math.max(a.z0(), b.z0()) - 1));
                } else {
                    int cz = a.centerZ();
                    int x0 = Math.min(a.x1(), b.x1()) + 1;
                    CORRIDORS.add(new Room(x0, cy, cz - 1,
                        Math.max(a.x0(), b.x0()) - 1, cy + 2, cz + 1));
                }
            }
            for (int idx : CHEST_ROOMS[level]) {
                Room room = mine.get(idx);
                CHESTS.add(new int[]{room.centerX() + 3, cy, room.z1(), level});
            }
            int edge = mine.get(EXIT[level]).z1();
            // Fixed at x -1..1, so each exit room must sit in grid column 0. The gate is this
            // corridor's first slice, one block thick.
            CORRIDORS.add(new Room(-1, cy, edge + 1, 1, cy + 3, edge + 3));
            GATES[level] = new Room(-1, cy, edge + 1, 1, cy + 3, edge + 1);

            // stairwell: twelve single steps dropping south, then the landing
            for (int i = 0; i < DROP; i++) {
                // Slice i is four high from cy - i, and its stair goes in the floor layer just
                // below it, at cy - 1 - i.
                CORRIDORS.add(new Room(-1, cy - i, edge + 4 + i, 1, cy - i + 3, edge + 4 + i));
                STEPS.add(new int[]{0, cy - 1 - i, edge + 4 + i, level});
            }
            int landZ = edge + 4 + DROP;
            int landY = cy - DROP;
            if (level == LEVELS - 1) {
                // The arena's near edge is at landZ + 4, so this landing runs to landZ + 5,
                // through the wall ring and two blocks into the arena. Worked: level 2 edge = 237,
                // landZ = 253, ARENA_Z = 287.
                arenaZ = landZ + 4 + ARENA_RADIUS;
                CORRIDORS.add(new Room(-1, landY, landZ, 1, landY + 3, landZ + 5));
            } else {
                CORRIDORS.add(new Room(-1, landY, landZ, 1, landY + 3, landZ + 3));
            }
        }
        ARENA_Z = arenaZ;

        // treasure branch south of the arena: a corridor, a gate across it
        // and the treasure hall behind
        int treasureZ = ARENA_Z + ARENA_RADIUS;           // arena max z
        TREASURE_CORRIDOR = new Room(-1, ARENA_Y, treasureZ - 1, 1, ARENA_Y + 3, treasureZ + 6);
        TREASURE_GATE = new Room(-1, ARENA_Y, treasureZ + 1, 1, ARENA_Y + 3, treasureZ + 1);
        TREASURE = new Room(-5, ARENA_Y, treasureZ + 7, 5, ARENA_Y + 5, treasureZ + 17);
    }

    /** Rooms belonging to one level. */
    public static List<Integer> roomsOf(int level) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < ROOMS.size(); i++) {
            if (ROOM_LEVEL.get(i) == level) out.add(i);
        }
        return out;
    }

    /**
     * Collects block placements in insertion order; a later put at the same
     * position replaces the earlier one.
     */
    private static final class Plan {
        /**
         * Positions are written in the order they were first put. A later put only replaces the
         * state, so each position ends with the state from the last pass.
         */
        final Long2ObjectLinkedOpenHashMap<BlockState> blocks =
            new Long2ObjectLinkedOpenHashMap<>();

        void put(int x, int y, int z, BlockState state) {
            blocks.put(BlockPos.m_121882_(x, y, z), state);
        }

        void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
            for (int x = x0; x <= x1; x++)
                for (int y = y0; y <= y1; y++)
                    for (int z = z0; z <= z1; z++) put(x, y, z, state);
        }
    }

    /** Picks the alternative state with the given chance. */
    private static BlockState mix(RandomSource rng, BlockState main, BlockState alt, float chance) {
        // Draws a float even when chance is 0, so resizing any shell shifts every later random
        // result.
        return rng.m_188501_() < chance ? alt : main;
    }

    /** Builds structure and furnishing into `level`, anchored at `origin`. */
    public static void build(ServerLevel level, BlockPos origin) {
        // Every random choice comes from this one source, seeded from the origin: cracks, ceiling
        // rods and chest loot. The same origin rebuilds the same dungeon only while the number and
        // order of draws stays unchanged.
        RandomSource rng = RandomSource.m_216335_(origin.m_121878_());
        Plan plan = new Plan();
        BlockState seared = ModBlocks.SEARED_BRICKS.get().m_49966_();
        BlockState bedrock = Blocks.f_50752_.m_49966_();
        BlockState polished = Blocks.f_152555_.m_49966_();

        BlockState[][] palettes = {
            { Blocks.f_50222_.m_49966_(), Blocks.f_50224_.m_49966_(),
              Blocks.f_152551_.m_49966_(), Blocks.f_152589_.m_49966_() },
            { Blocks.f_50735_.m_49966_(), Blocks.f_50736_.m_49966_(),
              Blocks.f_50730_.m_49966_(), Blocks.f_50450_.m_49966_() },
            { Blocks.f_50443_.m_49966_(), Blocks.f_50492_.m_49966_(),
              Blocks.f_50080_.m_49966_(), Blocks.f_50723_.m_49966_() },
        };
        float[] crackChance = {0.18f, 0.05f, 0.18f};

        // pass 1: bedrock casing around everything
        shell(plan, ENTRY, 2, rng, bedrock, bedrock, bedrock, bedrock, 0);
        for (Room r : ROOMS) shell(plan, r, 2, rng, bedrock, bedrock, bedrock, bedrock, 0);
        for (Room r : CORRIDORS) shell(plan, r, 2, rng, bedrock, bedrock, bedrock, bedrock, 0);
        shell(plan, TREASURE_CORRIDOR, 2, rng, bedrock, bedrock, bedrock, bedrock, 0);
        shell(plan, TREASURE, 2, rng, bedrock, bedrock, bedrock, bedrock, 0);
        arenaShell(plan, rng, true);

        // pass 2: inner walls and floors, rooms in their level's palette
        for (Room r : CORRIDORS) shell(plan, r, 1, rng, seared, seared, polished, polished, 0);
        shell(plan, TREASURE_CORRIDOR, 1, rng, seared, seared, polished, polished, 0);
        shell(plan, TREASURE, 1, rng, Blocks.f_50735_.m_49966_(),
            Blocks.f_50706_.m_49966_(), polished, seared, 0.12f);
        shell(plan, ENTRY, 1, rng, seared, seared, polished, polished, 0);
        // Rooms come after the corridors, so where a corridor's wall crosses a room's wall the
        // room palette wins.
        for (int i = 0; i < ROOMS.size(); i++) {
            int roomLevel = ROOM_LEVEL.get(i);
            shell(plan, ROOMS.get(i), 1, rng, palettes[roomLevel][0], palettes[roomLevel][1],
                palettes[roomLevel][2], palettes[roomLevel][3], crackChance[roomLevel]);
        }
        arenaShell(plan, rng, false);

        // pass 3: carve air
        carve(plan, ENTRY);
        for (Room r : ROOMS) carve(plan, r);
        arenaAir(plan);
        carve(plan, TREASURE);
        carve(plan, TREASURE_CORRIDOR);
        for (Room r : CORRIDORS) carve(plan, r);

        // furnishing pass
        furnishEntry(plan);
        for (int i = 0; i < ROOMS.size(); i++) {
            Room r = ROOMS.get(i);
            switch (ROOM_LEVEL.get(i)) {
                case 0 -> furnishForge(plan, r, seared);
                case 1 -> furnishEmber(plan, r);
                default -> furnishStars(plan, r, rng);
            }
            furnishCover(plan, r, i, ROOM_LEVEL.get(i));
        }
        furnishArena(plan, seared);
        furnishTreasure(plan);
        furnishTraps(plan);

        // stairs facing north, and iron bars across every gate
        Block[] stairBlocks = {
            Blocks.f_50194_, Blocks.f_50739_, Blocks.f_50634_,
        };
        for (int[] s : STEPS) {
            BlockState stairs = stairBlocks[s[3]].m_49966_()
                .m_61124_(StairBlock.f_56841_, Direction.NORTH);
            // Each step spans the three-wide stairwell, and the step's level picks the stair
            // material.
            plan.fill(s[0] - 1, s[1], s[2], s[0] + 1, s[1], s[2], stairs);
        }
        BlockState gate = Blocks.f_50183_.m_49966_()
            .m_61124_(IronBarsBlock.f_52310_, true)
            .m_61124_(IronBarsBlock.f_52312_, true);
        for (Room g : GATES) {
            plan.fill(g.x0(), g.y0(), g.z0(), g.x1(), g.y1(), g.z1(), gate);
        }
        plan.fill(TREASURE_GATE.x0(), TREASURE_GATE.y0(), TREASURE_GATE.z0(),
            TREASURE_GATE.x1(), TREASURE_GATE.y1(), TREASURE_GATE.z1(), gate);

        // write the plan without neighbour updates (flags 18)
        var pos = new BlockPos.MutableBlockPos();
        var it = plan.blocks.long2ObjectEntrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            long p = e.getLongKey();
            pos.m_122178_(origin.m_123341_() + BlockPos.m_121983_(p), origin.m_123342_() + BlockPos.m_122008_(p),
                origin.m_123343_() + BlockPos.m_122015_(p));
            level.m_7731_(pos, e.getValue(), 18);
        }
        // Chests are kept out of the plan and set afterwards with flag 3, replacing whatever the
        // plan left at that cell. The loot table is then attached to the container there, drawing
        // from the shared random source.
        for (int[] c : CHESTS) {
            BlockPos at = origin.m_7918_(c[0], c[1], c[2]);
            level.m_7731_(at,
                Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.NORTH),
                3);
            RandomizableContainerBlockEntity.m_222766_(level, rng, at,
                new ResourceLocation("torrarel", CHEST_LOOT[c[3]]));
        }
        // the two treasure chests beside the portal
        String[] treasureLoot = {"chests/urschmiede_schatz", "chests/urschmiede_3"};
        for (int i = 0; i < 2; i++) {
            // x of -3 and 3 keeps both chests clear of the portal frame at x -1..1.
            BlockPos at = origin.m_7918_(i == 0 ? -3 : 3, TREASURE.y0(), TREASURE.z1());
            level.m_7731_(at,
                Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, Direction.NORTH),
                3);
            RandomizableContainerBlockEntity.m_222766_(level, rng, at,
                new ResourceLocation("torrarel", treasureLoot[i]));
        }
        // fill every slot of the arrow trap dispensers with 64 arrows
        for (Trap t : TRAPS) {
            if (t.type() != TRAP_ARROW) continue;
            for (int[] c : t.cells()) {
                // Each dispenser sits one below the trap's floor y, under its plate. A cell with
                // no dispenser entity is skipped.
                BlockPos bp = origin.m_7918_(c[0], t.y() - 1, c[1]);
                if (level.m_7702_(bp) instanceof DispenserBlockEntity d) {
                    for (int s = 0; s < d.m_6643_(); s++)
                        d.m_6836_(s, new ItemStack(Items.f_42412_, 64));
                }
            }
        }
    }

    /** Removes the bars in front of the treasure hall. */
    public static void openTreasure(ServerLevel level, BlockPos origin) {
        // The gate is one block thick, so only z0 is cleared.
        for (int x = TREASURE_GATE.x0(); x <= TREASURE_GATE.x1(); x++) {
            for (int y = TREASURE_GATE.y0(); y <= TREASURE_GATE.y1(); y++) {
                level.m_7731_(origin.m_7918_(x, y, TREASURE_GATE.z0()), AIR, 3);
            }
        }
    }

    private static void furnishTreasure(Plan plan) {
        BlockState portal = ModBlocks.PRIMAL_PORTAL.get().m_49966_();
        // framed portal in the far wall
        Room r = TREASURE;
        // A frame three wide and four high. The three-block portal column leaves frame on both
        // sides and on top.
        plan.fill(-1, r.y0(), r.z1(), 1, r.y0() + 3, r.z1(), Blocks.f_50706_.m_49966_());
        plan.put(0, r.y0(), r.z1(), portal);
        plan.put(0, r.y0() + 1, r.z1(), portal);
        plan.put(0, r.y0() + 2, r.z1(), portal);
        // hanging lanterns, plus one block in each side wall
        for (int[] c : new int[][] {
            {-4, r.z0() + 1}, {4, r.z0() + 1}, {-4, r.z1() - 1}, {4, r.z1() - 1}
        }) {
            plan.put(c[0], r.y1(), c[1], hangingLantern());
        }
        plan.put(-5, r.y0(), r.centerZ(), Blocks.f_50074_.m_49966_());
        plan.put(5, r.y0(), r.centerZ(), Blocks.f_50074_.m_49966_());
    }

    /** Cells of a field three wide, running along x (alongX) or along z. */
    private static int[][] across(int x, int z, int length, boolean alongX) {
        int[][] out = new int[length * 3][];
        for (int v = 0; v < length; v++) {
            for (int side = -1; side <= 1; side++) {
                out[v * 3 + side + 1] = alongX ? new int[] {x + v, z + side}
                    : new int[] {x + side, z + v};
            }
        }
        return out;
    }

    /** Four cells in a zigzag. */
    private static int[][] slalom(int x, int z, boolean alongX) {
        return alongX
            ? new int[][] {{x, z - 1}, {x, z}, {x + 2, z}, {x + 2, z + 1}}
            : new int[][] {{x - 1, z}, {x, z}, {x, z + 2}, {x + 1, z + 2}};
    }

    private static void furnishTraps(Plan plan) {
        for (Trap trap : TRAPS) {
            for (int[] c : trap.cells()) {
                switch (trap.type()) {
                    case TRAP_ARROW -> {
                        // pressure plate with an upward dispenser below
                        plan.put(c[0], trap.y(), c[1], Blocks.f_50165_.m_49966_());
                        plan.put(c[0], trap.y() - 1, c[1], Blocks.f_50061_.m_49966_()
                            .m_61124_(DispenserBlock.f_52659_, Direction.UP));
                    }
                    case TRAP_FLAME -> plan.put(c[0], trap.y() - 1, c[1], Blocks.f_50452_.m_49966_());
                    case TRAP_VOID -> plan.put(c[0], trap.y() - 1, c[1],
                        Blocks.f_220861_.m_49966_());
                    // Spikes use the default branch, as would any other type value.
                    default -> plan.put(c[0], trap.y() - 1, c[1], Blocks.f_50737_.m_49966_());
                }
            }
        }
    }

    /** Opens a finished level's gate so players can step down. */
    public static void openGate(ServerLevel level, BlockPos origin, int floor) {
        // floor must be 0 to LEVELS - 1. Gates are one block thick, so clearing z0 removes every
        // bar. Flag 3 lets neighbours update, unlike the flag 18 used by build.
        Room g = GATES[floor];
        for (int x = g.x0(); x <= g.x1(); x++) {
            for (int y = g.y0(); y <= g.y1(); y++) {
                level.m_7731_(origin.m_7918_(x, y, g.z0()), AIR, 3);
            }
        }
    }

    /** Hollow box `grow` blocks outside the room; its bottom face uses the floor states. */
    private static void shell(Plan plan, Room r, int grow, RandomSource rng,
                              BlockState wall, BlockState wallMix,
                              BlockState floor, BlockState floorMix, float crack) {
        for (int x = r.x0 - grow; x <= r.x1 + grow; x++) {
            for (int y = r.y0 - grow; y <= r.y1 + grow; y++) {
                for (int z = r.z0 - grow; z <= r.z1 + grow; z++) {
                    boolean border = x == r.x0 - grow || x == r.x1 + grow
                        || y == r.y0 - grow || y == r.y1 + grow
                        || z == r.z0 - grow || z == r.z1 + grow;
                    if (!border) continue;
                    boolean isFloor = y == r.y0 - grow;
                    plan.put(x, y, z, isFloor ? mix(rng, floor, floorMix, crack)
                        : mix(rng, wall, wallMix, crack));
                }
            }
        }
    }

    private static void carve(Plan plan, Room r) {
        plan.fill(r.x0, r.y0, r.z0, r.x1, r.y1, r.z1, AIR);
    }

    private static double arenaDistance(int x, int z) {
        return Math.sqrt(x * x + (double) (z - ARENA_Z) * (z - ARENA_Z));
    }

    /** Circular arena casing: a bedrock pass, then floor, ceiling and wall. */
    private static void arenaShell(Plan plan, RandomSource rng, boolean bedrockPass) {
        final int outer = ARENA_RADIUS + 3;
        BlockState seared = ModBlocks.SEARED_BRICKS.get().m_49966_();
        for (int x = -outer; x <= outer; x++) {
            for (int z = ARENA_Z - outer; z <= ARENA_Z + outer; z++) {
                double d = arenaDistance(x, z);
                if (d > outer) continue;
                // Bedrock fills every column out to radius 33, from two below the floor to one
                // above the ceiling. The second pass writes floor, ceiling and wall out to 31.5,
                // and arenaAir hollows d <= 30, so bedrock stays outside the wall and under the
                // floor.
                if (bedrockPass) {
                    // fill the whole column with bedrock
                    for (int y = -2; y <= ARENA_HEIGHT + 1; y++) {
                        plan.put(x, ARENA_Y + y, z, BEDROCK);
                    }
                } else {
                    if (d > ARENA_RADIUS + 1.5) continue; // outside the wall
                    // Rings are five blocks wide: distances 0 to under 5 are polished, 5 to under
                    // 10 seared, and so on.
                    int ring = (int) (d / 5);
                    // floor: concentric rings
                    plan.put(x, ARENA_Y - 1,
                        z, ring % 2 == 0 ? Blocks.f_152555_.m_49966_() : seared);
                    // ceiling
                    plan.put(x, ARENA_Y + ARENA_HEIGHT, z, Blocks.f_50735_.m_49966_());
                    // wall with a two-block band every six blocks
                    if (d > ARENA_RADIUS) {
                        for (int y = 0; y < ARENA_HEIGHT; y++) {
                            // The band takes y 4 and 5 of every six: 4, 5, 10, 11, 16, 17, 22, 23.
                            BlockState bs = y % 6 == 5 ? Blocks.f_50706_.m_49966_()
                                : y % 6 == 4 ? Blocks.f_50734_.m_49966_()
                                : mix(rng, seared, Blocks.f_50735_.m_49966_(), 0.12f);
                            plan.put(x, ARENA_Y + y, z, bs);
                        }
                    }
                }
            }
        }
    }

    private static void arenaAir(Plan plan) {
        for (int x = -ARENA_RADIUS; x <= ARENA_RADIUS; x++) {
            for (int z = ARENA_Z - ARENA_RADIUS; z <= ARENA_Z + ARENA_RADIUS; z++) {
                if (arenaDistance(x, z) <= ARENA_RADIUS) {
                    for (int y = 0; y < ARENA_HEIGHT; y++) {
                        plan.put(x, ARENA_Y + y, z, AIR);
                    }
                }
            }
        }
    }

    private static BlockState hangingLantern() {
        return Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true);
    }

    private static void furnishEntry(Plan plan) {
        BlockState portal = ModBlocks.PRIMAL_PORTAL.get().m_49966_();
        // framed portal in the north wall
        plan.fill(-1, 0, 0, 1, 3, 0, Blocks.f_50706_.m_49966_());
        plan.put(0, 0, 0, portal);
        plan.put(0, 1, 0, portal);
        plan.put(0, 2, 0, portal);
        for (int[] c : new int[][] {{-4, 2}, {4, 2}, {-4, 8}, {4, 8}}) {
            plan.put(c[0], ENTRY.y1(), c[1], hangingLantern());
        }
    }

    /**
     * Cover: every room whose index is divisible by three stays bare; the
     * others get two two-high pillars beside the centre, along x or along z.
     */
    private static void furnishCover(Plan plan, Room r, int i, int level) {
        int mode = i % 3;
        // i is the global room index, so the pattern runs on across levels: rooms 0, 3, 6, 9 and
        // 12 are bare.
        if (mode == 0) return; // bare room
        BlockState wall = (level == 0 ? Blocks.f_50224_
            : level == 1 ? Blocks.f_50735_ : Blocks.f_50492_)
            .m_49966_();
        int cx = r.centerX();
        int cz = r.centerZ();
        int half = 1; // one pillar on each side of the centre
        // side takes only -1 and 1. Mode 1 places the pillars at cx - 2 and cx + 2, mode 2 at cz -
        // 2 and cz + 2.
        for (int side = -half; side <= half; side += 2 * half) {
            int x = mode == 1 ? cx + side * 2 : cx;
            int z = mode == 1 ? cz : cz + side * 2;
            plan.fill(x, r.y0(), z, x, r.y0() + 1, z, wall);
        }
    }

    /**
     * Level 0 room: a seared centre column flanked by two blocks, corner
     * lanterns and three blocks against the walls.
     */
    private static void furnishForge(Plan plan, Room r, BlockState seared) {
        int cx = r.centerX();
        int cz = r.centerZ();
        plan.fill(cx, r.y0(), cz, cx, r.y1(), cz, seared);
        plan.put(cx - 1, r.y0(), cz, Blocks.f_50450_.m_49966_());
        plan.put(cx + 1, r.y0(), cz, Blocks.f_50450_.m_49966_());
        for (int[] c : new int[][] {{-5, -5}, {5, -5}, {-5, 5}, {5, 5}}) {
            plan.put(cx + c[0], r.y1(), cz + c[1], hangingLantern());
        }
        // blocks against the walls
        plan.put(r.x0(), r.y0(), r.z0() + 2, Blocks.f_50324_.m_49966_());
        plan.put(r.x1(), r.y0(), r.z1() - 2, Blocks.f_50256_.m_49966_());
        plan.put(r.x1(), r.y0(), r.z0() + 2, Blocks.f_50620_.m_49966_());
    }

    /** Level 1 room: sunken lava pools in the corners and a central column. */
    private static void furnishEmber(Plan plan, Room r) {
        BlockState lava = Blocks.f_49991_.m_49966_();
        // four 2x2 corner pools, one block below the floor
        for (int sx : new int[] {r.x0(), r.x1() - 1}) {
            for (int sz : new int[] {r.z0(), r.z1() - 1}) {
                // r.y0() - 1 is the floor layer laid by the inner shell, so the pools replace
                // floor rather than sit on it.
                plan.fill(sx, r.y0() - 1, sz, sx + 1, r.y0() - 1, sz + 1, lava);
            }
        }
        int cx = r.centerX();
        int cz = r.centerZ();
        plan.fill(cx, r.y0(), cz, cx, r.y1(), cz, Blocks.f_50137_.m_49966_());
        plan.put(cx, r.y0() + 3, cz - 1, Blocks.f_50701_.m_49966_());
        plan.put(cx, r.y0() + 3, cz + 1, Blocks.f_50701_.m_49966_());
        plan.put(cx - 1, r.y0() + 3, cz, Blocks.f_50701_.m_49966_());
        plan.put(cx + 1, r.y0() + 3, cz, Blocks.f_50701_.m_49966_());
    }

    /**
     * Level 2 room: a central column with end rods around it and in the
     * corners, and end rods hanging from the ceiling.
     */
    private static void furnishStars(Plan plan, Room r, RandomSource rng) {
        BlockState rodDown = Blocks.f_50489_.m_49966_()
            .m_61124_(EndRodBlock.f_52588_, Direction.DOWN);
        BlockState rodUp = Blocks.f_50489_.m_49966_()
            .m_61124_(EndRodBlock.f_52588_, Direction.UP);
        int cx = r.centerX();
        int cz = r.centerZ();
        // central column
        plan.fill(cx, r.y0(), cz, cx, r.y1(), cz, Blocks.f_50441_.m_49966_());
        for (int[] c : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
            plan.put(cx + c[0], r.y0(), cz + c[1], Blocks.f_50492_.m_49966_());
            plan.put(cx + c[0], r.y0() + 1, cz + c[1], rodUp);
        }
        // corner pylons
        for (int[] c : new int[][] {{r.x0(), r.z0()}, {r.x1(), r.z0()}, {r.x0(), r.z1()}, {r.x1(), r.z1()}}) {
            plan.put(c[0], r.y0(), c[1], Blocks.f_50492_.m_49966_());
            plan.put(c[0], r.y0() + 1, c[1], rodUp);
        }
        // up to ten ceiling rods, only where the ceiling row is still air
        for (int i = 0; i < 10; i++) {
            // With x0 = -6 and x1 = 6 the bound is 11, giving x from -5 to 5, so the cells along
            // the walls never get a ceiling rod.
            int x = r.x0() + 1 + rng.m_188503_(r.x1() - r.x0() - 1);
            int z = r.z0() + 1 + rng.m_188503_(r.z1() - r.z0() - 1);
            // Identity check against the AIR that carve writes. The column, the pillars and
            // earlier rods are skipped, so repeated picks of one cell place a single rod. Both
            // draws happen on every iteration regardless.
            if (plan.blocks.get(BlockPos.m_121882_(x, r.y1(), z)) == AIR) {
                plan.put(x, r.y1(), z, rodDown);
            }
        }
    }

    /**
     * Arena furnishing: a lava ring near the wall, a ceiling grid and eight
     * pillars.
     */
    private static void furnishArena(Plan plan, BlockState seared) {
        BlockState lava = Blocks.f_49991_.m_49966_();
        for (int x = -ARENA_RADIUS; x <= ARENA_RADIUS; x++) {
            for (int z = ARENA_Z - ARENA_RADIUS; z <= ARENA_Z + ARENA_RADIUS; z++) {
                double d = arenaDistance(x, z);
                boolean entrance = Math.abs(x) <= 3;
                // lava ring in the floor, left open where the entrances cross it
                if (d > ARENA_RADIUS - 3.5 && d <= ARENA_RADIUS - 1.5 && !entrance) {
                    plan.put(x, ARENA_Y - 1, z, lava);
                }
                // ceiling grid every eight blocks
                if (d <= ARENA_RADIUS - 1 && Math.floorMod(x, 8) == 0
                    && Math.floorMod(z - ARENA_Z, 8) == 0) {
                    plan.put(x, ARENA_Y + ARENA_HEIGHT, z, Blocks.f_50701_.m_49966_());
                }
            }
        }
        // eight pillars on a ring of radius 19
        for (int i = 0; i < 8; i++) {
            // The half-step offset turns the pillars 22.5° off the axes. Pillar 0 sits at x =
            // round(19 * sin 22.5°) = 7 and z = ARENA_Z + 18. Its three-wide body spans x 6..8 and
            // stays clear of the entrance lane |x| <= 3.
            double angle = Math.PI * 2 * (i + 0.5) / 8;
            int px = (int) Math.round(Math.sin(angle) * (ARENA_RADIUS - 11));
            int pz = ARENA_Z + (int) Math.round(Math.cos(angle) * (ARENA_RADIUS - 11));
            // ARENA_Y + 23 is the top air layer, so pillars reach the ceiling at ARENA_HEIGHT.
            plan.fill(px - 1, ARENA_Y, pz - 1, px + 1, ARENA_Y + 23, pz + 1,
                Blocks.f_50735_.m_49966_());
            plan.fill(px - 1, ARENA_Y, pz - 1, px + 1, ARENA_Y, pz + 1, seared);
            // band six blocks up
            plan.fill(px - 1, ARENA_Y + 6, pz - 1, px + 1, ARENA_Y + 6, pz + 1,
                Blocks.f_50706_.m_49966_());
            // one block on each of the pillar's four sides
            plan.put(px, ARENA_Y + 4, pz - 2, Blocks.f_50701_.m_49966_());
            plan.put(px, ARENA_Y + 4, pz + 2, Blocks.f_50701_.m_49966_());
            plan.put(px - 2, ARENA_Y + 4, pz, Blocks.f_50701_.m_49966_());
            plan.put(px + 2, ARENA_Y + 4, pz, Blocks.f_50701_.m_49966_());
        }
    }
}
