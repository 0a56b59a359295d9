package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Performs area mining: breaks the 3×3 plane around a mined block.
 *
 * <h2>Which plane is which</h2>
 * <p>The 9 blocks form a <b>flat 3×3 plane</b> aligned with the face that was
 * struck &mdash; the top face of a block gives a flat floor, a side face a
 * wall, and so on.</p>
 *
 * <p>We get the clicked face from {@code PlayerInteractEvent.LeftClickBlock},
 * because {@code BlockEvent.BreakEvent} does not carry the clicked face. The
 * face of the most recent left click is recorded per player.</p>
 *
 * <p>When no face has been recorded for the player, there is a geometric
 * fallback in {@link #fallbackFace}, derived from the direction between the
 * player's eyes and the block.</p>
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class AreaMiningHandler {

    private AreaMiningHandler() {}

    /**
     * Face of the most recent left click, per player.
     * Only ever written server side.
     */
    private static final Map<UUID, Direction> LAST_CLICKED_FACE = new HashMap<>();

    /** Loop guard: don't re-enter {@link #breakSurroundingArea} for the same player. */
    private static final Set<UUID> busyPlayers = new HashSet<>();

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Faces are recorded only where f_46443_ is false, the same condition breakSurroundingArea
        // requires, so both sides of the handler use one consistent map.
        if (event.getLevel().f_46443_) return;
        // A later click overwrites the earlier face. The entry is kept after the break, so a later
        // break without a click reuses it instead of the fallback.
        LAST_CLICKED_FACE.put(event.getEntity().m_20148_(), event.getFace());
    }

    /**
     * Breaks the blocks surrounding the center block.
     *
     * @param player who is mining
     * @param stack  the tool being held
     * @param level  server level
     * @param centerPos the center block whose face is being struck
     * @param type   selects the tag the surrounding blocks must match
     */
    public static void breakSurroundingArea(Player player,
                                            ItemStack stack,
                                            Level level,
                                            BlockPos centerPos,
                                            ToolType type) {
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        if (level.f_46443_) return;

        // Any block broken here still goes through the normal block breaking
        // path. Without this guard each of those breaks could re-enter the
        // area mining for the same player.
        var mineable = type.getMineableTag();
        // A tool type without a tag mines nothing extra. This return comes before the guard, so
        // nothing has to be released.
        if (mineable == null) return;
        UUID playerId = player.m_20148_();
        // add returns false when the player is already inside a call, so a nested call leaves here
        // without touching the set.
        if (!busyPlayers.add(playerId)) return;

        try {
            // The fallback only applies when no face was ever recorded for this player.
            Direction face = LAST_CLICKED_FACE.getOrDefault(
                    playerId, fallbackFace(player, centerPos));

            // Build the 3×3 frame around the face normal. `u` and `v` are the
            // two axes perpendicular to `face`; together with `centerPos` they
            // span the 3×3 plane.
            Direction u, v;
            // Example: striking the EAST face of (10, 64, 5) has axis X, so the plane covers y
            // 63..65 and z 4..6 at x = 10.
            switch (face.m_122434_()) {
                case X -> { u = Direction.UP;    v = Direction.NORTH; } // lying on X means we span Y × Z
                case Z -> { u = Direction.UP;    v = Direction.EAST;  } // lying on Z means we span Y × X
                default -> { u = Direction.NORTH; v = Direction.EAST; } // top/bottom face
            }

            // At most eight neighbours, each checked and broken on its own.
            for (int iu = -1; iu <= 1; iu++) {
                for (int iv = -1; iv <= 1; iv++) {
                    if (iu == 0 && iv == 0) continue; // the center block is broken by the caller
                    // The tool can run out of durability while the surrounding
                    // blocks are still being broken. Stop mining the remaining
                    // blocks immediately.
                    if (ToolItem.isBroken(stack)) return;

                    BlockPos p = centerPos.m_5484_(u, iu).m_5484_(v, iv);
                    breakOne(serverPlayer, level, p, mineable);
                }
            }
        } finally {
            // This also runs on the early return for a broken tool, so the guard is released on
            // every exit from the try.
            busyPlayers.remove(playerId);
        }
    }

    private static void breakOne(ServerPlayer player, Level level, BlockPos pos,
                                 TagKey<Block> mineable) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return;

        // A block that does not match the tool's tag is left untouched.
        if (!state.m_204336_(mineable)) return;

        // Checks run cheapest first: empty blocks, then tag mismatch, then negative hardness,
        // which marks blocks that are skipped instead of broken.
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0) return; // bedrock and co.

        // destroyBlock handles the drops, the effect and Forge's BreakEvent
        // for each block on its own.
        player.f_8941_.m_9280_(pos);
    }

    /**
     * Guess the struck face when no LeftClickBlock was seen.
     *
     * <p>Uses the vector from the player's eyes to the block center and picks
     * the face on its dominant axis that points back towards the player.</p>
     */
    private static Direction fallbackFace(Player player, BlockPos centerPos) {
        // Example: eyes at (0.5, 65.6, 0.5) and block center (0.5, 63.5, 3.5) give dir = (0, -2.1,
        // 3). Z dominates and is positive, so NORTH is returned.
        Vec3 dir = Vec3.m_82512_(centerPos).m_82546_(player.m_146892_());
        double ax = Math.abs(dir.f_82479_);
        double ay = Math.abs(dir.f_82480_);
        double az = Math.abs(dir.f_82481_);
        // Ties favour Y, then X over Z.
        if (ay >= ax && ay >= az) return dir.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
        if (ax >= az)             return dir.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
        return dir.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
    }
}
