/*
 * Manages two spell states stored in the player's persistent data: an arcane bubble, which holds
 * an absorb pool and an expiry tick, and a fall grace, which holds the tick it started. While the
 * bubble holds, onSpellAttack cancels hits it can fully cover, onSpellHurt takes what it can from
 * bigger hits, and knockback is cancelled. The player tick handler removes an expired bubble and
 * ends the fall grace. BubbleSyncPacket reports the ticks left to the player and everyone tracking
 * them, including anyone who starts tracking later.
 */
package com.torrarel.spell;

import com.torrarel.network.BubbleSyncPacket;
import com.torrarel.network.ModNetwork;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The spell layer of the combat events: the arcane bubble that soaks hits and
 * blocks knockback, and the fall grace set by protectFall.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class SpellEvents {
    static final String TAG_NO_FALL = "TorrarelNoFall";
    static final String TAG_BUBBLE = "TorrarelBubble";
    static final String TAG_BUBBLE_UNTIL = "TorrarelBubbleUntil";
    /**
     * Bubble lifetime in ticks, set by startBubble.
     */
    static final int BUBBLE_TICKS = 200;

    private SpellEvents() {
    }

    /** Fall immunity until the player lands again (after at least ten ticks, at most 400). */
    static void protectFall(ServerPlayer player) {
        player.f_19789_ = 0.0F;
        player.getPersistentData().m_128356_(TAG_NO_FALL, player.m_9236_().m_46467_());
    }

    /**
     * Replaces any bubble already there, so a recast resets both the pool and the timer instead of
     * adding to them.
     */
    static void startBubble(ServerPlayer player, float amount) {
        CompoundTag data = player.getPersistentData();
        data.m_128350_(TAG_BUBBLE, amount);
        data.m_128356_(TAG_BUBBLE_UNTIL, player.m_9236_().m_46467_() + BUBBLE_TICKS);
        sync(player, BUBBLE_TICKS);
    }

    private static void popBubble(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        data.m_128473_(TAG_BUBBLE);
        data.m_128473_(TAG_BUBBLE_UNTIL);
        ServerLevel level = player.m_284548_();
        level.m_8767_(ParticleTypes.f_123772_, player.m_20185_(), player.m_20186_() + 1.0,
                player.m_20189_(), 30, 0.6, 0.8, 0.6, 0.05);
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11983_, SoundSource.PLAYERS, 0.8F, 1.6F);
        // Zero ticks tells clients the bubble is gone.
        sync(player, 0);
    }

    private static void sync(ServerPlayer player, int ticks) {
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new BubbleSyncPacket(player.m_19879_(), ticks, false));
    }

    private static void bubbleHit(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // Kept at least 1 so a hit is never sent as 0, which clients would read as the bubble
        // being popped.
        int ticks = (int) Math.max(1, data.m_128454_(TAG_BUBBLE_UNTIL) - player.m_9236_().m_46467_());
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new BubbleSyncPacket(player.m_19879_(), ticks, true));
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(),
                player.m_20189_(), SoundEvents.f_144245_, SoundSource.PLAYERS, 1.0F, 1.8F);
    }

    /**
     * The bubble eats a hit entirely if it has enough left; a bigger hit
     * passes through here and is partly absorbed on hurt.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSpellAttack(LivingAttackEvent event) {
        // Damage with the tag checked here bypasses both the bubble and the fall grace.
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        // While the fall grace is set, damage with the tag it covers is cancelled before the
        // bubble is checked.
        if (data.m_128441_(TAG_NO_FALL) && event.getSource().m_269533_(DamageTypeTags.f_268549_)) {
            event.setCanceled(true);
            return;
        }
        // In the frames after a hit the game ignores a hit or lets only its excess reach hurt, so
        // the bubble leaves it to the game and to onSpellHurt.
        if (!data.m_128441_(TAG_BUBBLE) || player.m_6673_(event.getSource()) || player.f_19802_ > 10) {
            return;
        }
        float left = data.m_128457_(TAG_BUBBLE);
        // Example: with 6 left, a hit of 4 is cancelled and leaves 2; a hit of 8 passes on to
        // onSpellHurt, which takes all 6 and lets 2 through.
        if (event.getAmount() > left) {
            return;
        }
        event.setCanceled(true);
        left -= event.getAmount();
        // The 0.01 margin treats tiny float leftovers as an empty bubble.
        if (left <= 0.01F) {
            popBubble(player);
        } else {
            data.m_128350_(TAG_BUBBLE, left);
            bubbleHit(player);
        }
    }

    @SubscribeEvent
    public static void onSpellKnockback(LivingKnockBackEvent event) {
        // Knockback is blocked whenever the pool tag exists, however little is left.
        if (event.getEntity() instanceof ServerPlayer player
                && player.getPersistentData().m_128441_(TAG_BUBBLE)) {
            event.setCanceled(true);
        }
    }

    /** The bubble absorbs what it can of a hit that got through. */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSpellHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)
                || event.getSource().m_269533_(DamageTypeTags.f_268738_)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        if (data.m_128441_(TAG_NO_FALL) && event.getSource().m_269533_(DamageTypeTags.f_268549_)) {
            event.setCanceled(true);
            return;
        }
        if (!data.m_128441_(TAG_BUBBLE)) {
            return;
        }
        float left = data.m_128457_(TAG_BUBBLE);
        // Takes the smaller of the pool and the hit, so the damage never goes below zero and the
        // pool never goes negative.
        float absorbed = Math.min(left, event.getAmount());
        event.setAmount(event.getAmount() - absorbed);
        left -= absorbed;
        if (left <= 0.01F) {
            popBubble(player);
        } else {
            data.m_128350_(TAG_BUBBLE, left);
        }
    }

    @SubscribeEvent
    public static void onSpellFall(LivingFallEvent event) {
        // Applies to any Player on either side, but the tag is only set through protectFall on the
        // server.
        if (event.getEntity() instanceof Player player
                && player.getPersistentData().m_128441_(TAG_NO_FALL)) {
            event.setDamageMultiplier(0.0F);
            event.setDistance(0.0F);
        }
    }

    @SubscribeEvent
    public static void onSpellPlayerTick(
            net.minecraftforge.event.TickEvent.PlayerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END
                || event.side != net.minecraftforge.fml.LogicalSide.SERVER
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // Expiry is checked against the stored tick, so a bubble that runs out without being hit
        // still pops and syncs 0.
        if (data.m_128441_(TAG_BUBBLE_UNTIL) && now >= data.m_128454_(TAG_BUBBLE_UNTIL)) {
            popBubble(player);
        }
        if (data.m_128441_(TAG_NO_FALL)) {
            // Example: started at tick 100; while airborne the fall distance stays 0; landing at
            // tick 105 keeps the grace, landing at tick 112 ends it, and by tick 501 it ends even
            // if the player never lands.
            long since = now - data.m_128454_(TAG_NO_FALL);
            if (!player.m_20096_()) {
                player.f_19789_ = 0.0F;
            } else if (since > 10) {
                // Landed back on solid ground - grace over.
                data.m_128473_(TAG_NO_FALL);
            }
            if (since > 400) {
                data.m_128473_(TAG_NO_FALL);
            }
        }
    }

    @SubscribeEvent
    public static void onSpellStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getTarget() instanceof ServerPlayer target)
                || !(event.getEntity() instanceof ServerPlayer watcher)) {
            return;
        }
        CompoundTag data = target.getPersistentData();
        if (data.m_128441_(TAG_BUBBLE_UNTIL)) {
            // Clamped at 0 so an expiry that has just passed is not sent as a negative count.
            int ticks = (int) Math.max(0,
                    data.m_128454_(TAG_BUBBLE_UNTIL) - target.m_9236_().m_46467_());
            ModNetwork.sendToPlayer(watcher, new BubbleSyncPacket(target.m_19879_(), ticks, false));
        }
    }
}
