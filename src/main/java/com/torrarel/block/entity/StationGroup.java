package com.torrarel.block.entity;

import com.torrarel.network.SwitchStationPacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Discovers a group of physically adjacent station blocks via BFS.
 * Only station blocks are counted and expanded; at most MAX_GROUP of them
 * are visited per search.
 */
public final class StationGroup {
    /** Maximum number of station blocks visited per search. */
    private static final int MAX_GROUP = 24;

    private StationGroup() {}

    /** All block entities of the given type in the station cluster around start. */
    public static <T extends BlockEntity> List<T> find(Level level, BlockPos start, Class<T> type) {
        List<T> found = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> open = new ArrayDeque<>();
        open.add(start);
        // Marking start as seen before the loop keeps it from being queued again by its
        // neighbours.
        seen.add(start);

        int visited = 0;
        while (!open.isEmpty() && visited < MAX_GROUP) {
            BlockPos pos = open.poll();
            // A start that is not a station yields an empty list, since its neighbours are never
            // queued.
            if (!level.m_46749_(pos) || !SwitchStationPacket.isStation(level.m_8055_(pos).m_60734_())) continue;
            visited++;
            BlockEntity be = level.m_7702_(pos);
            // Stations of other types are not returned but are still expanded, so they can link
            // parts of a cluster.
            if (type.isInstance(be)) found.add(type.cast(be));
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.m_121945_(dir);
                if (seen.add(next)) open.add(next);
            }
        }
        return found;
    }
}
