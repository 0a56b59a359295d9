package com.torrarel.spell;

import com.torrarel.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * The spirit summons: temporary allies bound to the casting player through
 * persistent entity data. They fight hostile mobs near their owner and never
 * attack or target players, other spirits or tamed animals.
 */
@Mod.EventBusSubscriber(modid = "torrarel")
public final class SpiritSummons {

    /**
     * A spirit is recognised only by the presence of the owner key in its persistent data.
     */
    public static final String TAG_OWNER = "EmberSpiritOwner";
    public static final String TAG_KIND = "EmberSpiritKind";
    public static final String TAG_LIFE = "EmberSpiritLife";
    public static final String TAG_POWER = "EmberSpiritPower";

    private SpiritSummons() {}

    /** Writes the binding onto a freshly spawned spirit. */
    public static void bind(Entity entity, ServerPlayer owner, Spell kind, int lifeTicks,
                            float power) {
        CompoundTag data = entity.getPersistentData();
        data.m_128362_(TAG_OWNER, owner.m_20148_());
        data.m_128359_(TAG_KIND, kind.getId());
        data.m_128405_(TAG_LIFE, lifeTicks);
        data.m_128350_(TAG_POWER, power);
    }

    public static boolean isSpirit(@Nullable Entity entity) {
        // Only the owner key is checked, and null yields false.
        return entity != null && entity.getPersistentData().m_128403_(TAG_OWNER);
    }

    @Nullable
    public static UUID ownerId(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        return data.m_128403_(TAG_OWNER) ? data.m_128342_(TAG_OWNER) : null;
    }

    /** The owner, if present in the spirit's level. */
    @Nullable
    public static Player owner(Entity entity) {
        UUID id = ownerId(entity);
        // Only the spirit's own level is searched, so an owner in another dimension counts as
        // absent and tickLife() dismisses the spirit.
        return id == null ? null : entity.m_9236_().m_46003_(id);
    }

    public static float power(Entity entity) {
        // A missing power value reads as 0.
        return entity.getPersistentData().m_128457_(TAG_POWER);
    }

    /** Ends a spirit's life with particles and a sound, then removes it. */
    public static void dismiss(Entity entity) {
        // Particles and sound happen only on a server level, but the entity is removed in every
        // case.
        if (entity.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123746_,
                    entity.m_20185_(), entity.m_20186_() + entity.m_20206_() * 0.5, entity.m_20189_(),
                    16, 0.3, 0.4, 0.3, 0.04);
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(),
                    SoundEvents.f_12404_,
                    SoundSource.NEUTRAL, 1.2f, 1.2f);
        }
        entity.m_146870_();
    }

    /**
     * Dismisses every spirit of this kind already bound to this player, in all
     * levels, so recasting never stacks them. Returns how many were dismissed.
     */
    public static int dismissExisting(ServerPlayer player, Spell kind) {
        if (player.m_20194_() == null) return 0;
        // Matches are collected first and dismissed afterwards, so no entity is removed while a
        // level's entity list is being iterated.
        List<Entity> found = new ArrayList<>();
        for (ServerLevel level : player.m_20194_().m_129785_()) {
            for (Entity entity : level.m_8583_()) {
                // The player's UUID is the receiver of equals, so spirits with no owner, where
                // ownerId() returns null, simply do not match.
                if (player.m_20148_().equals(ownerId(entity))
                        && kind.getId().equals(entity.getPersistentData().m_128461_(TAG_KIND))) {
                    found.add(entity);
                }
            }
        }
        for (Entity entity : found) dismiss(entity);
        return found.size();
    }

    /** Counts the duration down; when it reaches zero the spirit dissolves. The owner
     *  going away ends it just the same. Returns false when it is gone afterwards. */
    public static boolean tickLife(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        // A spirit bound with N life ticks is dismissed on the N-th call. A spirit with no stored
        // life is dismissed on its first call.
        int life = data.m_128451_(TAG_LIFE) - 1;
        Player owner = owner(entity);
        // A dead owner, or one not found in this level, ends the spirit just as expiry does.
        if (life <= 0 || owner == null || !owner.m_6084_()) {
            dismiss(entity);
            return false;
        }
        data.m_128405_(TAG_LIFE, life);
        return true;
    }

    /**
     * A valid target is alive, not the spirit itself, no player, no other spirit,
     * no tamed animal, and within 32 blocks.
     */
    private static boolean validTarget(Mob self, @Nullable LivingEntity target) {
        // Squared distances are compared, so 32 * 32 means 32 blocks.
        return target != null && target != self && target.m_6084_() && !(target instanceof Player)
                && !isSpirit(target)
                && !(target instanceof TamableAnimal tame && tame.m_21824_())
                && target.m_20280_(self) < 32 * 32;
    }

    /**
     * Target selection for the ally spirits: drops an invalid target, then every
     * 10 ticks picks the mob the owner recently attacked, else the owner's attacker,
     * else the nearest visible hostile mob nearby.
     */
    public static void updateTarget(Mob self) {
        LivingEntity current = self.m_5448_();
        // An invalid target is cleared immediately, even on ticks when no new search runs.
        if (current != null && !validTarget(self, current)) {
            self.m_6710_(null);
            current = null;
        }
        if (current != null) return;
        // New targets are searched only every 10 ticks.
        if (self.f_19797_ % 10 != 0) return;
        Player owner = owner(self);
        LivingEntity chosen = null;
        if (owner != null) {
            // The mob the owner hit last counts only within 200 ticks (10 s) of that hit.
            if (validTarget(self, owner.m_21214_())
                    && owner.f_19797_ - owner.m_21215_() < 200) {
                chosen = owner.m_21214_();
            } else if (validTarget(self, owner.m_21188_())) {
                chosen = owner.m_21188_();
            }
        }
        if (chosen == null) {
            double best = Double.MAX_VALUE;
            // The search box grows by 14 blocks horizontally and 6 vertically, and only Enemy mobs
            // that pass validTarget() are considered.
            for (Mob mob : self.m_9236_().m_6443_(Mob.class,
                    self.m_20191_().m_82377_(14, 6, 14),
                    m -> m instanceof Enemy && validTarget(self, m))) {
                double d = mob.m_20280_(self);
                // Line of sight is checked only for candidates closer than the current best.
                if (d < best && self.m_142582_(mob)) {
                    best = d;
                    chosen = mob;
                }
            }
        }
        if (chosen != null) self.m_6710_(chosen);
    }

    /**
     * Keeps the spirit at the owner's side: teleports it beyond 24 blocks and walks
     * it back beyond 6 blocks when it has no target.
     */
    public static void followOwner(Mob self, double speed) {
        Player owner = owner(self);
        if (owner == null) return;
        double d = self.m_20280_(owner);
        // Beyond 24 blocks the spirit is teleported and its path is cleared, so it does not keep
        // walking an old route.
        if (d > 24 * 24) {
            self.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
            self.m_21573_().m_26573_();
        } else if (self.m_5448_() == null && d > 6 * 6 && self.f_19797_ % 10 == 0) {
            self.m_21573_().m_5624_(owner, speed);
        }
    }

    /** Spirits never hurt players, other spirits or tamed animals. */
    @SubscribeEvent
    public static void onSpiritAttack(LivingAttackEvent event) {
        // This is the entity responsible for the damage, so a projectile fired by a spirit is
        // covered as well.
        Entity attacker = event.getSource().m_7639_();
        if (!isSpirit(attacker)) return;
        LivingEntity victim = event.getEntity();
        // This mirrors validTarget(): cancelling stops the hit itself, not just the targeting.
        if (victim instanceof Player || isSpirit(victim)
                || victim instanceof TamableAnimal tame && tame.m_21824_()) {
            event.setCanceled(true);
        }
    }

    /** Spirits never target players, other spirits or tamed animals either. */
    @SubscribeEvent
    public static void onSpiritTarget(LivingChangeTargetEvent event) {
        if (!isSpirit(event.getEntity())) return;
        LivingEntity target = event.getNewTarget();
        // A null new target matches none of these checks, so clearing a target is never cancelled.
        if (target instanceof Player || isSpirit(target)
                || target instanceof TamableAnimal tame && tame.m_21824_()) {
            event.setCanceled(true);
        }
    }

    /** Registers the attributes of the spirit entity types, borrowed from their vanilla models. */
    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class SpiritSummonModEvents {
        private SpiritSummonModEvents() {}

        @SubscribeEvent
        public static void onSpiritSummonAttributes(EntityAttributeCreationEvent event) {
            // Each spirit type copies the vanilla attribute set of its model mob, so base stats
            // match that mob.
            event.put(ModEntities.SPIRIT_ARCHER.get(),
                    AbstractSkeleton.m_32166_().m_22265_());
            event.put(ModEntities.SPIRIT_GOLEM.get(),
                    IronGolem.m_28883_().m_22265_());
            event.put(ModEntities.SPIRIT_VEX.get(),
                    Vex.m_34040_().m_22265_());
        }
    }
}
