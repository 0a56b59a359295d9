/*
 * Gives arrows shot from bows with certain string variants their on-hit behaviour. mark is called
 * with an arrow and the bow that fired it, and depending on the bow's StringVariant it either
 * writes one of the three tag names with true into the arrow's persistent data or raises its
 * piercing level. onArrowHurt is subscribed to the Forge event bus and reads those tags back off
 * the arrow behind the damage. The three tag checks there are independent, and the lasso pull is
 * queued as a server task for a later tick instead of running inside the event.
 */
package com.torrarel.ranged;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Hit effects of the string variants. */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RangedEvents {

    private RangedEvents() {}

    /** Cobweb: hits slow the target. */
    private static final String TAG_WEB = "TorrarelWebString";
    /** Bloodlust: +25% damage while the shooter has less than half health left. */
    private static final String TAG_BLOODLUST = "TorrarelBloodlustString";
    /** Vines: pulls the hit target toward the shooter. */
    private static final String TAG_LASSO = "TorrarelLassoString";
    /**
     * Horizontal speed given to a pulled target with no knockback resistance; pull multiplies it
     * by one minus that resistance.
     */
    private static final double LASSO_PULL = 0.9;
    /**
     * Upward speed for the same pull, scaled by the same factor: with a resistance of 0.5 the
     * target gets 0.45 horizontally and 0.15 upward.
     */
    private static final double LASSO_LIFT = 0.3;
    /**
     * Applied as a factor of one plus this value, so an 8-damage hit becomes 10.
     */
    public static final float BLOODLUST_BONUS = 0.25f;

    /**
     * Only one branch can match, and FADEN, KETTE, MEMBRAN and SCHLEIM leave the arrow untouched
     * here. Math.min keeps the piercing value at 127 or below so the byte cast cannot wrap to a
     * negative number.
     */
    public static void mark(AbstractArrow arrow, ItemStack bow) {
        StringVariant v = StringVariant.of(bow);
        if (v == StringVariant.NETZ) {
            arrow.getPersistentData().m_128379_(TAG_WEB, true);
        } else if (v == StringVariant.RANKE) {
            // One extra piercing level — the arrow passes through an additional target.
            arrow.m_36767_((byte) Math.min(127, arrow.m_36796_() + 1));
        } else if (v == StringVariant.TRAENEN) {
            arrow.getPersistentData().m_128379_(TAG_BLOODLUST, true);
        } else if (v == StringVariant.LIANE) {
            arrow.getPersistentData().m_128379_(TAG_LASSO, true);
        }
    }

    @SubscribeEvent
    public static void onArrowHurt(LivingHurtEvent event) {
        // Matches only when m_7640_ of the damage source is an arrow carrying TAG_WEB, and only
        // when the hit entity's level flag f_46443_ is false. The effect lasts 60 ticks at
        // amplifier 2.
        if (event.getSource().m_7640_() instanceof AbstractArrow arrow
                && arrow.getPersistentData().m_128471_(TAG_WEB)
                && !event.getEntity().m_9236_().f_46443_) {
            event.getEntity().m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 2));
        }
        // Weeping Vines: +25% damage while the shooter is below half health.
        if (event.getSource().m_7640_() instanceof AbstractArrow arrow
                && arrow.getPersistentData().m_128471_(TAG_BLOODLUST)
                && arrow.m_19749_() instanceof LivingEntity owner) {
            // The comparison is strict, so an owner at exactly half does not get the bonus: with
            // m_21233_ at 20, m_21223_ must be below 10.
            if (owner.m_21223_() < owner.m_21233_() * 0.5f && !event.getEntity().m_9236_().f_46443_) {
                event.setAmount(event.getAmount() * (1.0f + BLOODLUST_BONUS));
            }
        }
        // Vines: pull the hit target toward the shooter one tick later,
        // scaled down by the target's knockback resistance.
        if (event.getSource().m_7640_() instanceof AbstractArrow arrow
                && arrow.getPersistentData().m_128471_(TAG_LASSO)
                && arrow.m_19749_() instanceof LivingEntity owner
                && event.getEntity().m_9236_() instanceof ServerLevel level) {
            // The lambda captures target and owner, and pull checks both again because either may
            // have died or changed level before the task runs.
            LivingEntity target = event.getEntity();
            MinecraftServer server = level.m_7654_();
            // The task is stamped with the tick number after the current one from m_129921_, so
            // the pull happens after this event has returned rather than during it.
            server.m_6937_(new TickTask(server.m_129921_() + 1,
                    () -> pull(target, owner)));
        }
    }

    private static void pull(LivingEntity target, LivingEntity owner) {
        // Skips a target that m_6084_ rejects or one that no longer shares the owner's level.
        if (!target.m_6084_() || target.m_9236_() != owner.m_9236_()) {
            return;
        }
        // A resistance attribute of 1 or more leaves resist at zero or below, and the method
        // returns without moving the target.
        double resist = 1.0 - target.m_21133_(Attributes.f_22278_);
        if (resist <= 0.0) {
            return;
        }
        Vec3 toOwner = owner.m_20182_().m_82546_(target.m_20182_());
        Vec3 horizontal = new Vec3(toOwner.f_82479_, 0.0, toOwner.f_82481_);
        // A horizontal offset this short gives no usable direction, so the pull is skipped when
        // target and owner stand almost on top of each other.
        if (horizontal.m_82556_() < 1.0e-4) {
            return;
        }
        // Example with resist 1: an offset of (3, 0, 4) becomes (0.6, 0, 0.8) at unit length, then
        // (0.54, 0, 0.72) after scaling by LASSO_PULL.
        Vec3 dir = horizontal.m_82541_().m_82490_(LASSO_PULL * resist);
        target.m_20334_(dir.f_82479_, LASSO_LIFT * resist, dir.f_82481_);
        target.f_19864_ = true;
    }
}
