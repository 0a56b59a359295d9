package com.torrarel.tool;

import com.torrarel.entity.DreizackEntity;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * One thrown dreizack per player at a time, tracked by UUID, with a rethrow
 * cooldown.
 */
public final class DreizackThrowHandler {

    /// Rethrow cooldown, 2 seconds.
    private static final int COOLDOWN_TICKS = 40;

    private DreizackThrowHandler() {}

    /// UUIDs of players whose dreizack is currently thrown.
    private static final Set<UUID> THROWN_ALREADY = ConcurrentHashMap.newKeySet();

    /// Per player: game time of the last successful throw.
    private static final Map<UUID, Long> LAST_THROW_TICK = new ConcurrentHashMap<>();
    /// Never-thrown sentinel: far below any game time while avoiding long
    /// subtraction overflow.
    private static final long NEVER_THROWN = Long.MIN_VALUE / 2;

    /**
     * Try to throw the dreizack. Returns {@link InteractionResultHolder#fail}
     * while a dreizack is already thrown or the cooldown is running, otherwise
     * a success result; the entity is only spawned on the server side.
     */
    public static InteractionResultHolder<ItemStack> tryThrow(Level level, Player player, ItemStack stack) {
        UUID id = player.m_20148_();

        // The entry stays until clearThrown runs. Without that call, this player cannot throw
        // again.
        if (THROWN_ALREADY.contains(id)) {
            return InteractionResultHolder.m_19100_(stack);
        }

        long now = level.m_46467_();
        long last = LAST_THROW_TICK.getOrDefault(id, NEVER_THROWN);
        // Example: a last throw at 100 and now at 130 gives 30 < 40, so the throw fails; from 140
        // on it passes. With NEVER_THROWN, the difference stays positive without long overflow.
        if (now - last < COOLDOWN_TICKS) {
            return InteractionResultHolder.m_19100_(stack);
        }

        // The cooldown time and the thrown state are written only here, where f_46443_ is false.
        if (!level.f_46443_) {
            LAST_THROW_TICK.put(id, now);

            // A one-item copy is thrown while the main hand is cleared, so the hand stays empty
            // while the copy is in flight.
            ItemStack thrown = stack.m_41777_();
            thrown.m_41764_(1);
            // Remember the selected slot the dreizack was thrown from.
            int originSlot = player.m_150109_().f_35977_;
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);

            DreizackEntity entity = new DreizackEntity(level, player, thrown, originSlot);
            entity.shootFromPlayer(player);
            level.m_7967_(entity);
            THROWN_ALREADY.add(id);

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Marks the player's dreizack as no longer thrown, allowing a new throw.
     */
    public static void clearThrown(UUID playerId) {
        THROWN_ALREADY.remove(playerId);
    }

}
