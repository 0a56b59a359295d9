package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lumber Axe — mit einem Schlag fällt der ganze Baum. Sammelt alle
 * zusammenhängenden Log-Blöcke (BlockTags.LOGS) per BFS (26er
 * Nachbarschaft) und baut sie über {@code ServerPlayerGameMode.destroyBlock}
 * ab, also über denselben Weg wie ein normaler Abbau durch den Spieler.
 *
 * Ein Flag pro Spieler verhindert, dass die Folge-Breaks erneut Bäume
 * fällen (Endlosschleife).
 */
public final class TreeFellingHandler {
    private TreeFellingHandler() {}

    /** Safety-Kappe. */
    private static final int MAX_LOGS_PER_SWING = 192;
    /**
     * Entries are keyed by player UUID and always removed in the finally block, so an exception
     * cannot leave a player locked out of felling.
     */
    private static final Set<UUID> busyPlayers = new HashSet<>();

    // 26er-Nachbarschaft (0,0,0 rausgefiltert)
    private static final List<BlockPos> NEIGHBOR_OFFSETS = buildNeighborOffsets();

    /**
     * 3 x 3 x 3 = 27 positions minus the origin gives 26 offsets, so diagonal log connections
     * count as well.
     */
    private static List<BlockPos> buildNeighborOffsets() {
        List<BlockPos> list = new ArrayList<>(26);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    list.add(new BlockPos(dx, dy, dz));
                }
            }
        }
        return list;
    }

    /**
     * Startet die Baum-Fällung ab centerPos (der Block, den der Spieler
     * abgebaut hat). Nur serverseitig.
     */
    public static void fellTree(Player player, ItemStack stack, Level level, BlockPos centerPos) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (level.f_46443_) return;

        UUID id = player.m_20148_();
        // add returns false while the same player is already felling. Breaks triggered below
        // therefore return here instead of starting a new search.
        if (!busyPlayers.add(id)) return; // Rekursion desselben Spielers — bereits aktiv
        try {
            Deque<BlockPos> queue = new ArrayDeque<>();
            Set<BlockPos> visited = new HashSet<>();
            // The start block is only marked visited. This method never breaks it itself.
            queue.add(centerPos);
            visited.add(centerPos);

            int broken = 0;
            // broken counts only blocks removed here, so a swing removes at most 192 besides the
            // start block.
            while (!queue.isEmpty() && broken < MAX_LOGS_PER_SWING) {
                BlockPos current = queue.poll();
                for (BlockPos off : NEIGHBOR_OFFSETS) {
                    BlockPos candidate = current.m_121955_(off);
                    if (!visited.add(candidate)) continue;
                    // Stoppen, wenn Haltbarkeit inzwischen aufgebraucht ist
                    if (ToolItem.isBroken(stack)) return;
                    BlockState state = level.m_8055_(candidate);
                    if (!state.m_204336_(BlockTags.f_13106_)) continue;
                    // Über den normalen Abbau-Weg des Spielers abbauen
                    serverPlayer.f_8941_.m_9280_(candidate);
                    // Only logs that were broken are queued, so the search spreads through
                    // connected logs and never past a non-log block.
                    queue.add(candidate);
                    broken++;
                    // This return leaves both loops, and the finally block still frees the player.
                    if (broken >= MAX_LOGS_PER_SWING) return;
                }
            }
        } finally {
            busyPlayers.remove(id);
        }
    }
}
