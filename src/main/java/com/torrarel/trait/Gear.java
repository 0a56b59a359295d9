package com.torrarel.trait;

import com.torrarel.item.ToolItem;
import com.torrarel.network.GearSyncPacket;
import com.torrarel.network.ModNetwork;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Gearing: every block mined or hit landed adds a step, max 10 (+3% attack and mining
 * speed each); the steps reset once 3 s pass without an action. The armor variant gives
 * movement speed instead, built up while the player keeps moving and lost after standing
 * still.
 */
public final class Gear {

    /**
     * Each step adds PER_STEP, so the cap gives 10 * 0.03 = +30%, which matches the text on
     * Trait.GETRIEBE. The constants and that text must be changed together.
     */
    public static final int MAX_STEPS = 10;
    public static final float PER_STEP = 0.03F;
    public static final int RESET_TICKS = 60;
    private static final String TAG_STEPS = "EmberGearSteps";
    private static final String TAG_TIME = "EmberGearTime";
    private static final String TAG_MOVE = "EmberGearMove";
    private static final String TAG_STILL = "EmberGearStill";
    private static final String TAG_LAST_X = "EmberGearX";
    private static final String TAG_LAST_Z = "EmberGearZ";

    private Gear() {
    }

    /**
     * These fixed ids let set() find and replace its own modifier instead of adding another one on
     * every call. The two ids must stay distinct, or the tool bonus and the armor bonus would
     * overwrite each other.
     */
    private static final UUID ATTACK_ID = UUID.fromString("6a1f3c2e-8b4d-4e7a-9c15-3d2b7e8f4a01");
    private static final UUID MOVE_ID = UUID.fromString("6a1f3c2e-8b4d-4e7a-9c15-3d2b7e8f4a02");
    /** Client side synced step count and the game time after which it is gone. */
    private static int clientSteps = 0;
    private static long clientUntil = 0L;

    public static boolean holds(Player player) {
        ItemStack held = player.m_21205_();
        return held.m_41720_() instanceof ToolItem
                && !ToolItem.isBroken(held)
                && Traits.has(held, Trait.GETRIEBE);
    }

    /** Server: one more step - block mined or hit landed. */
    public static void step(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // If the last action was at most RESET_TICKS ago, add one step, capped at MAX_STEPS.
        // Otherwise the chain starts over at 1, not 0, because this call is itself an action.
        int steps = now - data.m_128454_(TAG_TIME) <= RESET_TICKS
                ? Math.min(MAX_STEPS, data.m_128451_(TAG_STEPS) + 1) : 1;
        data.m_128405_(TAG_STEPS, steps);
        data.m_128356_(TAG_TIME, now);
        // Sent before the modifier is applied. The client uses this count for miningBonus until
        // its own 3 s window ends.
        ModNetwork.sendToPlayer(player, new GearSyncPacket(steps));
        applyAttack(player, steps);
    }

    /** Server: current step count - 0 once RESET_TICKS (3 s) pass without action. */
    public static int steps(Player player) {
        CompoundTag data = player.getPersistentData();
        // Same <= window as step(), so a count read exactly RESET_TICKS after the last action
        // still counts.
        return player.m_9236_().m_46467_() - data.m_128454_(TAG_TIME) <= RESET_TICKS
                ? data.m_128451_(TAG_STEPS) : 0;
    }

    /** Server: attack speed from the held tool plus movement speed from the worn pieces. */
    public static void tick(ServerPlayer player, int armorPieces) {
        // Called every tick, this removes the attack modifier (amount 0) as soon as the tool is no
        // longer held, breaks, or lacks the trait.
        applyAttack(player, holds(player) ? steps(player) : 0);
        CompoundTag data = player.getPersistentData();

        // The distance is measured against the position stored on the previous call. The 0.25
        // below is 0.5 squared, so it compares against half a block without a square root.
        double dx = player.m_20185_() - data.m_128459_(TAG_LAST_X);
        double dz = player.m_20189_() - data.m_128459_(TAG_LAST_Z);
        data.m_128347_(TAG_LAST_X, player.m_20185_());
        data.m_128347_(TAG_LAST_Z, player.m_20189_());
        // a step counts when the player moved more than half a block since the last call
        int move = data.m_128451_(TAG_MOVE);
        int still = data.m_128451_(TAG_STILL);
        // With no pieces worn, a call counts as idle even while the player is moving.
        if (armorPieces > 0 && dx * dx + dz * dz > 0.25) {
            move = Math.min(5, move + 1);
            still = 0;
        } else {
            still++;
            // The caller runs once a second, so three idle calls are three seconds, as long as
            // RESET_TICKS.
            if (still >= 3) { // three idle calls in a row lose all steps
                move = 0;
            }
        }
        data.m_128405_(TAG_MOVE, move);
        data.m_128405_(TAG_STILL, still);
        // grows linearly up to +3% per piece at 5 steps
        double bonus = armorPieces > 0 ? 0.03 * armorPieces * move / 5.0 : 0.0;
        set(player.m_21051_(Attributes.f_22279_), MOVE_ID, "Trait Gearing (armor)", bonus);
    }

    /**
     * The amount is applied as MULTIPLY_TOTAL; for example, 7 steps give 7 * 0.03 = 0.21.
     */
    private static void applyAttack(Player player, int steps) {
        set(player.m_21051_(Attributes.f_22283_), ATTACK_ID, "Trait Gearing", steps * PER_STEP);
    }

    /** Replaces the modifier only when its amount changed; an amount of 0 removes it. */
    private static void set(AttributeInstance instance, UUID id, String name, double amount) {
        if (instance == null) {
            return;
        }
        AttributeModifier old = instance.m_22111_(id);
        // An exact comparison is enough here, because the amount comes from the same formula on
        // every call. Unchanged steps then skip the remove and add.
        if (old != null && old.m_22218_() == amount) {
            return;
        }
        if (old != null) {
            // The old modifier is removed first, so at most one modifier with this id is present.
            instance.m_22120_(id);
        }
        if (amount > 0.0) {
            instance.m_22118_(new AttributeModifier(id, name, amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    public static float miningBonus(Player player) {
        if (!holds(player)) {
            return 0.0F;
        }
        // client side: the synced step count, invalid once 3 s pass without action
        if (player.m_9236_().m_5776_()) {
            // The client cannot read the server's persistent data, so it relies only on the values
            // set by syncClient.
            return player.m_9236_().m_46467_() <= clientUntil
                    ? clientSteps * PER_STEP : 0.0F;
        }
        return steps(player) * PER_STEP;
    }

    public static void syncClient(int steps, long clientTime) {
        clientSteps = steps;
        // The window counts from when the client received the sync, so it can end slightly later
        // than on the server.
        clientUntil = clientTime + RESET_TICKS;
    }
}
