/*
 * Replaces the melee attack when both hands hold daggers: the attack event is cancelled and the
 * server deals its own hit from one hand, alternating hands between attacks. A per-player pair of
 * counters (index 0 main hand, 1 off hand) counts ticks since each hand last attacked, capped at
 * MAX_CHARGE_TICKS by the player tick handler. The striking hand's counter sets a charge strength
 * that scales damage and picks knockback and sound. Reflection clears the target's hit immunity
 * before each hit and restarts the swing animation, and onAirSwing applies the same hand
 * alternation to swings that hit nothing.
 */
package com.torrarel.tool;

import com.torrarel.item.ToolItem;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

/**
 * Alternating dual attack for daggers held in both hands.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class DaggerCombatHandler {

    private static final boolean DEBUG = false;

    private DaggerCombatHandler() {}

    /**
     * Per player, ticks since each hand attacked: [0] main hand, [1] off hand. Every creation site
     * starts both at MAX_CHARGE_TICKS, so a player with no entry counts as fully charged.
     */
    private static final Map<UUID, int[]> HAND_TICKS_SINCE_ATTACK = new HashMap<>();
    /**
     * Per player, whether the next attack of an ongoing sequence uses the off hand; pickHand flips
     * it on every attack.
     */
    private static final Map<UUID, Boolean> NEXT_ATTACK_IS_OFFHAND = new HashMap<>();
    /**
     * Cap for both counters; both reaching it is also the pause after which pickHand restarts with
     * the main hand.
     */
    private static final int MAX_CHARGE_TICKS = 40;

    // Vanilla Entity#invulnerableTime, obfuscated as f_19802_, looked up via
    // reflection.
    private static final Field INVULNERABLE_TIME_FIELD = resolveInvulnerableTimeField();

    /**
     * A failed lookup yields null, which turns clearHitImmunity into a no-op instead of failing
     * class initialization.
     */
    private static Field resolveInvulnerableTimeField() {
        try {
            return ObfuscationReflectionHelper.findField(Entity.class, "f_19802_");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Clear the hit-immunity that follows every melee hit by resetting
     * Entity#invulnerableTime, so the next hit is treated as a fresh hit.
     */
    private static void clearHitImmunity(LivingEntity target) {
        if (INVULNERABLE_TIME_FIELD == null) return;
        try {
            INVULNERABLE_TIME_FIELD.setInt(target, 0);
        } catch (IllegalAccessException e) {
        }
    }

    // LivingEntity swing-time field, obfuscated as f_20913_, looked up via
    // reflection like invulnerableTime above.
    private static final Field SWING_TIME_FIELD = resolveSwingTimeField();

    private static Field resolveSwingTimeField() {
        try {
            return ObfuscationReflectionHelper.findField(LivingEntity.class, "f_20913_");
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Force a fresh hand swing by resetting the swing time to -1 before
     * calling LivingEntity#swing, so the animation restarts even while a
     * previous swing is still in progress.
     */
    private static void forceSwing(Player player, InteractionHand hand) {
        // Without the field the swing call below still runs; only the reset to -1 is skipped.
        if (SWING_TIME_FIELD != null) {
            try { SWING_TIME_FIELD.setInt(player, -1); } catch (IllegalAccessException ignored) {}
        }
        player.m_21011_(hand, true);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Counters advance only here, once per player tick on the server side.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        int[] ticks = HAND_TICKS_SINCE_ATTACK.computeIfAbsent(
                event.player.m_20148_(), id -> new int[] {MAX_CHARGE_TICKS, MAX_CHARGE_TICKS});
        // Saturating increment: a hand idle for 40 ticks or more stays at 40.
        if (ticks[0] < MAX_CHARGE_TICKS) ticks[0]++;
        if (ticks[1] < MAX_CHARGE_TICKS) ticks[1]++;
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        ItemStack mainStack = player.m_21205_();
        ItemStack offStack = player.m_21206_();
        // Anything but two daggers leaves the event untouched for normal handling.
        if (!isDagger(mainStack) || !isDagger(offStack)) return;

        // Cancelled on both sides so the normal attack does not proceed; the replacement hit below
        // runs only for a ServerPlayer.
        event.setCanceled(true);
        if (player instanceof ServerPlayer && !player.m_9236_().f_46443_) {
            UUID id = player.m_20148_();
            int[] ticks = HAND_TICKS_SINCE_ATTACK.computeIfAbsent(id, k -> new int[] {MAX_CHARGE_TICKS, MAX_CHARGE_TICKS});
            
            boolean useOffhand = pickHand(id, ticks);
            ItemStack activeStack = useOffhand ? offStack : mainStack;
            int handIndex = useOffhand ? 1 : 0;

            // Speed is 4.0 plus the stack's summed modifiers for this attribute, and the ideal
            // delay is 20 / speed ticks. Example: a modifier sum of -2.0 gives speed 2.0 and a
            // 10-tick delay, so a hand idle for 5 ticks hits at strength 0.5; a speed of zero or
            // less uses a 40-tick delay.
            float attackSpeedAttribute = 4.0F + (float) getModifierAmount(activeStack, Attributes.f_22283_);
            float idealDelayTicks = attackSpeedAttribute <= 0 ? 40.0F : 20.0F / attackSpeedAttribute;
            float strength = Mth.m_14036_(ticks[handIndex] / idealDelayTicks, 0.0F, 1.0F);
            // Reset after strength is read, so this hand charges again from zero while the other
            // hand keeps its own count.
            ticks[handIndex] = 0;

            float baseDamage = 1.0F + (float) getModifierAmount(activeStack, Attributes.f_22281_);
            // Damage runs from 20% at zero charge to 100% at full charge, quadratic in strength:
            // strength 0.5 gives 0.2 + 0.25 * 0.8 = 0.4, so a base of 5.0 deals 2.0.
            float damage = baseDamage * (0.2F + strength * strength * 0.8F);

            Entity target = event.getTarget();

            // Lift the hit immunity so the alternating hits are not swallowed
            // by the immunity of the previous hit.
            if (target instanceof LivingEntity preHitTarget) {
                clearHitImmunity(preHitTarget);
            }

            DamageSource source = player.m_9236_().m_269111_().m_269075_(player);
            boolean hit = target.m_6469_(source, damage);
            // A rejected hit ends here: no knockback, item callback, sound or swing follow.
            if (!hit) return;

            if (target instanceof LivingEntity livingTarget) {
                // Above 0.9 strength the hit counts as charged: a 0.4 push in the direction given
                // by the sine and cosine of the player's yaw, and the other sound choice below.
                if (strength > 0.9F) {
                    livingTarget.m_147240_(0.4D,
                            Mth.m_14031_(player.m_146908_() * ((float) Math.PI / 180F)),
                            -Mth.m_14089_(player.m_146908_() * ((float) Math.PI / 180F)));
                }
                // Passes the stack of the hand that struck, so an off-hand hit calls the off-hand
                // dagger's item.
                activeStack.m_41720_().m_7579_(activeStack, livingTarget, player);
            }

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    strength > 0.9F ? SoundEvents.f_12316_ : SoundEvents.f_12318_,
                    player.m_5720_(), 1.0F, 1.0F);
            forceSwing(player, useOffhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        }
    }

    /**
     * Starts every sequence with the main hand once both counters are at the cap; otherwise it
     * follows the stored alternation, and it always stores the opposite of its choice. Example:
     * main, off, main, then a full pause, and the next attack is main again even though off was
     * due.
     */
    private static boolean pickHand(UUID id, int[] ticks) {
        boolean freshSequence = ticks[0] >= MAX_CHARGE_TICKS && ticks[1] >= MAX_CHARGE_TICKS;
        boolean useOffhand = freshSequence
                ? false
                : NEXT_ATTACK_IS_OFFHAND.getOrDefault(id, false);
        NEXT_ATTACK_IS_OFFHAND.put(id, !useOffhand);
        return useOffhand;
    }

    // A swing that hit no entity: with two daggers the hands still alternate
    // and the chosen hand's charge resets; otherwise a plain main-hand swing.
    public static void onAirSwing(ServerPlayer player) {
        if (isDagger(player.m_21205_()) && isDagger(player.m_21206_())) {
            UUID id = player.m_20148_();
            int[] ticks = HAND_TICKS_SINCE_ATTACK.computeIfAbsent(
                    id, k -> new int[] {MAX_CHARGE_TICKS, MAX_CHARGE_TICKS});
            boolean useOffhand = pickHand(id, ticks);
            // Keep the air-attack bookkeeping identical to the normal path: the
            // chosen hand has attacked, so its charge starts over.
            ticks[useOffhand ? 1 : 0] = 0;
            forceSwing(player, useOffhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        } else {
            // Without two daggers no counters or alternation state are touched.
            player.m_21011_(InteractionHand.MAIN_HAND, true);
        }
    }

    /**
     * Reads the MAINHAND modifiers even for the off-hand stack; no modifiers sum to 0, leaving the
     * callers' base 4.0 speed and 1.0 damage.
     */
    private static double getModifierAmount(ItemStack stack, Attribute attribute) {
        return stack.m_41720_().getAttributeModifiers(EquipmentSlot.MAINHAND, stack).get(attribute).stream()
                .mapToDouble(AttributeModifier::m_22218_).sum();
    }

    private static boolean isDagger(ItemStack stack) {
        return stack.m_41720_() instanceof ToolItem && ToolItem.getToolType(stack) == ToolType.DAGGER;
    }
}
