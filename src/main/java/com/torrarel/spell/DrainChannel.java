package com.torrarel.spell;

import com.torrarel.accessory.Accessories;
import com.torrarel.entity.GuardianBossEntity;
import com.torrarel.item.ToolItem;
import com.torrarel.leveling.GearLevelEvents;
import com.torrarel.network.DrainBeamPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.registry.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Channeled beams — Lebensraub, Inferno Laser and Frost. While the cast
 * key is held the caster keeps "pinging"; a short lapse (no key-repeat ping
 * within {@link #TIMEOUT_TICKS}) means release — the re-press locks onto
 * whatever the crosshair rests on next. Each tick re-validates the target
 * (range, alive, line of sight, still roughly ahead), so walking away, blocks,
 * or any other aggro loss break the lock.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class DrainChannel {

    private DrainChannel() {}

    /**
     * Per-caster channel state. It exists in ACTIVE only while a beam runs. All tick fields use
     * the same game-time units as `now`.
     */
    private static final class Drain {
        Spell spell = Spell.LEBENSRAUB;
        int targetId = -1;             // currently broadcast target (-1 = none)
        long lastPing;
        long nextPulse;
        long startedAt;
        int pulses;                    // pulses so far (Inferno ramp, cooldown)
        int streak;                    // Frost streak counter
        int streakTarget = -1;
    }

    /**
     * Server side only, with one entry per channeling player UUID. An entry is removed by end() or
     * on logout.
     */
    private static final Map<UUID, Drain> ACTIVE = new HashMap<>();

    private static final int PULSE_TICKS = 10;           // 2 pulses/s
    private static final int PULSE_DURABILITY = 6;
    private static final int MAX_TICKS = 200;            // 10 s focus cap
    private static final int TIMEOUT_TICKS = 8;          // ping gap = released key
    private static final int MIN_COOLDOWN = 20;
    public static final float INFERNO_PEAK = 5.0F;          // damage multiplier at full ramp
    private static final int FROST_FREEZE_PULSES = 10;      // 5 s of contact...
    private static final int FROST_FREEZE_TICKS = 60;       // ...freezes for 3 s

    /**
     * Beam kind sent to clients: 0 Lebensraub, 1 Inferno, 2 Frost. Any other spell maps to 0.
     */
    private static int kind(Spell drain) {
        return drain == Spell.INFERNO ? 1 : drain == Spell.FROST ? 2 : 0;
    }

    /**
     * Base reach is 10, 14 or 16 blocks, plus 4 with the focus lens; a lensed Frost beam reaches
     * 18.
     */
    private static double range(ServerPlayer player, Spell drain) {
        double base = range(drain);
        return base + (Accessories.has(player, ModItems.FOCUS_LENS.get()) ? 4.0 : 0.0);
    }

    private static double range(Spell drain) {
        return drain == Spell.INFERNO ? 16.0 : drain == Spell.FROST ? 14.0 : 10.0;
    }

    // =========================================================================
    // PRESS
    // =========================================================================

    /** Key press: start the beam now, or keep it alive if already running. */
    public static void ping(ServerPlayer player, ItemStack staff, Spell drain) {
        long now = player.m_9236_().m_46467_();
        Drain active = ACTIVE.get(player.m_20148_());
        if (active != null) {
            active.lastPing = now;
            return;                 // held-key auto-repeat; locking happens on the re-press
        }

        // A spell still cooling down only resyncs the client's cooldown display. No state is
        // created, so the next ping simply retries.
        long left = SpellCasting.remaining(player, drain, now);
        if (left > 0) {
            SpellCasting.sync(player, drain, (int)left, Spells.cooldown(staff, drain));
            return;
        }

        LivingEntity target = AdvancedSpells.aimed(player, range(player, drain));
        // With nothing aimed at, no Drain entry is made and no cooldown is spent.
        if (target == null) {
            player.m_5661_(Component.m_237113_("No target in sight"), true);
            return;
        }

        active = new Drain();
        active.spell = drain;
        active.lastPing = now;
        // Setting nextPulse to now makes the first pulse fire on the very next tick.
        active.nextPulse = now;
        active.startedAt = now;
        ACTIVE.put(player.m_20148_(), active);
        // This broadcasts the beam start to the caster and every client tracking them.
        setTarget(player, active, target);

        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            drain == Spell.INFERNO ? SoundEvents.f_11705_
                : drain == Spell.FROST ? SoundEvents.f_144205_
                : SoundEvents.f_11736_, SoundSource.PLAYERS,
            0.7F, drain == Spell.INFERNO ? 0.6F
                : drain == Spell.FROST ? 1.4F : 1.7F);
    }

    // =========================================================================
    // TICK
    // =========================================================================

    @SubscribeEvent
    public static void onDrainTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase of server players runs this, so each tick is counted once.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        Drain active = ACTIVE.get(player.m_20148_());
        if (active == null) {
            return;
        }
        long now = player.m_9236_().m_46467_();
        ItemStack staff = player.m_21205_();
        // Stop conditions are checked before any pulse. A released key (a ping gap over 8 ticks),
        // the 200-tick cap, a swapped or broken staff, or a changed spell selection therefore
        // never gets one more pulse.
        if (!player.m_6084_() || now - active.lastPing > TIMEOUT_TICKS
            || now - active.startedAt >= MAX_TICKS
            || !Spells.isStaff(staff) || ToolItem.isBroken(staff)
            || Spells.selected(staff) != active.spell) {
            end(player, active, staff);
            return;
        }

        if (active.spell == Spell.INFERNO) {
            // The caster is slowed while channeling the Inferno Laser; refreshed
            // every tick, so it wears off shortly after the beam ends.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 3, true, false, false));
        }

        // A targetId of -1, or an entity no longer in the level, gives null and falls through to
        // re-aiming.
        Entity locked = active.targetId < 0 ? null : player.m_9236_().m_6815_(active.targetId);
        LivingEntity target = locked instanceof LivingEntity living
            && valid(player, living, range(player, active.spell)) ? living : null;
        // Sticky lock: re-aim happens only once the holder lost the target (killed,
        // out of range, blocks in the way).
        if (target == null) {
            target = AdvancedSpells.aimed(player, range(player, active.spell));
            // A null aim broadcasts -1, which hides the beam while the channel keeps running until
            // timeout or cap.
            setTarget(player, active, target);
        }

        // nextPulse only advances when a pulse fires. After a stretch without a target, one pulse
        // lands at once and missed ones never pile up.
        if (target != null && now >= active.nextPulse) {
            pulse(player, staff, target, active);
            // pulses is incremented after the pulse, so the first Inferno pulse deals plain base
            // damage.
            active.pulses++;
            active.nextPulse = now + PULSE_TICKS;
        }
    }

    /** Any damage taken by the caster interrupts the Inferno Laser (only that beam). */
    @SubscribeEvent
    public static void onDrainCasterHurt(LivingDamageEvent event) {
        // Zero-damage hits never interrupt the beam.
        if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0.0F) {
            return;
        }
        Drain active = ACTIVE.get(player.m_20148_());
        if (active == null || active.spell != Spell.INFERNO) {
            return;
        }
        end(player, active, player.m_21205_());
        player.m_5661_(Component.m_237113_("Inferno Laser interrupted"), true);
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_11937_, SoundSource.PLAYERS, 0.8F, 1.2F);
    }

    @SubscribeEvent
    public static void onDrainLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the state without end(), so no end packet is sent and no cooldown starts.
        ACTIVE.remove(event.getEntity().m_20148_());
    }

    /** Still a legitimate target? Range, alive, same dimension, line of sight and roughly ahead. */
    private static boolean valid(ServerPlayer player, LivingEntity target, double range) {
        if (!target.m_6084_() || target.m_213877_() || target.m_9236_() != player.m_9236_()) {
            return false;
        }
        Vec3 eye = player.m_146892_();
        Vec3 to = AdvancedSpells.center(target).m_82546_(eye);
        // The squared distance avoids a root. The extra 2 blocks keep an existing lock slightly
        // past aiming range, e.g. 12 blocks for a 10-block beam.
        return to.m_82556_() <= (range + 2.0) * (range + 2.0)
            && player.m_142582_(target)
            && to.m_82541_().m_82526_(player.m_20252_(1.0F)) > 0.8;   // ~37°: no beam around corners
    }

    /** One damage pulse of whichever beam this is. */
    private static void pulse(ServerPlayer player, ItemStack staff, LivingEntity target, Drain active) {
        ServerLevel level = player.m_284548_();
        boolean inferno = active.spell == Spell.INFERNO;
        float damage = Spells.damage(staff, active.spell);
        if (inferno) {   // ramp from base up to INFERNO_PEAK times base over 19 pulses
            float maxPulses = 19.0F;
            // For example, pulses 0 gives x1.0, pulses 9 gives about x2.89, and pulses 19 or more
            // give x5.0.
            damage *= 1.0F + (INFERNO_PEAK - 1.0F) * Math.min(1.0F, active.pulses / maxPulses);
        }
        boolean frost = active.spell == Spell.FROST;

        float before = target.m_21223_();
        target.f_19802_ = 0;            // every pulse lands fully
        target.m_6469_(level.m_269111_().m_269104_(player, player), damage);
        // Damage is measured as health actually lost, clamped at 0, so lifesteal follows what
        // landed after reductions.
        float dealt = Math.max(0.0F, before - target.m_21223_());

        Vec3 c = AdvancedSpells.center(target);
        if (inferno) {
            target.m_20254_(3);
            level.m_8767_(ParticleTypes.f_123744_, c.f_82479_, c.f_82480_, c.f_82481_, 6 + active.pulses, 0.25, 0.35, 0.25, 0.02);
            level.m_8767_(ParticleTypes.f_123756_, c.f_82479_, c.f_82480_, c.f_82481_, 1 + active.pulses / 5, 0.2, 0.3, 0.2, 0);
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_11874_, SoundSource.PLAYERS, 0.6F, 0.6F + active.pulses * 0.04F);
        } else if (frost) {
            // A streak freezes: more streak = harder slow. At 10 contact pulses a
            // non-boss target is frozen for 3 s; bosses only ever get the slow.
            // The streak resets on target switch.
            if (active.streakTarget != target.m_19879_()) {
                active.streakTarget = target.m_19879_();
                active.streak = 0;
            }
            active.streak++;
            boolean boss = target instanceof GuardianBossEntity;
            target.m_20095_();
            target.m_146917_(Math.max(target.m_146888_(), target.m_146891_() + 40));
            // Bosses never reach this branch, so their streak is never reset and keeps counting
            // up.
            if (!boss && active.streak >= FROST_FREEZE_PULSES) {
                // Resetting here means another 10 contact pulses are needed for the next freeze.
                active.streak = 0;
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, FROST_FREEZE_TICKS, 9));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, FROST_FREEZE_TICKS, 9));
                target.m_20256_(Vec3.f_82478_);
                level.m_8767_(ParticleTypes.f_175821_, c.f_82479_, c.f_82480_, c.f_82481_, 40, 0.4, 0.6, 0.4, 0.02);
                level.m_8767_(ParticleTypes.f_123754_, c.f_82479_, c.f_82480_, c.f_82481_, 16, 0.4, 0.6, 0.4, 0.05);
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_11983_, SoundSource.PLAYERS, 1.0F, 0.7F);
                player.m_5661_(Component.m_237113_("Frozen!"), true);
            } else {
                // The amplifier rises every two pulses: streak 1-2 gives 0, 3-4 gives 1, and 9
                // gives 4. It is capped at 4, or at 1 for bosses.
                int slow = Math.min(boss ? 1 : 4, (active.streak - 1) / 2);
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 30, slow));
                level.m_8767_(ParticleTypes.f_175821_, c.f_82479_, c.f_82480_, c.f_82481_, 5 + active.streak, 0.25, 0.35, 0.25, 0.01);
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_144204_, SoundSource.PLAYERS, 0.9F, 0.8F + active.streak * 0.05F);
            }
        } else {
            if (dealt > 0) {   // Lifesteal 50 % — bosses only 25 %
                player.m_5634_(dealt * (target instanceof GuardianBossEntity ? 0.25F : 0.5F));
            }
            level.m_8767_(new DustParticleOptions(new Vector3f(0.8F, 0.05F, 0.12F), 1.2F),
                c.f_82479_, c.f_82480_, c.f_82481_, 8, 0.25, 0.35, 0.25, 0);
            if (player.m_217043_().m_188503_(3) == 0) {   // occasional particle above the caster
                level.m_8767_(ParticleTypes.f_123750_, player.m_20185_(), player.m_20186_() + 2.0,
                    player.m_20189_(), 1, 0.3, 0.1, 0.3, 0);
            }
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                SoundEvents.f_12404_, SoundSource.PLAYERS, 0.9F, 0.7F + player.m_217043_().m_188501_() * 0.2F);
        }

        // Each pulse costs PULSE_DURABILITY, i.e. 12 per second at 2 pulses/s, unless that flag is
        // set.
        if (!player.m_150110_().f_35937_) {
            ToolItem.damage(staff, PULSE_DURABILITY, player);
        }
        GearLevelEvents.onBeamPulse(player, staff);
    }

    // =========================================================================
    // BEAM BROADCAST
    // =========================================================================

    /** Update (and broadcast) the drain target. -1 = none (beam is gone). */
    private static void setTarget(ServerPlayer player, Drain active, LivingEntity target) {
        int id = (target == null) ? -1 : target.m_19879_();
        // Only changes are broadcast, so holding the same target sends no packet per tick.
        if (id == active.targetId) {
            return;
        }
        active.targetId = id;
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new DrainBeamPacket(player.m_19879_(), id, kind(active.spell)));
    }

    /** Stop the beam, broadcast the end and start the cooldown (proportional if torn off). */
    private static void end(ServerPlayer player, Drain active, ItemStack staff) {
        // Removed first, so no later tick or hurt event can find this entry and end it twice.
        ACTIVE.remove(player.m_20148_());
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
            new DrainBeamPacket(player.m_19879_(), -1, 0));
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
            SoundEvents.f_11738_, SoundSource.PLAYERS, 0.6F, 1.7F);
        if (active.pulses > 0) {   // cooled down proportional to the channeled time
            long used = Math.min(MAX_TICKS, Math.max(0, player.m_9236_().m_46467_() - active.startedAt));
            // Falls back to the spell's base cooldown when the main hand no longer holds a staff.
            int full = Spells.isStaff(staff) ? Spells.cooldown(staff, active.spell) : active.spell.getCooldownTicks();
            // With a full cooldown of 300 and 50 ticks channeled, this gives round(300*50/200) =
            // 75. Very short channels floor at MIN_COOLDOWN (20). A beam that never pulsed starts
            // no cooldown at all.
            SpellCasting.startCooldown(player, active.spell, Math.max(MIN_COOLDOWN,
                Math.round(full * used / (float)MAX_TICKS)));
        }
    }
}
