package com.torrarel.tool;

import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.item.ToolItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lance couch-charge behaviour, server-tick based:
 * every tick a player holding an unbroken lance that is moving fast enough is "armed". While armed, the first
 * living entity within reach that the player closes on fast enough takes attack damage plus a speed-scaled bonus
 * and knockback, and the lance is worn down; a short cooldown follows each hit. A sound when the charge starts
 * and a few particles ahead of the lance mark the charge.
 *
 * While armed and not using an item, a shield in the off-hand guards against damage from the front.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class LanzeChargeHandler {
    private LanzeChargeHandler() {
    }

    private static final double COLLISION_RADIUS_FALLBACK = 1.3;
    /** Relative speed (blocks/tick) required to land a charge hit. */
    private static final double MIN_CLOSING_SPEED_PER_TICK = 0.23;
    /**
     * Example: closing at 0.5 blocks/tick is 10 blocks/s, which gives a bonus of 9.
     */
    private static final float DAMAGE_PER_BLOCK_PER_SEC = 0.9F;
    private static final int HIT_COOLDOWN_TICKS = 10;

    /** Player moving this fast (blocks/tick) is armed. */
    private static final double ARMED_SPEED_PER_TICK = 0.23;

    private static final Map<UUID, Integer> hitCooldown = new HashMap<>();
    /** Player is currently at charge speed — the charge hit and the couched block read this. */
    private static final Map<UUID, Boolean> ARMED = new HashMap<>();
    /** Player -> last tick's position. */
    private static final Map<UUID, Vec3> LAST_POS = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) return;
        Player player = event.player;
        UUID id = player.m_20148_();

        // Velocity from the position change since last tick.
        Vec3 pos = player.m_20182_();
        // Updated every tick, armed or not, so velocity is the actual position change, including
        // movement from mounts or pulls.
        Vec3 prev = LAST_POS.put(id, pos);
        Vec3 vel = prev != null ? pos.m_82546_(prev)
                : Vec3.f_82478_; // first tick has no previous position yet

        ItemStack used = player.m_21205_();
        // 0.23 blocks/tick is 4.6 blocks/s.
        boolean charging = ToolItem.getToolType(used) == ToolType.LANZE && !ToolItem.isBroken(used)
                && vel.m_82553_() >= ARMED_SPEED_PER_TICK;
        // This is read before the overwrite to detect the tick arming starts, which triggers the
        // sound.
        boolean wasCharging = ARMED.getOrDefault(id, false);
        ARMED.put(id, charging);

        // ---- charge cue: sound when the charge starts, particles ahead of the lance ----------------
        if (!charging) return;
        if (!wasCharging) {
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12517_, SoundSource.PLAYERS, 0.4F, 0.8F);
        }
        // Particles appear every third tick, 1.3 blocks ahead along the look direction and 0.35
        // below eye height.
        if (player.f_19797_ % 3 == 0 && player.m_9236_() instanceof ServerLevel sl) {
            Vec3 eye = player.m_146892_();
            Vec3 tip = eye.m_82549_(player.m_20154_().m_82490_(1.3)).m_82492_(0.0, 0.35, 0.0);
            sl.m_8767_(ParticleTypes.f_123797_, tip.f_82479_, tip.f_82480_, tip.f_82481_, 2, 0.05, 0.05, 0.05, 0.01);
        }

        // ---- charge hit: the first entity closing fast enough takes the hit -----------------------
        int cd = hitCooldown.getOrDefault(id, 0);
        // The cooldown only counts down on armed ticks, because unarmed ticks return earlier.
        // Slowing down pauses it.
        if (cd > 0) {
            hitCooldown.put(id, cd - 1);
            return;
        }

        double reach = player.m_21133_(ForgeMod.ENTITY_REACH.get());
        // A non-positive reach falls back to 1.3 blocks around the bounding box.
        if (reach <= 0) reach = COLLISION_RADIUS_FALLBACK;
        AABB area = player.m_20191_().m_82400_(reach);
        // Excludes the player, dead entities and the vehicle the player rides.
        List<LivingEntity> candidates = player.m_9236_()
                .m_6443_(LivingEntity.class, area, e -> e != player && e.m_6084_() && e != player.m_20202_());

        // Only the first qualifying entity in list order is hit, at most one per tick.
        for (LivingEntity target : candidates) {
            double closing = closingSpeed(vel, player, target);
            if (closing < MIN_CLOSING_SPEED_PER_TICK) continue;

            // Damage = player's attack damage + a bonus based on how fast the player closes on the target.
            float baseDamage = (float) player.m_21133_(Attributes.f_22281_);
            // Example: closing at 0.4 gives 0.4 * 20 * 0.9 = 7.2 bonus on top of attack damage.
            float speedBonus = (float) (closing * 20.0 * DAMAGE_PER_BLOCK_PER_SEC);
            DamageSource source = player.m_9236_().m_269111_().m_269075_(player);
            target.m_6469_(source, baseDamage + speedBonus);
            // Knocked away from the rider.
            target.m_147240_(0.6, player.m_20185_() - target.m_20185_(), player.m_20189_() - target.m_20189_());

            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12316_, SoundSource.PLAYERS, 1.0F, 0.9F);
            // Each landed hit costs the lance 2 durability and starts the 10-tick cooldown.
            ToolItem.damage(used, 2, player);
            hitCooldown.put(id, HIT_COOLDOWN_TICKS);
            return;
        }
    }

    /** Closing speed of the player on the target along the line between them. */
    private static double closingSpeed(Vec3 playerVel, LivingEntity player, LivingEntity target) {
        Vec3 toTarget = target.m_20182_().m_82546_(player.m_20182_());
        // A squared length under 1.0E-4, about 0.01 blocks apart, gives no usable direction.
        if (toTarget.m_82556_() < 1.0E-4) return 0.0;
        toTarget = toTarget.m_82541_();
        double playerAlong = playerVel.m_82526_(toTarget);
        double targetAlong = target.m_20184_().m_82526_(toTarget);
        // Positive means the gap is shrinking. The target moving away lowers it.
        return playerAlong - targetAlong;
    }

    /** Whether this player is currently at charge speed. */
    public static boolean isArmed(UUID playerId) {
        return ARMED.getOrDefault(playerId, false);
    }

    /** A teleport, respawn or dimension change restarts velocity tracking instead of counting as movement. */
    @SubscribeEvent
    public static void onTeleport(EntityTeleportEvent event) {
        if (event.getEntity() instanceof Player player) LAST_POS.remove(player.m_20148_());
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        LAST_POS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        LAST_POS.remove(event.getEntity().m_20148_());
    }

    // ==================================================================================================
    // Couched block — an off-hand shield guards against damage from the front while the player is armed.
    // ==================================================================================================

    /** The off-hand shield while armed and not using an item, otherwise an empty stack. */
    private static ItemStack couchShield(Player player) {
        // While an item is in use, the couched block does not apply.
        if (!isArmed(player.m_20148_()) || player.m_6117_()) return ItemStack.f_41583_;
        ItemStack off = player.m_21206_();
        // Any off-hand item that can perform the shield-block action counts.
        return (off.canPerformAction(ToolActions.SHIELD_BLOCK))
                ? off : ItemStack.f_41583_;
    }

    private static boolean fromFront(Player player, DamageSource source) {
        // Damage in this tag never counts as frontal.
        if (source.m_269533_(DamageTypeTags.f_276146_)) return false;
        Vec3 from = source.m_7270_();
        // Damage without a source position is never blocked.
        if (from == null) return false;
        Vec3 body = player.m_20252_(1.0F);
        Vec3 toSrc = from.m_82505_(player.m_20182_()).m_82541_();
        // Flattened to the horizontal plane. A negative dot product with the body direction counts
        // as frontal.
        toSrc = new Vec3(toSrc.f_82479_, 0, toSrc.f_82481_);
        return toSrc.m_82526_(body) < 0.0;
    }

    private static float shieldRatio(ItemStack shield) {
        // Non-Torrarel shields count as ratio 1.0, so they always take the full-cancel path.
        return shield.m_41720_() instanceof TorrarelShieldItem es
                ? es.getShieldType().getBlockRatio() : 1.0F;
    }

    /** Wears the shield down, plays the block sound and knocks the direct attacker back. */
    private static void shieldHit(Player player, ItemStack shield, DamageSource source, float amount) {
        // Hits under 3 do not wear the shield. Example: 4.6 costs 1 + 4 = 5 durability.
        if (amount >= 3.0F) {
            shield.m_41622_(1 + (int) Math.floor(amount), player,
                    p -> p.m_21190_(InteractionHand.OFF_HAND));
        }
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12346_, SoundSource.PLAYERS, 1.0F, 0.8F + player.m_9236_().f_46441_.m_188501_() * 0.4F);
        // Only a direct living attacker is knocked back; a projectile source gets no knockback.
        if (source.m_7640_() instanceof LivingEntity attacker) {
            attacker.m_147240_(0.5, player.m_20185_() - attacker.m_20185_(), player.m_20189_() - attacker.m_20189_());
        }
    }

    /** Shields with a full block ratio cancel the attack entirely. */
    @SubscribeEvent
    public static void onCouchedAttack(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        ItemStack shield = couchShield(player);
        // Split by ratio: a full ratio is handled here, a partial one in onCouchedHurt. Each
        // shield uses only one path.
        if (shield.m_41619_() || shieldRatio(shield) < 1.0F || !fromFront(player, event.getSource())) return;
        // The whole attack is cancelled, and the shield still wears by the full amount.
        event.setCanceled(true);
        shieldHit(player, shield, event.getSource(), event.getAmount());
    }

    /** Shields with a partial block ratio reduce the damage by that ratio. */
    @SubscribeEvent
    public static void onCouchedHurt(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof Player player) || player.m_9236_().f_46443_) return;
        ItemStack shield = couchShield(player);
        if (shield.m_41619_() || shieldRatio(shield) >= 1.0F || !fromFront(player, event.getSource())) return;
        float ratio = shieldRatio(shield);
        // Wear uses the blocked part. Example: 10 damage at ratio 0.6 costs 1 + 6 = 7 durability,
        // and the player takes 4.
        shieldHit(player, shield, event.getSource(), event.getAmount() * ratio);
        event.setAmount(event.getAmount() * (1.0F - ratio));
    }
}
