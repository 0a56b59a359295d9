package com.torrarel.tool;

import com.torrarel.entity.KusarigamaHookEntity;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Kusarigama hook launch and the pulls that follow a hit.
 *
 * A hooked entity is dragged toward the player; a hooked block pulls the player toward a stand point on it.
 * Both pulls are driven on the server by a {@link TickEvent.PlayerTickEvent} subscription through
 * {@code setDeltaMovement} and {@code hurtMarked}, and end on arrival or after a fixed number of ticks.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class KusarigamaHookHandler {
    private KusarigamaHookHandler() {
    }

    /** player UUID -> last server tick a hook was launched (cooldown tracking). */
    private static final Map<UUID, Long> LAST_HOOK_TICK = new ConcurrentHashMap<>();

    /**
     * Counted from the launch tick, not from when the hook resolves.
     */
    private static final int COOLDOWN_TICKS = 30;
    /** Sentinel for the first launch: "never launched" counts as long ago without overflowing the difference. */
    private static final long NEVER_TICK = Long.MIN_VALUE / 2;

    /** Blocks/tick of pull toward the target. */
    private static final double PULL_MAX_SPEED = 1.1;

    /** Close enough to the target to hand back to vanilla physics. */
    private static final double ARRIVAL_DISTANCE = 1.2;
    /**
     * Tighter than ARRIVAL_DISTANCE because the player must end on the stand point, which sits
     * 0.05 above the surface.
     */
    private static final double BLOCK_ARRIVAL_DISTANCE = 0.6;

    /** Fixed pull window. */
    private static final int PULL_TIMEOUT_TICKS = 60;

    /** Extra upward speed while the stand point is above the player. */
    private static final double CLIMB_VERTICAL_SPEED = 0.22;

    /** Upward velocity set on arrival at a block to nudge the player over the ledge edge. */
    private static final double MANTLE_POP_SPEED = 0.8;

    /** Player UUID -> entity UUID pulled toward the player. */
    private static final Map<UUID, UUID> PULL_ENTITY = new ConcurrentHashMap<>();
    /** Player UUID -> block point pulled toward (self-pull). */
    private static final Map<UUID, Vec3> PULL_POINT = new ConcurrentHashMap<>();
    /** Player UUID -> remaining pull ticks (hard step budget). */
    private static final Map<UUID, Integer> PULL_TICKS = new ConcurrentHashMap<>();
    /** Players whose hook entity is currently in flight. */
    private static final Set<UUID> IN_FLIGHT = ConcurrentHashMap.newKeySet();

    private static double entityHookRange(ItemStack stack) {
        return 12.0;
    }

    private static double blockHookRange(ItemStack stack) {
        return 24.0;
    }

    // ---- hook launch --------------------------------------------------------------------------

    public static InteractionResultHolder<ItemStack> tryHook(Level level, Player player, ItemStack stack) {
        long now = level.m_46467_();
        long last = LAST_HOOK_TICK.getOrDefault(player.m_20148_(), NEVER_TICK);
        // IN_FLIGHT is removed only by clearInFlight. If the hook never calls it, this player can
        // never launch again.
        if (now - last < COOLDOWN_TICKS || isPulling(player.m_20148_()) || IN_FLIGHT.contains(player.m_20148_())) {
            return InteractionResultHolder.m_19100_(stack);
        }
        // Cooldown, flight state and the hook entity are only created on the server.
        if (!level.f_46443_) {
            LAST_HOOK_TICK.put(player.m_20148_(), now);
            KusarigamaHookEntity hook = new KusarigamaHookEntity(level, player, entityHookRange(stack),
                    blockHookRange(stack));
            level.m_7967_(hook);
            IN_FLIGHT.add(player.m_20148_());
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11746_, SoundSource.PLAYERS, 0.6F, 1.4F);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Pulls the enemy at {@link #PULL_MAX_SPEED} straight to the player and lets vanilla physics finish. */
    public static void startEntityPull(Player player, LivingEntity target) {
        // An existing PULL_POINT is left in place. The entity pull runs first each tick and
        // returns, so the self pull waits, and both share one tick budget.
        PULL_ENTITY.put(player.m_20148_(), target.m_20148_());
        PULL_TICKS.put(player.m_20148_(), PULL_TIMEOUT_TICKS);
    }

    /** Pulls the player toward the given point; driven by {@code onPlayerTick}. */
    public static void startBlockPull(Player player, Vec3 standPoint) {
        // If an entity pull is also registered, it takes precedence every tick until it ends.
        PULL_POINT.put(player.m_20148_(), standPoint);
        PULL_TICKS.put(player.m_20148_(), PULL_TIMEOUT_TICKS);
    }

    /** Cancels a pull without waiting for the endpoint. */
    public static void cancelPull(UUID playerId) {
        clearPull(playerId);
    }

    /**
     * The first spot up to four blocks above the hit block with two clear blocks, centred on the block column, so
     * the player arrives standing on the block instead of inside it. Falls back to the exact hit point.
     */
    public static Vec3 standPoint(Level level, BlockHitResult hit) {
        if (hit.m_82434_() == Direction.DOWN) return hit.m_82450_(); // undersides are never walkable
        BlockPos column = hit.m_82425_();
        // Both feet and head blocks must have empty shapes. Example: a full block at y=64 with air
        // at 65 and 66 gives y = 64 + 1.0 + 0.05 = 65.05.
        for (int dy = 1; dy <= 4; dy++) {
            BlockPos feet = column.m_6630_(dy);
            if (level.m_8055_(feet).m_60812_(level, feet).m_83281_()
                    && level.m_8055_(feet.m_7494_()).m_60812_(level, feet.m_7494_()).m_83281_()) {
                BlockPos ground = feet.m_7495_();
                VoxelShape shape = level.m_8055_(ground).m_60812_(level, ground);
                double surface = ground.m_123342_() + (shape.m_83281_() ? 0.0 : shape.m_83297_(Direction.Axis.Y));
                // X and Z come from the block column, not the hit point, so the player lands
                // centred.
                return new Vec3(column.m_123341_() + 0.5, surface + 0.05, column.m_123343_() + 0.5);
            }
        }
        // If no clear spot exists within four blocks, the raw hit point is used, which lies on the
        // block face.
        return hit.m_82450_();
    }

    public static boolean isPulling(UUID id) {
        // Only the target maps are checked; a leftover PULL_TICKS entry alone does not count as
        // pulling.
        return PULL_ENTITY.containsKey(id) || PULL_POINT.containsKey(id);
    }

    // ---- server tick --------------------------------------------------------------------------

    /** Marks a hook as resolved so a new one can be launched. */
    public static void clearInFlight(UUID playerId) {
        IN_FLIGHT.remove(playerId);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Player player = event.player;
        UUID id = player.m_20148_();

        // ---- entity drag: toward the player, with vanilla physics beyond arrival --------------------
        UUID targetId = PULL_ENTITY.get(id);
        if (targetId != null) {
            // The cast holds because client levels returned above.
            Entity e = ((ServerLevel) player.m_9236_()).m_8791_(targetId);
            // Ends when the target is not found, is not living, is dead, or the budget is spent.
            // The return also skips any self pull this tick.
            if (!(e instanceof LivingEntity target) || !target.m_6084_() || pullExpired(id)) {
                clearPull(id);
                return;
            }
            Vec3 toPlayer = player.m_20182_().m_82546_(target.m_20182_());
            double dist = toPlayer.m_82553_();
            if (dist <= ARRIVAL_DISTANCE) {
                target.m_20256_(Vec3.f_82478_);
                // Set after every velocity change so the new motion is sent to the client.
                target.f_19864_ = true;
                clearPull(id);
                return;
            }
            Vec3 v = toPlayer.m_82541_().m_82490_(PULL_MAX_SPEED);
            // The extra 0.08 upward equals vanilla gravity per tick for living entities.
            target.m_20334_(v.f_82479_, v.f_82480_ + 0.08, v.f_82481_);
            target.f_19864_ = true;
            // Only moving ticks spend budget: 60 ticks at 1.1 covers up to 66 blocks.
            decrPull(id);
            return;
        }

        // ---- self pull: player steered toward the stand point -------------------------------------
        Vec3 point = PULL_POINT.get(id);
        if (point == null) return;
        if (pullExpired(id)) {
            clearPull(id);
            return;
        }

        Vec3 toPoint = point.m_82546_(player.m_20182_());
        // Compared with the feet height, so a point above the feet adds climb speed.
        boolean aboveTarget = point.f_82480_ > player.m_20186_();
        if (toPoint.m_82553_() <= BLOCK_ARRIVAL_DISTANCE) {
            // Arrived: pop over the ledge and hand back to vanilla.
            player.m_20256_(new Vec3(0.0, MANTLE_POP_SPEED, 0.0));
            player.f_19864_ = true;
            // Fall distance is reset so landing after the pop does no fall damage.
            player.f_19789_ = 0.0F;
            clearPull(id);
            return;
        }
        Vec3 dir = toPoint.m_82541_();
        // Near the end, speed equals the remaining distance: 0.9 blocks away moves 0.9.
        Vec3 v = dir.m_82490_(Math.min(PULL_MAX_SPEED, toPoint.m_82553_())); // never blow past the point
        // Uses 0.22 extra lift to climb toward a higher point, otherwise 0.08 to offset gravity.
        double vy = v.f_82480_ + (aboveTarget ? CLIMB_VERTICAL_SPEED : 0.08);
        player.m_20334_(v.f_82479_, vy, v.f_82481_);
        player.f_19864_ = true;
        player.f_19789_ = 0.0F; // no fall damage while being pulled
        decrPull(id);
    }

    private static boolean pullExpired(UUID id) {
        Integer t = PULL_TICKS.get(id);
        // A missing budget counts as expired.
        return t == null || t <= 0;
    }

    private static void decrPull(UUID id) {
        // If the key is missing, merge inserts -1, which pullExpired treats as expired.
        PULL_TICKS.merge(id, -1, Integer::sum);
    }

    private static void clearPull(UUID id) {
        // Ends both pull kinds and the budget together. Cooldown and IN_FLIGHT are left alone.
        PULL_ENTITY.remove(id);
        PULL_POINT.remove(id);
        PULL_TICKS.remove(id);
    }
}
