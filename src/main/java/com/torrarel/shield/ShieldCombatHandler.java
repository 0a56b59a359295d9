package com.torrarel.shield;

import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.ToolItem;
import com.torrarel.tool.ToolType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Combat rules of the Torrarel shields and the Longsword parry.
 * <p>
 * <b>Shield</b> - {@link #onShieldBlock} blocks only the shield type's block
 * ratio of a hit's damage.
 * <p>
 * <b>Buckler and Longsword</b> - {@link #onAttack} cancels a frontal attack
 * within the parry window after raising, wears the item and counters a direct
 * attacker with damage, knockback and a short stun.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class ShieldCombatHandler {

    /** How long after raising an incoming blow still counts as a parry for the buckler and the Longsword. */
    public static final int PARRY_WINDOW_TICKS = 10;

    /** Damage dealt back to the attacker on a parry. */
    private static final float COUNTER_DAMAGE = 2f;
    /**
     * This is the knockback strength of the counter.
     */
    private static final double COUNTER_KNOCKBACK = 1.2d;
    /**
     * 30 ticks is 1.5 seconds at 20 ticks per second.
     */
    private static final int STUN_DURATION_TICKS = 30;

    private ShieldCombatHandler() {
    }

    /**
     * Reduces the damage an Torrarel shield blocks to its type's
     * {@link ShieldType#getBlockRatio()}; the rest reaches the player.
     */
    @SubscribeEvent
    public static void onShieldBlock(ShieldBlockEvent event) {
        // Only Torrarel shields are affected; any other blocking item keeps its full block.
        if (!(event.getEntity().m_21211_().m_41720_() instanceof TorrarelShieldItem shield)) {
            return;
        }
        float ratio = shield.getShieldType().getBlockRatio();
        // A ratio of 1 leaves the block unchanged. With the buckler's 0.6, 10 blocked damage
        // becomes 6.
        if (ratio < 1f) {
            event.setBlockedDamage(event.getOriginalBlockedDamage() * ratio);
        }
    }

    /**
     * Cancels an incoming frontal attack on a player who raised a buckler or a
     * Longsword within the parry window.
     */
    @SubscribeEvent
    public static void onAttack(LivingAttackEvent event) {
        // inCounter ignores the attack event raised by the counter-hit itself. Without it, a
        // parrying attacker could counter the counter, back and forth.
        if (inCounter || !(event.getEntity() instanceof Player player)
                || player.m_9236_().f_46443_ || !player.m_6117_()) {
            return;
        }
        ItemStack stack = player.m_21211_();
        boolean buckler = stack.m_41720_() instanceof TorrarelShieldItem shield
                && shield.getShieldType().canParry()
                && !TorrarelShieldItem.isBroken(stack);

        // A broken Longsword, or one locked after a whiffed swing, can't parry.
        boolean longsword = ToolItem.getToolType(stack) == ToolType.LONGSWORD
                && !ToolItem.isBroken(stack)
                && !isParryLocked(player);

        // && binds tighter than ||, so this reads (!buckler && !longsword) || past the window.
        // With a 10-tick window, a hit at tick 10 still counts and one at tick 11 does not.
        if (!buckler && !longsword || player.m_21252_() > PARRY_WINDOW_TICKS) {
            return;
        }
        DamageSource source = event.getSource();
        if (!comesFromFront(player, source)) {
            return;
        }
        event.setCanceled(true);
        // The mark stays until consumeParried removes it, which onLongswordReleased does.
        PARRIED_THIS_RAISE.add(player.m_20148_());

        // Each parry wears the item by one point. The Longsword wears through ToolItem.damage, and
        // the buckler wears through the stack itself.
        if (longsword) {
            ToolItem.damage(stack, 1, player);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11668_, SoundSource.PLAYERS, 0.45f, 1.9f);
        } else {
            stack.m_41622_(1, player, p -> p.m_21190_(p.m_7655_()));
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12346_, SoundSource.PLAYERS, 1f, 1.6f);
        }

        Entity attacker = source.m_7639_();
        // Counter only a direct strike, not the shooter of a projectile.
        if (attacker instanceof LivingEntity livingAttacker && attacker == source.m_7640_()
                && attacker != player) {
            counter(player, livingAttacker);
        }
    }

    /** Players who parried a hit during the current raise. */
    private static final Set<UUID> PARRIED_THIS_RAISE = new HashSet<>();

    /** True (once) if this player parried a hit during the current raise. */
    public static boolean consumeParried(Player player) {
        return PARRIED_THIS_RAISE.remove(player.m_20148_());
    }

    /** Ticks the Longsword parry stays locked after a swing that parried nothing. */
    public static final int LONGSWORD_WHIFF_LOCK_TICKS = 15;
    /**
     * This maps each player to the game time at which their Longsword parry unlocks.
     */
    private static final Map<UUID, Long> PARRY_LOCKED_UNTIL = new HashMap<>();

    /** A Longsword swing ended: a whiff gets the parry cooldown, a parry clears its mark. */
    public static void onLongswordReleased(Player player) {
        UUID id = player.m_20148_();
        // A parry during this swing consumes its mark and leaves the parry unlocked. For a whiff
        // released at time 1000, the parry is locked until 1015.
        if (!consumeParried(player)) {
            PARRY_LOCKED_UNTIL.put(id, player.m_9236_().m_46467_() + LONGSWORD_WHIFF_LOCK_TICKS);
        }
    }

    /** Whether a Longsword parry is suppressed by {@link #onLongswordReleased}. */
    private static boolean isParryLocked(Player player) {
        Long until = PARRY_LOCKED_UNTIL.get(player.m_20148_());
        if (until == null) {
            return false;
        }
        // Expired entries are removed only when they are checked again. At time 1015 the lock from
        // the 1000 example is cleared, while at 1014 it still holds.
        if (player.m_9236_().m_46467_() >= until) {
            PARRY_LOCKED_UNTIL.remove(player.m_20148_());
            return false;
        }
        return true;
    }

    /** Guards the attack handler against re-entry during the counter-hit. */
    private static boolean inCounter = false;

    private static void counter(Player player, LivingEntity attacker) {
        // The finally block resets the flag even if the damage call throws, so later attacks are
        // not ignored for good.
        inCounter = true;
        try {
            attacker.m_6469_(player.m_9236_().m_269111_().m_269075_(player), COUNTER_DAMAGE);
        } finally {
            inCounter = false;
        }
        // The knockback direction is given as the horizontal offset from the attacker to the
        // player.
        attacker.m_147240_(COUNTER_KNOCKBACK,
                player.m_20185_() - attacker.m_20185_(), player.m_20189_() - attacker.m_20189_());
        attacker.f_19864_ = true; // push it onto the client too
        // Amplifiers are zero-based, so 3 and 1 are levels IV and II. Both last
        // STUN_DURATION_TICKS.
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19597_, STUN_DURATION_TICKS, 3));
        attacker.m_7292_(new MobEffectInstance(MobEffects.f_19613_, STUN_DURATION_TICKS, 1));

        player.m_9236_().m_6263_(null, attacker.m_20185_(), attacker.m_20186_(), attacker.m_20189_(),
                SoundEvents.f_12314_, SoundSource.PLAYERS, 1f, 1f);
        // The particle burst is sent only through a ServerLevel.
        if (player.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123797_,
                    attacker.m_20185_(), attacker.m_20227_(0.6d), attacker.m_20189_(), 12, 0.3d, 0.3d, 0.3d, 0.2d);
        }
    }

    /** A hit counts only if it strikes from the player's front half. */
    private static boolean comesFromFront(Player player, DamageSource source) {
        // Damage that bypasses shields can't be parried.
        if (source.m_269533_(DamageTypeTags.f_276146_)) {
            return false;
        }
        if (source.m_7640_() instanceof AbstractArrow arrow && arrow.m_36796_() > 0) {
            return false;
        }
        Vec3 sourcePos = source.m_7270_();
        if (sourcePos == null) {
            // No position - nothing to face.
            return false;
        }
        Vec3 view = player.m_20252_(1f);
        Vec3 toPlayer = sourcePos.m_82505_(player.m_20182_()).m_82541_();
        // The vertical component is ignored: only the horizontal direction of the attack counts.
        toPlayer = new Vec3(toPlayer.f_82479_, 0, toPlayer.f_82481_);
        // Heading against the view direction means coming from the front; the exact side line doesn't count.
        return toPlayer.m_82526_(view) < 0;
    }
}
