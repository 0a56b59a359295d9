package com.torrarel.arena;

import com.torrarel.entity.DungeonGhostEntity;
import com.torrarel.entity.PrimalSmithEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModEntities;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * The Primal Forge: an arena dimension entered through a portal above the
 * Summoning Altar. Every opening builds a fresh instance, spaced along X.
 * An instance has three levels whose gates open once their rooms are cleared,
 * the Primal Smith in the arena at the bottom and a treasure chamber behind it.
 * An instance closes once nobody is inside and its altar is gone or the boss
 * fell five minutes ago. Arenas from older layouts are only drained.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PrimalArena {
    private PrimalArena() {}
    private static final Logger LOGGER = LogUtils.getLogger();

    public static final ResourceKey<Level> KEY = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("torrarel", "urschmiede"));
    /** X distance between instances. A position belongs to the instance
     * floorDiv(x + 256, SPACING): x near 0 = arena 0. */
    private static final int SPACING = 512;
    /** Floor height of an instance's origin. */
    private static final int FLOOR_Y = 64;
    /** 5 minutes after the boss fell, the instance closes and the portal is removed. */
    private static final long CLOSE_DELAY = 60 * 100;
    /** persistent tag naming the level that spawned a mob: 1..3. */
    private static final String TAG_WING = "EmberArenaWing";
    /** Layout generation of the current build; anything else is a left-over. */
    private static final int LAYOUT = 7;
    private static final UUID CROWD_UUID = UUID.fromString("7b2c9d14-5e3a-4f6b-8a90-1c4d7e2f3a65");

    /** Room-local spots for the extra spawns when more players stand inside. */
    private static final int[][] EXTRA_SPOTS = {{-2, -4}, {2, 4}, {2, -4}, {-2, 4}, {-4, 2}, {4, -2}};

    /** Chance that a room spawns a dungeon ghost; the last room always does. */
    private static final float GHOST_CHANCE = 0.20f;
    /** Chance per elite slot to spawn an elite. */
    private static final float ELITE_CHANCE = 0.35f;
    /** Room-local spawn spots for the elites. */
    private static final int[][] ELITE_SPOTS = {{0, -3}, {2, -3}, {-2, -3}, {0, -5}};
    private static final String TAG_RETURN = "TorrarelUrschmiedeReturn";
    private static final int TRAP_PERIOD = 60;
    private static final int TRAP_ACTIVE = 20;
    private static final int TRAP_WARN = 12;

    /** One arena instance and its progress. */
    private static final class Arena {
        int index;
        String altarDim = "";
        long altarPos;
        /** rooms that have spawned their mobs. */
        final boolean[] roomSpawned = new boolean[ArenaBuilder.ROOMS.size()];
        /** game time per level of its latest room spawn (a gate opens only
         * after a short grace). */
        final long[] levelSpawnedAt = new long[3];
        /** the gate of each level has opened. */
        final boolean[] gateOpen = new boolean[3];
        /** built by an older layout generation: no spawns, gates or traps. */
        boolean legacy;
        boolean bossSpawned;
        /** game time of the kill; -1 while the boss stands. */
        long defeatedAt = -1;
        boolean altarGone;

        BlockPos origin() { return new BlockPos(index * SPACING, FLOOR_Y, 0); }
        boolean owns(double x) {
            // Example: x = 255 gives floorDiv(511, 512) = 0 and x = 256 gives 1, so instance 1
            // (origin x 512) covers x 256..767 and every origin sits in the middle of its 512-wide
            // slice.
            return Math.floorDiv((int) Math.floor(x) + 256, SPACING) == index;
        }
    }

    /** Is there an arena instance for this altar? */
    public static boolean isOpen(ServerLevel level, BlockPos altar) {
        return Data.get(level.m_7654_()).byAltar(level.m_46472_(), altar) != null;
    }

    /**
     * Builds a fresh arena instance for the altar, places the portal above it
     * and shows a lightning effect. Returns false (with a message) if the
     * dimension is missing.
     */
    public static boolean open(ServerLevel level, BlockPos altar, Player player) {
        MinecraftServer server = level.m_7654_();
        ServerLevel arena = server.m_129880_(KEY);
        if (arena == null) {
            player.m_5661_(Component.m_237113_(
                    "The Primal Forge is missing (data pack not loaded)."), true);
            return false;
        }

        Data data = Data.get(server);
        Arena a = new Arena();
        // Indexes come from the counter and are never reused, so a new instance never overlaps the
        // region of a closed one.
        a.index = data.next++;
        a.altarDim = level.m_46472_().m_135782_().toString();
        a.altarPos = altar.m_121878_();
        data.arenas.add(a);
        data.m_77762_();
        // The record is added before the build, so the arena region is already claimed by this
        // instance.
        ArenaBuilder.build(arena, a.origin());

        // the two blocks above the altar become the portal
        level.m_7731_(altar.m_7494_(), ModBlocks.PRIMAL_PORTAL.get().m_49966_(), 3);
        level.m_7731_(altar.m_6630_(2), ModBlocks.PRIMAL_PORTAL.get().m_49966_(), 3);

        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_6027_(altar.m_123341_() + 0.5, altar.m_123342_() + 1, altar.m_123343_() + 0.5);
            // Visual only: the bolt sets no fires and deals no damage.
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }
        level.m_5594_(null, altar, SoundEvents.f_11860_, SoundSource.BLOCKS, 1f, 0.7f);
        level.m_8767_(ParticleTypes.f_123744_, altar.m_123341_() + 0.5, altar.m_123342_() + 2,
                altar.m_123343_() + 0.5, 80, 0.5, 1, 0.5, 0.05);
        return true;
    }

    /** The altar block is gone: mark its arena and remove the portal. */
    public static void altarRemoved(ServerLevel level, BlockPos altar) {
        Arena a = Data.get(level.m_7654_()).byAltar(level.m_46472_(), altar);
        if (a != null) {
            // The instance is not closed here. The tick handler closes it once nobody is inside.
            a.altarGone = true;
            Data.get(level.m_7654_()).m_77762_();
        }
        // Runs even when no instance matches, so a stray portal above the altar is cleared too.
        removePortal(level, altar);
    }

    private static void removePortal(ServerLevel level, BlockPos altar) {
        for (int dy = 1; dy <= 2; dy++) {
            if (level.m_8055_(altar.m_6630_(dy)).m_60713_(ModBlocks.PRIMAL_PORTAL.get())) {
                level.m_7731_(altar.m_6630_(dy), Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    /**
     * A player touched the portal: remember where they came from and send them
     * into the altar's instance, or back out of the forge. A portal without an
     * instance removes itself.
     */
    public static void usePortal(ServerPlayer player, BlockPos portal) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return;
        Data data = Data.get(server);
        ServerLevel level = player.m_284548_();

        if (level.m_46472_() == KEY) {
            // Inside the forge the instance is found from the portal's X, not from an altar,
            // because the altar lives in another dimension.
            leave(player, server, data.byRegion(portal.m_123341_()));
            return;
        }

        BlockPos altar = null;
        // The portal occupies the two blocks above the altar, so the altar is one or two blocks
        // below any portal block.
        for (int dy = 1; dy <= 2; dy++) {
            if (level.m_8055_(portal.m_6625_(dy)).m_60713_(ModBlocks.SUMMONING_ALTAR.get())) {
                altar = portal.m_6625_(dy);
                break;
            }
        }
        Arena a = altar == null ? null : data.byAltar(level.m_46472_(), altar);
        ServerLevel arena = server.m_129880_(KEY);
        if (a == null || arena == null) {
            // no instance for this portal: remove it
            level.m_7731_(portal, Blocks.f_50016_.m_49966_(), 3);
            return;
        }

        BlockPos origin = a.origin();
        CompoundTag ret = new CompoundTag();
        ret.m_128359_("Dim", level.m_46472_().m_135782_().toString());
        ret.m_128356_("Pos", altar.m_121878_());
        // Stored under Forge's persisted tag, which is carried over when the player respawns, so a
        // death inside doesn't lose the way back.
        persisted(player).m_128365_(TAG_RETURN, ret);

        player.m_8999_(arena, origin.m_123341_() + 0.5, origin.m_123342_(), origin.m_123343_() + 6.5, 0, 0);
        player.m_20091_();
        // Resets fall distance so the dimension change cannot turn into fall damage on arrival.
        player.f_19789_ = 0;
        arena.m_5594_(null, player.m_20183_(), SoundEvents.f_12287_,
                SoundSource.PLAYERS, 0.3f, 0.8f);
    }

    private static CompoundTag persisted(Player p) {
        CompoundTag root = p.getPersistentData();
        if (!root.m_128441_(Player.PERSISTED_NBT_TAG)) root.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        return root.m_128469_(Player.PERSISTED_NBT_TAG);
    }

    private static boolean free(ServerLevel l, BlockPos p) {
        return l.m_8055_(p).m_60812_(l, p).m_83281_() && l.m_6425_(p).m_76178_();
    }

    /** The first position upward with two free blocks above a solid one;
     * heightmap fallback. */
    private static BlockPos standable(ServerLevel l, BlockPos at) {
        // Without loading, the block checks below would read an unloaded chunk as empty and accept
        // a position in the air.
        l.m_46745_(at); // load the chunk before inspecting it
        for (int dy = 0; dy <= 48; dy++) {
            BlockPos p = at.m_6630_(dy);
            // Stops two below the build limit so that p and the block above it both stay inside
            // the world.
            if (p.m_123342_() >= l.m_151558_() - 2) break;
            if (free(l, p) && free(l, p.m_7494_()) && !free(l, p.m_7495_())) return p;
        }
        return l.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, at);
    }

    private static void leave(ServerPlayer player, MinecraftServer server, @Nullable Arena arena) {
        // the arena record wins; otherwise the return marker, kept in the
        // persisted store or, from older versions, directly in the persistent data.
        // Without either, the player goes home, because leaving is always allowed.
        CompoundTag modern = persisted(player);
        // The marker is read before both keys are removed, so it is consumed even when the
        // teleport below falls back to spawn.
        CompoundTag ret = modern.m_128441_(TAG_RETURN)
                ? modern.m_128469_(TAG_RETURN)
                : player.getPersistentData().m_128469_(TAG_RETURN);
        modern.m_128473_(TAG_RETURN);
        player.getPersistentData().m_128473_(TAG_RETURN); // migration

        String dimId = arena != null ? arena.altarDim : ret.m_128461_("Dim");
        BlockPos altarPos = arena != null ? BlockPos.m_122022_(arena.altarPos)
                : ret.m_128441_("Pos") ? BlockPos.m_122022_(ret.m_128454_("Pos")) : null;

        // An empty dimension id or a missing position gives no target. A target of the forge
        // itself is refused below, so leaving never loops back inside.
        ServerLevel target = altarPos == null || dimId.isEmpty() ? null
                : server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(dimId)));
        if (target != null && target.m_46472_() != KEY) {
            // beside the altar, on a free spot with solid ground below
            double x = altarPos.m_123341_() + 0.5, y = altarPos.m_123342_() + 0.85, z = altarPos.m_123343_() + 0.5;
            float yaw = player.m_146908_();
            for (Direction dir : new Direction[]{Direction.SOUTH, Direction.NORTH, Direction.EAST, Direction.WEST}) {
                BlockPos side = altarPos.m_121945_(dir);
                if (target.m_8055_(side).m_60812_(target, side).m_83281_()
                        && target.m_8055_(side.m_7494_()).m_60812_(target, side.m_7494_()).m_83281_()
                        && !target.m_8055_(side.m_7495_()).m_60812_(target, side.m_7495_()).m_83281_()) {
                    x = side.m_123341_() + 0.5;
                    y = side.m_123342_();
                    z = side.m_123343_() + 0.5;
                    // The yaw is taken from the opposite direction so the player faces the altar
                    // after landing.
                    yaw = dir.m_122424_().m_122435_();
                    break;
                }
            }
            // if the landing spot is blocked, search upward for a standable one
            BlockPos feet = BlockPos.m_274561_(x, y + 0.2, z);
            if (!free(target, feet) || !free(target, feet.m_7494_())) {
                BlockPos safe = standable(target, feet);
                x = safe.m_123341_() + 0.5;
                y = safe.m_123342_();
                z = safe.m_123343_() + 0.5;
            }
            LOGGER.info("Primal Forge: {} back to {} {} {} {} (altar {}, arena known {})",
                    player.m_36316_().getName(), dimId, x, y, z, altarPos, arena != null);
            player.m_8999_(target, x, y, z, yaw, 0);
        } else {
            LOGGER.warn("Primal Forge: no way back for {} (arena {}, remembered {}) - world spawn",
                    player.m_36316_().getName(), arena != null, ret);
            // no way back: respawn point, else world spawn
            ServerLevel home = server.m_129880_(player.m_8963_());
            BlockPos spawn = player.m_8961_();
            // The respawn position may be absent, and a respawn level in the forge is skipped too,
            // so the overworld spawn is the last resort.
            if (home == null || spawn == null || home.m_46472_() == KEY) { // never back into the forge
                home = server.m_129783_();
                spawn = home.m_220360_();
            }
            spawn = standable(home, spawn);
            player.m_8999_(home, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                    player.m_146908_(), player.m_146909_());
        }
        player.m_20091_();
        player.f_19789_ = 0;
    }

    // ---------- tick machinery ----------

    @SubscribeEvent
    public static void onArenaTick(TickEvent.ServerTickEvent event) {
        MinecraftServer server = event.getServer();
        // Runs once every 10 ticks, after the rest of the tick.
        if (event.phase != TickEvent.Phase.END || server.m_129921_() % 10 != 0) return;
        ServerLevel arena = server.m_129880_(KEY);
        if (arena == null) return;

        Data data = Data.get(server);
        if (data.arenas.isEmpty()) return;
        // Overworld game time is used here and in onArenaBossDeath, so grace periods and the close
        // delay are measured on one clock.
        long now = server.m_129783_().m_46467_();

        Iterator<Arena> it = data.arenas.iterator();
        while (it.hasNext()) {
            Arena a = it.next();
            BlockPos origin = a.origin();
            List<ServerPlayer> inside = new ArrayList<>();
            for (ServerPlayer p : arena.m_6907_()) {
                if (a.owns(p.m_20185_()) && p.m_6084_()) inside.add(p);
            }

            for (ServerPlayer p : inside) {
                // Spectators still count as inside, which keeps the instance from closing, but
                // they never trigger spawns, gates or the boss.
                if (p.m_5833_()) continue;
                int lx = p.m_146903_() - origin.m_123341_(), ly = p.m_146904_() - origin.m_123342_(),
                    lz = p.m_146907_() - origin.m_123343_();

                if (a.legacy) continue; // old layout: no spawns or gates

                // entering a room spawns its mobs
                for (int ri = 0; ri < ArenaBuilder.ROOMS.size(); ri++) {
                    if (a.roomSpawned[ri]) continue;
                    // A margin of 0 means only stepping fully into a room triggers its spawn.
                    if (ArenaBuilder.ROOMS.get(ri).contains(lx, ly, lz, 0)) {
                        spawnRoom(arena, a, ri, now);
                        data.m_77762_();
                    }
                }

                // a level's gate opens when all of its rooms have spawned and are
                // clear, after a short grace period (the rooms must have had time to fill).
                for (int level = 0; level < 3; level++) {
                    if (a.gateOpen[level]) continue;
                    if (!levelEntered(a, level, lx, ly, lz)) continue;
                    // A 40-tick (2 second) grace after the level's latest room spawn keeps a gate
                    // from opening before spawned mobs show up in the clear check. The tick
                    // handler only runs every 10 ticks, so the real delay can run up to 10 ticks
                    // longer.
                    if (now - a.levelSpawnedAt[level] < 40) continue;
                    if (!levelCleared(arena, a, level)) continue;
                    a.gateOpen[level] = true;
                    data.m_77762_();
                    ArenaBuilder.openGate(arena, origin, level);
                    ArenaBuilder.Room g = ArenaBuilder.GATES[level];
                    BlockPos gate = origin.m_7918_(0, g.y0() + 2, g.z0());
                    arena.m_5594_(null, gate, SoundEvents.f_12056_, SoundSource.BLOCKS, 3f, 0.5f);
                    arena.m_5594_(null, gate, SoundEvents.f_11794_, SoundSource.BLOCKS, 3f, 0.6f);
                    tell(inside, level == 2 ? "The gate in front of the stairs to the arena is open."
                            : "The gate in front of the stairs has opened.");
                }

                // the boss spawns once the last gate is open and a player
                // reaches the arena floor.
                double dx = lx, dz = lz - ArenaBuilder.ARENA_Z;
                // The boss needs the third gate open, a player more than 12 blocks below the
                // origin, and that player within a horizontal radius of 28 blocks of the arena
                // centre at local x 0.
                if (!a.bossSpawned && a.gateOpen[2] && ly < -12
                        && dx * dx + dz * dz <= 28 * 28) {
                    a.bossSpawned = true;
                    data.m_77762_();
                    spawnBoss(arena, origin);
                }
            }

            // close once nobody is inside and the altar is gone or the boss
            // fell long enough ago
            if (inside.isEmpty()
                    && (a.altarGone || a.defeatedAt >= 0 && now - a.defeatedAt >= CLOSE_DELAY)) {
                close(server, a);
                // Removing through the iterator is needed because the list is being walked. The
                // record is dropped even if close() could not reach the altar's dimension.
                it.remove();
                data.m_77762_();
            }
        }
    }

    private static void tell(List<ServerPlayer> players, String text) {
        for (ServerPlayer p : players) {
            p.m_5661_(Component.m_237113_(text).m_130940_(ChatFormatting.GOLD), false);
        }
    }

    // ---------- mobs ----------

    /** Have all rooms of the level spawned, and is the player in one of them? */
    private static boolean levelEntered(Arena a, int level, int lx, int ly, int lz) {
        boolean here = false;
        for (int ri : ArenaBuilder.roomsOf(level)) {
            if (!a.roomSpawned[ri]) return false;
            // A margin of 2 lets a player standing in a doorway still count as inside the level.
            here |= ArenaBuilder.ROOMS.get(ri).contains(lx, ly, lz, 2);
        }
        return here;
    }

    /** No living mob of the level in or around its rooms. */
    private static boolean levelCleared(ServerLevel arena, Arena a, int level) {
        BlockPos o = a.origin();
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE,
            minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE, y0 = 0;
        for (int ri : ArenaBuilder.roomsOf(level)) {
            ArenaBuilder.Room r = ArenaBuilder.ROOMS.get(ri);
            minX = Math.min(minX, r.x0());
            maxX = Math.max(maxX, r.x1());
            minZ = Math.min(minZ, r.z0());
            maxZ = Math.max(maxZ, r.z1());
            y0 = r.y0();
        }
        // Margins of 8 blocks on X, 16 on Y and 24 on Z reach past the rooms to catch mobs that
        // wandered out. The +1 on each max makes the box reach the far edge of the last block. y0
        // comes from the last room listed, so all rooms of a level are expected to share one floor
        // height.
        AABB box = new AABB(o.m_123341_() + minX - 8, o.m_123342_() + y0 - 16, o.m_123343_() + minZ - 24,
                o.m_123341_() + maxX + 9, o.m_123342_() + y0 + 16, o.m_123343_() + maxZ + 25);
        return arena.m_6443_(Mob.class, box,
                m -> m.m_6084_() && m.getPersistentData().m_128451_(TAG_WING) == level + 1).isEmpty();
    }

    private static EntityType<? extends Mob> mobType(int level, int variant) {
        return switch (level) {
            case 0 -> variant == 0 ? ModEntities.RUST_KNIGHT.get() : ModEntities.SLAG_CRAWLER.get();
            case 1 -> variant == 0 ? ModEntities.RED_KNIGHT.get() : ModEntities.MAGMA_HURLER.get();
            default -> variant == 0 ? ModEntities.VOID_WALKER.get() : ModEntities.STAR_SHARD.get();
        };
    }

    /**
     * Spawns a room's mobs, possibly elites (one chance per player), and
     * sometimes a dungeon ghost. The last room of the instance always gets one.
     */
    private static void spawnRoom(ServerLevel arena, Arena a, int ri, long now) {
        int level = ArenaBuilder.ROOM_LEVEL.get(ri);
        // The room must be marked before the last-room check at the end, because that check only
        // passes once every room including this one is flagged.
        a.roomSpawned[ri] = true;
        a.levelSpawnedAt[level] = now;
        ArenaBuilder.Room r = ArenaBuilder.ROOMS.get(ri);
        BlockPos o = a.origin();
        int crowd = crowd(arena, a);
        // fixed spots, plus two extra per player beyond the first
        int total = ArenaBuilder.MOB_SPOTS.length + Math.min(EXTRA_SPOTS.length, 2 * (crowd - 1));
        for (int i = 0; i < total; i++) {
            int[] s = i < ArenaBuilder.MOB_SPOTS.length ? ArenaBuilder.MOB_SPOTS[i]
                    : EXTRA_SPOTS[i - ArenaBuilder.MOB_SPOTS.length];
            // Even slots get the first mob type of the level and odd slots the second, so the two
            // types alternate.
            Mob m = mobType(level, i % 2).m_20615_(arena);
            if (m == null) continue;
            BlockPos at = o.m_7918_(r.centerX() + s[0], r.y0(), r.centerZ() + s[1]);
            m.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, arena.f_46441_.m_188501_() * 360f, 0);
            m.m_6518_(arena, arena.m_6436_(at), MobSpawnType.STRUCTURE, null, null);
            m.m_21530_();
            // The stored value is level + 1 because an absent int tag reads as 0, so untagged mobs
            // never count toward a level's clear check.
            m.getPersistentData().m_128405_(TAG_WING, level + 1);
            arena.m_7967_(m);
            arena.m_8767_(ParticleTypes.f_123759_, at.m_123341_() + 0.5, at.m_123342_() + 1, at.m_123343_() + 0.5,
                    8, 0.3, 0.5, 0.3, 0.02);
        }

        // elites, one chance per player
        for (int k = 0; k < Math.min(crowd, ELITE_SPOTS.length); k++) {
            if (arena.f_46441_.m_188501_() >= ELITE_CHANCE) continue;
            EntityType<? extends Mob> type = level == 0 ? ModEntities.ELITE_SHIELD.get()
                    : level == 1 ? ModEntities.ELITE_EMBER.get() : ModEntities.ELITE_WEAVER.get();
            Mob e = type.m_20615_(arena);
            if (e == null) continue;
            BlockPos at = o.m_7918_(r.centerX() + ELITE_SPOTS[k][0], r.y0(), r.centerZ() + ELITE_SPOTS[k][1]);
            e.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
            e.m_6518_(arena, arena.m_6436_(at), MobSpawnType.STRUCTURE, null, null);
            e.m_21530_();
            toughen(e, crowd);
            e.getPersistentData().m_128405_(TAG_WING, level + 1);
            arena.m_7967_(e);
            arena.m_8767_(ParticleTypes.f_123759_, at.m_123341_() + 0.5, at.m_123342_() + 1.2, at.m_123343_() + 0.5,
                    16, 0.4, 0.7, 0.4, 0.02);
        }

        boolean lastRoom = true;
        for (boolean b : a.roomSpawned) lastRoom &= b;
        // Normal rooms get a ghost with a 20% chance. The last room skips this roll.
        if (!lastRoom && arena.f_46441_.m_188501_() >= GHOST_CHANCE) return;
        DungeonGhostEntity ghost = ModEntities.DUNGEON_GHOST.get().m_20615_(arena);
        if (ghost == null) return;
        BlockPos at = o.m_7918_(r.centerX(), r.y0(), r.centerZ() + 3);
        ghost.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 180f, 0);
        ghost.setHome(o.m_7918_(r.centerX(), r.y0(), r.centerZ() + 2));
        ghost.m_6518_(arena, arena.m_6436_(at), MobSpawnType.MOB_SUMMONED, null, null);
        // Marked only when every room has spawned.
        ghost.setLast(lastRoom);
        toughen(ghost, crowd);
        ghost.getPersistentData().m_128405_(TAG_WING, level + 1);
        arena.m_7967_(ghost);
        arena.m_8767_(ParticleTypes.f_123746_, at.m_123341_() + 0.5, at.m_123342_() + 1.4, at.m_123343_() + 0.5,
                40, 0.5, 0.9, 0.5, 0.04);
        arena.m_5594_(null, at, SoundEvents.f_12232_, SoundSource.HOSTILE, 2f, 0.5f);
    }

    private static int crowd(ServerLevel level, Arena a) {
        int n = 0;
        for (ServerPlayer p : level.m_6907_()) {
            if (a.owns(p.m_20185_()) && p.m_6084_() && !p.m_5833_()) n++;
        }
        // Never below 1, so the spawn and toughen formulas treat an empty instance as a single
        // player.
        return Math.max(1, n);
    }

    private static int crowdAt(ServerLevel level, BlockPos origin) {
        Arena a = Data.get(level.m_7654_()).byRegion(origin.m_123341_());
        return a == null ? 1 : crowd(level, a);
    }

    /**
     * The center of the treasure chamber when the Primal Smith dies in a
     * current-layout instance; null otherwise.
     */
    @Nullable
    public static BlockPos treasureSpot(ServerLevel arena, Entity dying) {
        if (arena.m_46472_() != KEY || dying.m_6095_() != ModEntities.PRIMAL_SMITH.get()) return null;
        Arena a = Data.get(arena.m_7654_()).byRegion(dying.m_146903_());
        if (a == null || a.legacy) return null;
        ArenaBuilder.Room t = ArenaBuilder.TREASURE;
        // Integer midpoint of the treasure room, rounded toward zero for odd spans.
        return a.origin().m_7918_((t.x0() + t.x1()) / 2, t.y0(), (t.z0() + t.z1()) / 2);
    }

    /**
     * Raises max health by 50% per player beyond the first and heals to full.
     * The stable UUID replaces the modifier instead of stacking it.
     */
    private static void toughen(LivingEntity e, int players) {
        AttributeInstance hp = e.m_21051_(Attributes.f_22276_);
        if (hp == null || players <= 1) return;
        // Removing first avoids adding a second modifier with the same UUID, which the attribute
        // would reject. Recomputing also keeps the bonus from stacking on repeated calls.
        hp.m_22120_(CROWD_UUID);
        // MULTIPLY_TOTAL with 0.5 per extra player. Example: 3 players give a factor of 1 + 1.0,
        // which doubles max health.
        hp.m_22125_(new AttributeModifier(CROWD_UUID, "Torrarel Urschmiede Spielerzahl", 0.5 * (players - 1), AttributeModifier.Operation.MULTIPLY_TOTAL));
        // Raising max health does not raise current health, so the entity is healed to the new
        // maximum.
        e.m_21153_(e.m_21233_());
    }

    private static void spawnBoss(ServerLevel arena, BlockPos origin) {
        // center of the arena floor
        BlockPos pos = origin.m_7918_(0, -36, ArenaBuilder.ARENA_Z);
        PrimalSmithEntity boss = ModEntities.PRIMAL_SMITH.get().m_20615_(arena);
        if (boss == null) return;
        boss.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 180f, 0);
        boss.setHome(pos);
        boss.m_6518_(arena, arena.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
        boss.startRising();
        // The player count is looked up through the instance at the origin. Without a match it
        // falls back to 1, which leaves health unchanged.
        toughen(boss, crowdAt(arena, origin));
        arena.m_7967_(boss);

        LightningBolt bolt = EntityType.f_20465_.m_20615_(arena);
        if (bolt != null) {
            bolt.m_6027_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            bolt.m_20874_(true);
            arena.m_7967_(bolt);
        }
        arena.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.HOSTILE, 3f, 0.6f);
        arena.m_8767_(ParticleTypes.f_123756_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5,
                pos.m_123343_() + 0.5, 60, 2.0, 1.0, 2.0, 0.0);
        arena.m_8767_(ParticleTypes.f_123744_, pos.m_123341_() + 0.5, pos.m_123342_() + 4,
                pos.m_123343_() + 0.5, 160, 1.6, 3.6, 1.6, 0.05);
    }

    @SubscribeEvent
    public static void onArenaBossDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof PrimalSmithEntity)
                || !(event.getEntity().m_9236_() instanceof ServerLevel arena)
                || arena.m_46472_() != KEY) return;
        MinecraftServer server = arena.m_7654_();
        Data data = Data.get(server);
        Arena a = data.byRegion(event.getEntity().m_146903_());
        // Guards against a second death event for the same instance moving the close timer.
        if (a == null || a.defeatedAt >= 0) return;
        a.defeatedAt = server.m_129783_().m_46467_();
        data.m_77762_();
        // the treasure chamber opens right away
        ArenaBuilder.openTreasure(arena, a.origin());
        BlockPos gate = a.origin().m_7918_(0, ArenaBuilder.TREASURE_GATE.y0() + 2,
                ArenaBuilder.TREASURE_GATE.z0());
        arena.m_5594_(null, gate, SoundEvents.f_12056_, SoundSource.BLOCKS, 4f, 0.5f);
        List<ServerPlayer> inside = new ArrayList<>();
        // Unlike the tick handler, this list includes spectators and does not check that players
        // are alive, so they all get the message.
        for (ServerPlayer p : arena.m_6907_()) if (a.owns(p.m_20185_())) inside.add(p);
        tell(inside, "The Primal Smith is defeated. The treasure chamber behind the arena is open, "
                + "and the return portal is there too. The portal at the altar stays open for 5 more minutes.");
    }

    /** The Primal Smith drops nothing inside the forge. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onArenaBossDrops(LivingDropsEvent event) {
        // Lowest priority cancels after every other handler has added its drops, so the forge
        // drops none of them.
        if (event.getEntity() instanceof PrimalSmithEntity boss
                && boss.m_9236_() instanceof ServerLevel level
                && level.m_46472_() == KEY) {
            event.setCanceled(true);
        }
    }

    // ---------- tick-based traps ----------

    /** Last safe floor position per player, updated every 10 ticks while off a trap. */
    private static final Map<UUID, Vec3> TRAP_SAFE = new HashMap<>();

    /** Cycle state of timed traps: 0 idle, 1 warning, 2 firing. */
    private static int trapState(long gameTime, int phase) {
        // Each trap index shifts the cycle by 17 ticks so neighbouring traps don't fire together.
        // Example: game time 100, trap 2 gives (100 + 34) mod 60 = 14, below 20, so it is firing.
        // 48..59 is the warning window and 20..47 is idle.
        long t = Math.floorMod(gameTime + phase * 17L, TRAP_PERIOD);
        return t < TRAP_ACTIVE ? 2
                : t >= TRAP_PERIOD - TRAP_WARN ? 1 : 0;
    }

    /**
     * Traps near players in an instance: flame traps hurt and set players on
     * fire while firing, type 2 traps always hurt and send the player back to
     * the last safe spot, the rest hurt while firing.
     */
    @SubscribeEvent
    public static void onArenaTraps(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer p)
                || p.m_9236_().m_46472_() != KEY || !p.m_6084_()) return;
        ServerLevel arena = p.m_284548_();
        Arena a = Data.get(arena.m_7654_()).byRegion(p.m_146903_());
        if (a == null || a.legacy) return;
        BlockPos o = a.origin();
        long gameTime = arena.m_46467_();
        int lx = p.m_146903_() - o.m_123341_(), ly = p.m_146904_() - o.m_123342_(), lz = p.m_146907_() - o.m_123343_();
        boolean onTrap = false;
        boolean creative = p.m_7500_() || p.m_5833_();

        for (int ti = 0; ti < ArenaBuilder.TRAPS.size(); ti++) {
            ArenaBuilder.Trap trap = ArenaBuilder.TRAPS.get(ti);
            if (trap.type() == 0) continue;
            // A cheap distance check against the first cell only, up to 6 blocks vertically and 16
            // horizontally, before every cell is tested.
            if (Math.abs(ly - trap.y()) > 6 || Math.abs(lx - trap.cells()[0][0]) > 16
                    || Math.abs(lz - trap.cells()[0][1]) > 16) continue;
            // Type 2 traps have no cycle and are always firing. Type 0 traps are skipped above.
            int state = trap.type() == 2 ? 2 : trapState(gameTime, ti);
            boolean standing = false;
            for (int[] c : trap.cells()) {
                double cx = o.m_123341_() + c[0] + 0.5, cy = o.m_123342_() + trap.y(), cz = o.m_123343_() + c[1] + 0.5;
                // Type 1 triggers on the trap block or the one above, airborne or not. Other types
                // need the player on the ground at exactly the trap height.
                standing |= lx == c[0] && lz == c[1]
                        && (trap.type() == 1 ? ly >= trap.y() && ly <= trap.y() + 1
                        : ly == trap.y() && p.m_20096_());
                if (trap.type() == 2) {
                    if (gameTime % 6 == 0) arena.m_8624_(p, ParticleTypes.f_123760_, false,
                            cx, cy + 0.2, cz, 3, 0.3, 0.2, 0.3, 0.1);
                } else if (state == 1 && gameTime % 3 == 0) {
                    arena.m_8624_(p, ParticleTypes.f_123762_, false,
                            cx, cy + 0.1, cz, 2, 0.25, 0.02, 0.25, 0);
                } else if (state == 2 && gameTime % 2 == 0) {
                    if (trap.type() == 1) arena.m_8624_(p, ParticleTypes.f_123744_,
                            false, cx, cy + 0.2, cz, 5, 0.2, 0.1, 0.2, 0.09);
                    else arena.m_8624_(p, ParticleTypes.f_123797_, false,
                            cx, cy + 0.5, cz, 4, 0.3, 0.4, 0.3, 0);
                }
            }
            if (!standing) continue;
            onTrap = true;
            // Creative and spectator players still count as on a trap, so their safe spot isn't
            // updated there, but they take no damage.
            if (creative || state != 2) continue;
            switch (trap.type()) {
                case 1 -> {
                    if (p.m_6469_(arena.m_269111_().m_269387_(), 3f)) p.m_20254_(4);
                }
                case 2 -> {
                    // hurt, then send the player back to the last safe spot
                    Vec3 back = TRAP_SAFE.get(p.m_20148_());
                    p.m_6469_(arena.m_269111_().m_269425_(), 4f);
                    if (back != null && p.m_6084_()) {
                        arena.m_8767_(ParticleTypes.f_123789_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(),
                                30, 0.3, 0.6, 0.3, 0.05);
                        p.m_6021_(back.f_82479_, back.f_82480_, back.f_82481_);
                        // Velocity is zeroed and the hurt-marked flag is set so the client accepts
                        // the new position and motion and doesn't keep sliding onto the trap.
                        p.m_20256_(Vec3.f_82478_);
                        p.f_19864_ = true;
                        arena.m_6263_(null, back.f_82479_, back.f_82480_, back.f_82481_,
                                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8f, 0.6f);
                    }
                }
                default -> {
                    if (p.m_6469_(arena.m_269111_().m_269325_(), 4f) && gameTime % 4 == 0) {
                        arena.m_5594_(null, p.m_20183_(), SoundEvents.f_12514_, SoundSource.BLOCKS, 0.8f, 1.4f);
                    }
                }
            }
        }

        // A safe spot is only recorded off traps and on the ground, so a teleport back never lands
        // on a trap or in mid-air.
        if (!onTrap && p.m_20096_() && gameTime % 10 == 0) TRAP_SAFE.put(p.m_20148_(), p.m_20182_());
    }

    // ---------- close ----------

    private static void close(MinecraftServer server, Arena a) {
        ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_,
                new ResourceLocation(a.altarDim)));
        if (level == null) return;
        BlockPos altar = BlockPos.m_122022_(a.altarPos);
        removePortal(level, altar);
        level.m_5594_(null, altar, SoundEvents.f_11738_, SoundSource.BLOCKS, 1f, 0.6f);
    }

    // ---------- arena safety ----------

    private static boolean locked(@Nullable Entity who, LevelAccessor level) {
        // Any non-player source, including null, is blocked. Only creative players may change
        // blocks in the forge.
        return level instanceof ServerLevel s && s.m_46472_() == KEY
                && !(who instanceof Player pl && pl.m_7500_());
    }

    @SubscribeEvent
    public static void onArenaBreak(BlockEvent.BreakEvent event) {
        if (locked(event.getPlayer(), event.getLevel())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onArenaPlace(BlockEvent.EntityPlaceEvent event) {
        if (locked(event.getEntity(), event.getLevel())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onArenaBucket(FillBucketEvent event) {
        if (locked(event.getEntity(), event.getLevel())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onArenaExplosion(ExplosionEvent.Detonate event) {
        if (event.getLevel() instanceof ServerLevel s && s.m_46472_() == KEY) {
            // Clearing the block list keeps the terrain intact while the explosion still damages
            // entities.
            event.getAffectedBlocks().clear();
        }
    }

    // ---------- persistence ----------

    static final class Data extends SavedData {
        final List<Arena> arenas = new ArrayList<>();
        /** slots are never reused. */
        int next;

        static Data get(MinecraftServer server) {
            // Stored on the overworld, so one record covers every instance no matter which
            // dimension holds the altar.
            return server.m_129783_().m_8895_()
                    .m_164861_(Data::load, Data::new, "torrarel_urschmiede");
        }

        static Data load(CompoundTag tag) {
            Data d = new Data();
            d.next = tag.m_128451_("Next");
            ListTag list = tag.m_128437_("Arenas", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                Arena a = new Arena();
                a.index = e.m_128451_("Index");
                a.altarDim = e.m_128461_("AltarDim");
                a.altarPos = e.m_128454_("AltarPos");
                // The array is sized by the current room count. Rooms without a saved key load as
                // not spawned.
                for (int r = 0; r < a.roomSpawned.length; r++) a.roomSpawned[r] = e.m_128471_("Room" + r);
                for (int w = 0; w < 3; w++) {
                    a.levelSpawnedAt[w] = e.m_128454_("LevelAt" + w);
                    a.gateOpen[w] = e.m_128471_("Gate" + w);
                }
                a.bossSpawned = e.m_128471_("Boss");
                a.defeatedAt = e.m_128441_("DefeatedAt") ? e.m_128454_("DefeatedAt") : -1;
                a.altarGone = e.m_128471_("AltarGone");
                // older layouts: no spawns or gates, closed as soon as empty
                if (e.m_128451_("Layout") != LAYOUT) {
                    a.legacy = true;
                    a.altarGone = true;
                }
                d.arenas.add(a);
            }
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128405_("Next", next);
            ListTag list = new ListTag();
            for (Arena a : arenas) {
                CompoundTag e = new CompoundTag();
                e.m_128405_("Index", a.index);
                e.m_128359_("AltarDim", a.altarDim);
                e.m_128356_("AltarPos", a.altarPos);
                // Legacy instances are saved with layout 1, which never equals LAYOUT, so they
                // stay legacy across further reloads.
                e.m_128405_("Layout", a.legacy ? 1 : LAYOUT);
                for (int r = 0; r < a.roomSpawned.length; r++) e.m_128379_("Room" + r, a.roomSpawned[r]);
                for (int w = 0; w < 3; w++) {
                    e.m_128356_("LevelAt" + w, a.levelSpawnedAt[w]);
                    e.m_128379_("Gate" + w, a.gateOpen[w]);
                }
                e.m_128379_("Boss", a.bossSpawned);
                // Always written, so -1 round-trips. load() also falls back to -1 when the key is
                // absent.
                e.m_128356_("DefeatedAt", a.defeatedAt);
                e.m_128379_("AltarGone", a.altarGone);
                list.add(e);
            }
            tag.m_128365_("Arenas", list);
            return tag;
        }

        @Nullable
        Arena byAltar(ResourceKey<Level> dim, BlockPos altar) {
            // Matches both the dimension id and the packed position, so identical coordinates in
            // different dimensions stay separate.
            String d = dim.m_135782_().toString();
            long pos = altar.m_121878_();
            for (Arena a : arenas) if (a.altarPos == pos && a.altarDim.equals(d)) return a;
            return null;
        }

        @Nullable
        Arena byRegion(int x) {
            // The int X is widened to double for owns(). At most one instance can match, since
            // regions don't overlap.
            for (Arena a : arenas) if (a.owns(x)) return a;
            return null;
        }
    }
}
