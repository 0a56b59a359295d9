/*
 * Moves a player between where they stand and a personal room in the pocket world, keeping the way
 * back in the player's persistent data. toggle checks that the pocket level is loaded, sends a
 * player already inside it to leave, and otherwise saves dimension, position and rotation before
 * teleporting. The room slot comes from Rooms, saved data kept in the overworld's storage that
 * maps each UUID to a grid index and records which indices have been built. A room is built on
 * first entry only, and leave reads and then removes the saved return point.
 */
package com.torrarel.spell;

import com.torrarel.registry.ModBlocks;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The "Tasche" — a private pocket dimension with one walled room per player.
 * The rooms are allocated (and built) side by side inside a single pocket world.
 */
public final class PocketDimension {
    private PocketDimension() {}

    /** The pocket world (datapack dimension). */
    public static final ResourceKey<Level> KEY =
        ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("torrarel", "tasche"));
    private static final String TAG_RETURN = "TorrarelTascheReturn";
    /**
     * Rooms line up along x at this pitch, so slot 2 has its origin at (128, 64, 0). Each room
     * with its walls spans 12 blocks, leaving a gap of 52 blocks to the next room.
     */
    private static final int SPACING = 64;
    private static final int FLOOR_Y = 64;
    /**
     * Interior offsets run from 0 to 9 on each axis from the origin, and the wall shell sits at -1
     * and 10.
     */
    private static final int SIZE = 10;   // room interior is 10³

    /** Enter the pocket room, or — if you already are in it — return. */
    public static boolean toggle(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }
        ServerLevel pocket = server.m_129880_(KEY);
        if (pocket == null) {
            player.m_5661_(Component.m_237113_(
                "The Pocket Dimension is missing (datapack not loaded)"), true);
            return false;
        }
        // Being in the pocket dimension at all counts as being inside, whatever the room.
        if (player.m_9236_().m_46472_() == KEY) {   // already inside: exit
            leave(player, server);
            return true;
        }
        // remember what you came from
        CompoundTag ret = new CompoundTag();
        ret.m_128359_("Dim", player.m_9236_().m_46472_().m_135782_().toString());
        ret.m_128347_("X", player.m_20185_());
        ret.m_128347_("Y", player.m_20186_());
        ret.m_128347_("Z", player.m_20189_());
        ret.m_128350_("YRot", player.m_146908_());
        ret.m_128350_("XRot", player.m_146909_());
        // Any return point saved earlier is overwritten, so re-entering from elsewhere updates the
        // way back.
        player.getPersistentData().m_128365_(TAG_RETURN, ret);
        // go to your room
        Rooms rooms = Rooms.get(server);
        // The slot is allocated before building, so a new player's room index is fixed even before
        // the room exists.
        int idx = rooms.indexFor(player.m_20148_());
        BlockPos origin = new BlockPos(idx * SPACING, FLOOR_Y, 0);
        rooms.ensureBuilt(pocket, idx, origin);   // built once
        // Offset 5 centres the player in the 10-wide interior, so slot 1 lands at (69, 64, 5). The
        // y value is the lowest interior layer, just above the floor shell at 63.
        player.m_8999_(pocket, origin.m_123341_() + 5.0, FLOOR_Y, origin.m_123343_() + 5.0,
            player.m_146908_(), 0.0F);
        player.f_19789_ = 0.0F;   // no fall damage on the way in
        return true;
    }

    /** Back from the pocket dimension. */
    private static void leave(ServerPlayer player, MinecraftServer server) {
        CompoundTag ret = player.getPersistentData().m_128469_(TAG_RETURN);
        // The tag is removed before teleporting, so each saved return point is used at most once.
        player.getPersistentData().m_128473_(TAG_RETURN);
        ServerLevel target = null;
        if (ret.m_128441_("Dim")) {
            target = server.m_129880_(ResourceKey.m_135785_(
                Registries.f_256858_,
                new ResourceLocation(ret.m_128461_("Dim"))));
        }
        // Covers a missing Dim entry, a dimension that is no longer loaded, and a return point
        // inside the pocket itself.
        if (target == null || target.m_46472_() == KEY) {   // fallback: overworld spawn
            ServerLevel overworld = server.m_129783_();
            BlockPos spawn = overworld.m_220360_();
            player.m_8999_(overworld, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5,
                player.m_146908_(), player.m_146909_());
        } else {
            player.m_8999_(target, ret.m_128459_("X"), ret.m_128459_("Y"), ret.m_128459_("Z"),
                ret.m_128457_("YRot"), ret.m_128457_("XRot"));
        }
        player.f_19789_ = 0.0F;
    }

    /** Persistent room allocation: UUID ↔ grid slot + built marker. */
    static final class Rooms extends SavedData {
        private final Map<UUID, Integer> index = new HashMap<>();
        private final Set<Integer> built = new HashSet<>();

        /**
         * The single shared instance lives in overworld storage under a fixed name, so room slots
         * survive restarts.
         */
        static Rooms get(MinecraftServer server) {
            return server.m_129783_().m_8895_().m_164861_(
                Rooms::load, Rooms::new, "torrarel_tasche");
        }

        static Rooms load(CompoundTag tag) {
            Rooms r = new Rooms();
            // Type 10 asks for a list of compound tags, one per owner.
            ListTag list = tag.m_128437_("Rooms", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.m_128728_(i);
                int idx = e.m_128451_("Index");
                r.index.put(e.m_128342_("Owner"), idx);
                if (e.m_128471_("Built")) {
                    r.built.add(idx);
                }
            }
            return r;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            ListTag list = new ListTag();
            for (Map.Entry<UUID, Integer> e : index.entrySet()) {
                CompoundTag c = new CompoundTag();
                c.m_128362_("Owner", e.getKey());
                c.m_128405_("Index", e.getValue());
                c.m_128379_("Built", built.contains(e.getValue()));
                list.add(c);
            }
            tag.m_128365_("Rooms", list);
            return tag;
        }

        /**
         * A new owner gets the current owner count as its index, so owners are numbered 0, 1, 2 in
         * order of first visit. Marking the data dirty makes the new entry persist.
         */
        int indexFor(UUID owner) {
            Integer i = index.get(owner);
            if (i == null) {
                i = index.size();
                index.put(owner, i);
                m_77762_();
            }
            return i;
        }

        /** First visit: build the walled room, hollow inside. */
        void ensureBuilt(ServerLevel pocket, int idx, BlockPos origin) {
            if (built.contains(idx)) {
                return;
            }
            BlockState wall =
                ModBlocks.TASCHE_WAND.get().m_49966_();   // Tasche wall
            BlockState air =
                Blocks.f_50016_.m_49966_();
            BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
            // Each axis runs from -1 to SIZE, which is 12 positions, so 1728 blocks in all. A
            // block on any boundary face becomes wall and the rest becomes air, clearing whatever
            // was there. Flag 2 sends the changes to clients.
            for (int x = -1; x <= SIZE; x++) {
                for (int y = -1; y <= SIZE; y++) {
                    for (int z = -1; z <= SIZE; z++) {
                        boolean shell = x == -1 || x == SIZE || y == -1 || y == SIZE
                            || z == -1 || z == SIZE;
                        p.m_122178_(origin.m_123341_() + x, origin.m_123342_() + y, origin.m_123343_() + z);
                        pocket.m_7731_(p, shell ? wall : air, 2);
                    }
                }
            }
            // The slot is recorded only after every block is placed, then marked dirty to be
            // saved.
            built.add(idx);
            m_77762_();
        }
    }
}
