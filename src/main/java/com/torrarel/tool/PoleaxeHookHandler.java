package com.torrarel.tool;

import com.torrarel.registry.ModEffects;
import com.torrarel.trait.Trait;
import com.torrarel.trait.Traits;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The poleaxe's hook: a hit from a fully charged swing sets {@link ModEffects#HOOKED} on the
 * target, pulls it off its mount and keeps it from jumping. Each UNBEUGSAM piece on the target
 * shortens the hold.
 *
 * Hits by non-player attackers always hook; a player's hit hooks only when the swing was at
 * full charge.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class PoleaxeHookHandler {

    private PoleaxeHookHandler() {}

    private static final int HOOK_TICKS = 40;
    private static final float FULL_SWING = 0.9F;
    /** Each UNBEUGSAM piece on the target shortens the hold by this fraction. */
    private static final float RESIST_PER_PIECE = 0.2F;

    /** attacker → whether their latest swing was at full charge. */
    private static final Map<Player, Boolean> FULL_SWINGS = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * Records every player attack, whatever the held item, so tryHook can read the swing behind
     * the hit. The weak keys let an entry go once the Player object is no longer referenced
     * elsewhere.
     */
    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        Player attacker = event.getEntity();
        FULL_SWINGS.put(attacker, attacker.m_36403_(0.5F) >= FULL_SWING);
    }

    /** Set the hook on a struck target. */
    public static void tryHook(LivingEntity target, LivingEntity attacker) {
        // Non-player attackers skip this check. A player with no recorded swing counts as not
        // fully charged.
        if (attacker instanceof Player player && !FULL_SWINGS.getOrDefault(player, false)) return;

        int piecesOnTarget = Traits.defensiveCounts(target).getOrDefault(Trait.UNBEUGSAM, 0);
        // Worked: 1 piece gives round(40 × 0.8) = 32 ticks and 3 give 16. From 5 pieces on, the
        // factor clamps to 0 and no effect is applied.
        int ticks = Math.round(HOOK_TICKS * Math.max(0F, 1F - RESIST_PER_PIECE * piecesOnTarget));
        // This runs before the tick check, so a fully resisted hook still dismounts the target and
        // plays the sound.
        if (target.m_20159_()) target.m_8127_(); // the hook pulls the target off its mount
        if (ticks > 0) target.m_147207_(new MobEffectInstance(ModEffects.HOOKED.get(), ticks, 0), attacker);

        target.m_9236_().m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11744_, SoundSource.PLAYERS, 0.9F, 0.8F);
    }

    /** A hooked target is held: no upward motion from jumping. */
    @SubscribeEvent
    public static void onJump(LivingEvent.LivingJumpEvent event) {
        LivingEntity entity = event.getEntity();
        // Only upward motion is clamped. Falling and horizontal motion pass through, so a hooked
        // entity still drops and moves sideways.
        if (entity.m_21023_(ModEffects.HOOKED.get())) {
            Vec3 motion = entity.m_20184_();
            entity.m_20334_(motion.f_82479_, Math.min(motion.f_82480_, 0.0), motion.f_82481_);
        }
    }
}
