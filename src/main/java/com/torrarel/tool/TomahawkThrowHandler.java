package com.torrarel.tool;

import com.torrarel.entity.TomahawkEntity;
import com.torrarel.item.ToolItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The tomahawk's throw: spawn a {@link TomahawkEntity} carrying a copy of the held ItemStack,
 * charge durability on the held stack and stamp it as thrown for the cooldown.
 *
 * Combo: each hit reported via {@link #onThrowHit} shortens the next throw's cooldown by one
 * tick per stack, up to {@link #MAX_COMBO}; a miss resets it.
 */
public final class TomahawkThrowHandler {

    private TomahawkThrowHandler() {}

    /** Base cooldown between throws, in ticks; on the server each combo stack takes one tick off. */
    private static final int COOLDOWN_TICKS = 10;

    /** NBT key: game time until which the hand counts as empty after a throw. */
    public static final String TAG_THROWN_UNTIL = "EmberThrownUntil";
    /** Durability cost per throw. */
    public static final int COST_PER_THROW = 3;

    /** True while the stack's thrown-until stamp lies ahead, but no more than one cooldown ahead. */
    public static boolean isHandEmpty(ItemStack stack, long gametime) {
        CompoundTag tag = stack.m_41783_();
        // The upper bound rejects a stamp more than one full cooldown (10 ticks) ahead, so such a
        // stamp never leaves the hand empty.
        return tag != null && tag.m_128454_(TAG_THROWN_UNTIL) > gametime
                && tag.m_128454_(TAG_THROWN_UNTIL) - gametime <= COOLDOWN_TICKS;
    }

    /** Last throw per player (gametime). */
    private static final Map<UUID, Long> LAST_THROW_TICK = new ConcurrentHashMap<>();

    /** Maximum combo stacks. */
    public static final int MAX_COMBO = 5;
    /** Damage bonus per combo stack. */
    public static final float COMBO_DAMAGE_PER_STACK = 0.10F;

    /** After the last hit, the combo survives this long — then it counts as zero again. */
    private static final int COMBO_TIMEOUT_TICKS = 60;

    /** player → [stacks, last-hit gametime]. */
    private static final Map<UUID, long[]> COMBO = new HashMap<>();

    /** Marker value for "player has never thrown": low enough that every gap exceeds the cooldown. */
    private static final long NEVER_THROWN = Long.MIN_VALUE / 2;

    public static int combo(Player player, long gametime) {
        long[] combo = COMBO.get(player.m_20148_());
        // The combo reads as 0 once more than 60 ticks have passed since the last hit, or when
        // game time lies before the recorded hit. Worked: after a hit at 100, the combo still
        // counts at 160 and is gone at 161.
        if (combo == null || gametime - combo[1] > COMBO_TIMEOUT_TICKS || gametime < combo[1]) return 0;
        return (int) combo[0];
    }

    /** Records a hit: the combo grows by one (capped) and the stack count before the hit is returned. */
    public static int onThrowHit(Player player, long gametime) {
        int stacks = combo(player, gametime);
        // Stacks are capped at MAX_COMBO, and each hit restarts the 60-tick timeout.
        COMBO.put(player.m_20148_(), new long[]{Math.min(MAX_COMBO, stacks + 1), gametime});
        // Returns the count before this hit, so the first hit of a chain reports 0.
        return stacks;
    }

    /** A lost tomahawk doesn't remember the combo. */
    public static void onThrowMiss(Player player) {
        COMBO.remove(player.m_20148_());
    }

    public static InteractionResultHolder<ItemStack> tryThrow(Level level, Player player, ItemStack stack) {
        UUID id = player.m_20148_();
        long now = level.m_46467_();
        long last = LAST_THROW_TICK.getOrDefault(id, NEVER_THROWN);
        // The client always uses the full 10 ticks. On the server, 3 stacks give 7, and the cap of
        // 5 stacks keeps the cooldown at 5 or more.
        int cooldown = level.f_46443_ ? COOLDOWN_TICKS : COOLDOWN_TICKS - combo(player, now);
        if (now - last < cooldown) {
            return InteractionResultHolder.m_19100_(stack);
        }

        if (!level.f_46443_) {
            LAST_THROW_TICK.put(id, now);

            // The entity carries a copy of the stack, so its traits fly along; the held stack
            // pays the durability and is stamped with the time until which the hand is empty.
            ItemStack thrown = stack.m_41777_();
            // The copy is taken before this call, so the thrown entity carries the durability from
            // before the throw cost.
            ToolItem.damage(stack, COST_PER_THROW, player);
            // The stamp uses the same possibly reduced cooldown, so a fresh stamp is never more
            // than 10 ticks ahead and passes isHandEmpty's bound.
            stack.m_41784_().m_128356_(TAG_THROWN_UNTIL, now + cooldown);

            TomahawkEntity blade = new TomahawkEntity(level, player, thrown);
            blade.shootFromPlayer(player);
            level.m_7967_(blade);

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
