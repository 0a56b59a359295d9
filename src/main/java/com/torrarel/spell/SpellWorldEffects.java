/*
 * Keeps five static registries of timed spell effects and drives them from Forge event handlers.
 * Each start method stores an entry stamped with an expiry of m_46467_() plus a duration. The
 * level tick handler walks clouds, holds and bubbles for the level it is ticking, applies their
 * effect and drops expired ones, while the player tick handler advances recalls. The hurt,
 * target-change and attack handlers end a recall, block targeting of cloaked entities and end a
 * cloak early.
 */
package com.torrarel.spell;

import com.torrarel.network.ChainBindPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.TimeBubblePacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Time-limited spell effects in the world: lingering clouds, holds, recall, time bubbles, cloak. */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class SpellWorldEffects {
    private SpellWorldEffects() {}

    /**
     * dim and until let a tick skip other levels and expire the entry; owner is spared the effect
     * and amp becomes its amplifier.
     */
    private record Cloud(ResourceKey<Level> dim, Vec3 at, long until, UUID owner, int amp) {}
    private record Hold(ResourceKey<Level> dim, Vec3 at, long until) {}
    private record Recall(Vec3 start, long until) {}
    private record TimeBubble(ResourceKey<Level> dim, Vec3 at, float radius, long until, UUID owner) {}

    private static final List<Cloud> CLOUDS = new ArrayList<>();
    /**
     * Keyed by the held entity's UUID, so holding the same entity again replaces its position and
     * expiry.
     */
    private static final Map<UUID, Hold> HOLDS = new HashMap<>();
    private static final Map<UUID, Recall> RECALLS = new HashMap<>();
    private static final List<TimeBubble> BUBBLES = new ArrayList<>();
    /**
     * Maps a player's UUID to the time the cloak ends; only onSpellCloakAttack removes entries,
     * and cloaked() reads a past expiry as not cloaked.
     */
    private static final Map<UUID, Long> CLOAKS = new HashMap<>();

    private static final float CLOUD_RADIUS = 3.0F;
    private static final int CLOUD_TICKS = 120;

    // ===== start effects =====

    static void addCloud(ServerPlayer owner, Vec3 at, int amp) {
        // Example: cast when m_46467_() is 1000, until is 1120, and tickClouds removes the cloud
        // once now reaches 1120.
        CLOUDS.add(new Cloud(owner.m_9236_().m_46472_(), at, owner.m_9236_().m_46467_() + CLOUD_TICKS, owner.m_20148_(), amp));
    }

    /**
     * Records where the target stands so tickHolds can pin it there, applies an effect lasting
     * ticks with amplifier 9, and tells the target and everyone tracking it to show the bind for
     * the same ticks.
     */
    static void hold(LivingEntity target, int ticks) {
        HOLDS.put(target.m_20148_(), new Hold(target.m_9236_().m_46472_(), target.m_20182_(),
                target.m_9236_().m_46467_() + ticks));
        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 9, false, false, true));
        if (target instanceof Mob mob) mob.m_21573_().m_26573_();
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> target),
                new ChainBindPacket(
                        target.m_19879_(), target.m_20185_(), target.m_20186_(), target.m_20189_(), ticks));
    }

    /**
     * The expiry is 60 past the start, which is the 3 seconds in the message at 20 ticks per
     * second; an earlier recall for the same player is overwritten, and the method always returns
     * true.
     */
    static boolean startRecall(ServerPlayer player) {
        RECALLS.put(player.m_20148_(), new Recall(player.m_20182_(), player.m_9236_().m_46467_() + 60));
        player.m_5661_(Component.m_237113_("Recall ... stand still for 3 s"), true);
        player.m_284548_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12288_, SoundSource.PLAYERS, 0.4F, 1.6F);
        return true;
    }

    static void addTimeBubble(ServerPlayer owner, Vec3 at, float radius, int ticks) {
        ServerLevel level = owner.m_284548_();
        BUBBLES.add(new TimeBubble(level.m_46472_(), at, radius, level.m_46467_() + ticks, owner.m_20148_()));
        // The packet goes to players near the centre in the bubble's dimension and carries the
        // full duration, so clients can time the visual themselves.
        ModNetwork.CHANNEL.send(PacketDistributor.NEAR
                .with(() -> new PacketDistributor.TargetPoint(
                        at.f_82479_, at.f_82480_, at.f_82481_, 9216.0, level.m_46472_())),
                new TimeBubblePacket(at.f_82479_, at.f_82480_, at.f_82481_, radius, ticks));
    }

    static void startCloak(ServerPlayer player, int ticks) {
        // A second cast replaces the expiry instead of extending it.
        CLOAKS.put(player.m_20148_(), player.m_9236_().m_46467_() + ticks);
        // drop any mobs fixated on the caster
        for (Mob mob : player.m_284548_().m_6443_(
                Mob.class, player.m_20191_().m_82400_(48), m -> m.m_5448_() == player)) {
            mob.m_6710_(null);
        }
    }

    /**
     * False when the entity has no entry or the level time has reached the stored expiry.
     */
    private static boolean cloaked(Entity entity) {
        Long until = CLOAKS.get(entity.m_20148_());
        return until != null && entity.m_9236_().m_46467_() < until;
    }

    // ===== world tick =====

    @SubscribeEvent
    public static void onSpellWorldTick(TickEvent.LevelTickEvent event) {
        // Runs once per tick, at END, and only for server levels.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) return;
        long now = level.m_46467_();
        tickClouds(level, now);
        tickHolds(level, now);
        tickBubbles(level, now);
    }

    private static void tickClouds(ServerLevel level, long now) {
        Iterator<Cloud> it = CLOUDS.iterator();
        while (it.hasNext()) {
            Cloud c = it.next();
            // Entries for other levels are skipped, not removed, because each level's tick handles
            // only its own entries.
            if (c.dim() != level.m_46472_()) continue;
            // An expired cloud is removed before it draws particles or applies any effect.
            if (now >= c.until()) { it.remove(); continue; }
            for (int i = 0; i < 6; i++) {
                double a = level.f_46441_.m_188500_() * Math.PI * 2;
                // Taking the square root spreads the points evenly over the disc instead of
                // bunching them at the centre; a roll of 0.25 gives r = 1.5.
                double r = Math.sqrt(level.f_46441_.m_188500_()) * CLOUD_RADIUS;
                level.m_8767_(ParticleTypes.f_123811_, c.at().f_82479_ + Math.cos(a) * r,
                        c.at().f_82480_ + level.f_46441_.m_188500_() * 1.5, c.at().f_82481_ + Math.sin(a) * r,
                        0, 0.35, 0.75, 0.15, 1.0);
            }
            // Every 10 ticks each entity inside gets an effect lasting 60 ticks, so it is renewed
            // long before it runs out.
            if (now % 10 == 0) {
                AABB box = new AABB(c.at(), c.at()).m_82377_(CLOUD_RADIUS, 1, CLOUD_RADIUS).m_82386_(0, 1, 0);
                for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                        e -> e.m_6084_() && !e.m_20148_().equals(c.owner()))) {
                    // The entity's own y is passed in, so only horizontal distance counts: dx 2
                    // and dz 2 give 8, within 9, while dx 3 and dz 1 give 10, outside.
                    if (e.m_20182_().m_82531_(c.at().f_82479_, e.m_20186_(), c.at().f_82481_) <= CLOUD_RADIUS * CLOUD_RADIUS) {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19614_, 3 * 20, c.amp()));
                    }
                }
            }
        }
    }

    /**
     * Each entry's UUID is looked up in the ticking level, and the entity is snapped back to its
     * recorded position.
     */
    private static void tickHolds(ServerLevel level, long now) {
        Iterator<Map.Entry<UUID, Hold>> it = HOLDS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Hold> e = it.next();
            Hold h = e.getValue();
            if (h.dim() != level.m_46472_()) continue;
            Entity entity = level.m_8791_(e.getKey());
            // The entry ends on expiry or when the entity is missing, not living or fails m_6084_.
            if (now >= h.until() || !(entity instanceof LivingEntity living) || !living.m_6084_()) {
                it.remove();
                continue;
            }
            if (living instanceof ServerPlayer p) {
                // A player is moved only after drifting more than 0.2 blocks, since the check is
                // on squared distance against 0.04.
                if (p.m_20182_().m_82557_(h.at()) > 0.04) p.m_6021_(h.at().f_82479_, h.at().f_82480_, h.at().f_82481_);
            } else {
                // Other entities are placed back every tick, and a mob's navigation is stopped
                // again so it does not keep walking.
                living.m_6034_(h.at().f_82479_, h.at().f_82480_, h.at().f_82481_);
                if (living instanceof Mob mob) mob.m_21573_().m_26573_();
            }
            // Horizontal motion is zeroed and vertical motion is kept only when not upward: 0.4
            // becomes 0, and -0.3 stays, so a held entity can fall but not rise.
            living.m_20334_(0, Math.min(0, living.m_20184_().f_82480_), 0);
        }
    }

    private static void tickBubbles(ServerLevel level, long now) {
        Iterator<TimeBubble> it = BUBBLES.iterator();
        while (it.hasNext()) {
            TimeBubble b = it.next();
            if (b.dim() != level.m_46472_()) continue;
            if (now >= b.until()) { it.remove(); continue; }
            AABB box = new AABB(b.at(), b.at()).m_82400_(b.radius());
            for (Entity e : level.m_6249_(null, box,
                    e -> !e.m_20148_().equals(b.owner()) && !e.m_5833_())) {
                // The box is a cube, so this squared-distance test trims it to a sphere; with
                // radius 4, anything past 16 is skipped.
                if (e.m_20182_().m_82557_(b.at()) > b.radius() * b.radius()) continue;
                if (e instanceof Projectile) {
                    // Applied every tick, so a projectile moving at 2 slows to 0.1 after one tick
                    // and 0.005 after two.
                    e.m_20256_(e.m_20184_().m_82490_(0.05));
                    e.f_19864_ = true;
                } else if (e instanceof LivingEntity living
                        && !(living instanceof Player p && p.m_20148_().equals(b.owner()))) {
                    // Horizontal motion is cut to a tenth and vertical motion halved each tick,
                    // and the two 10-tick effects are reapplied each tick while the entity stays
                    // inside.
                    living.m_20256_(living.m_20184_().m_82542_(0.1, 0.5, 0.1));
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 10, 6, false, false, true));
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 10, 4, false, false, true));
                    living.f_19864_ = true;
                }
            }
        }
    }

    // ===== recall upkeep =====

    @SubscribeEvent
    public static void onSpellRecallTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        Recall r = RECALLS.get(player.m_20148_());
        if (r == null) return;
        ServerLevel level = player.m_284548_();
        // 0.36 is 0.6 squared, so moving more than 0.6 blocks from where the recall started
        // cancels it.
        if (player.m_20182_().m_82557_(r.start()) > 0.36) {
            RECALLS.remove(player.m_20148_());
            player.m_5661_(Component.m_237113_("Recall cancelled (moved)"), true);
            return;
        }
        level.m_8767_(ParticleTypes.f_123760_, player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                6, 0.4, 0.8, 0.4, 0.3);
        // Until the expiry the player only channels; on the tick it is reached, the entry is
        // removed before teleporting so the recall fires once.
        if (level.m_46467_() < r.until()) return;
        RECALLS.remove(player.m_20148_());

        ServerLevel target = level.m_7654_().m_129880_(player.m_8963_());
        BlockPos respawn = player.m_8961_();
        Optional<Vec3> spot = Optional.empty();
        // The respawn lookup runs only when both the target level and the respawn position exist.
        if (target != null && respawn != null) {
            spot = Player.m_36130_(target, respawn,
                    player.m_8962_(), player.m_8964_(), true);
        }
        // When no spot is found, the player is sent to m_129783_'s level at its m_220360_
        // position.
        if (spot.isEmpty()) {
            target = level.m_7654_().m_129783_();
            spot = Optional.of(Vec3.m_82539_(target.m_220360_()));
        }
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 0.8F);
        // A sound plays where the player left, then the move happens, then a higher-pitched sound
        // plays at the arrival point.
        player.m_8999_(target, spot.get().f_82479_, spot.get().f_82480_, spot.get().f_82481_, player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0;
        target.m_6263_(null, spot.get().f_82479_, spot.get().f_82480_, spot.get().f_82481_,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.2F);
    }

    @SubscribeEvent
    public static void onSpellRecallHurt(LivingHurtEvent event) {
        // remove returns a value only when a recall was running, so the message shows only once,
        // when a channelled recall is interrupted.
        if (event.getEntity() instanceof ServerPlayer player && RECALLS.remove(player.m_20148_()) != null) {
            player.m_5661_(Component.m_237113_("Recall cancelled (hit)"), true);
        }
    }

    // ===== cloak enforcement =====

    @SubscribeEvent
    public static void onSpellChangeTarget(LivingChangeTargetEvent event) {
        // A cloaked entity cannot become a new target, while a null target is always allowed
        // through.
        if (event.getNewTarget() != null && cloaked(event.getNewTarget())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onSpellCloakAttack(AttackEntityEvent event) {
        Player player = event.getEntity();
        // Attacking ends the cloak early, removing both the entry and the effect. The entry is the
        // server's, so the client's copy of the attack leaves it alone.
        if (player.m_9236_().f_46443_) return;
        if (CLOAKS.remove(player.m_20148_()) != null) {
            player.m_21195_(MobEffects.f_19609_);
        }
    }
}
