// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.animal.Wolf: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.animal;

import java.util.EnumSet;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.goal.target.TargetGoal;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A wolf: tamed, it follows its owner (teleporting beside them beyond 12 blocks), attacks what
 * attacks its owner and what its owner attacks, and hits for its attack attribute.
 */
public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        // Unlike the game, panic, sitting, llama-avoiding, breeding and begging goals are absent,
        // and no target goal alerts other wolves, angers at players or hunts prey.
        this.f_21345_.m_25352_(1, new FloatGoal(this));
        this.f_21345_.m_25352_(4, new LeapAtTargetGoal(this, 0.4F));
        this.f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.0, true));
        this.f_21345_.m_25352_(6, new FollowOwner(1.0, 10.0F, 2.0F));
        this.f_21345_.m_25352_(8, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(10, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new OwnerTarget(LivingEntity::m_21188_, LivingEntity::m_21213_));
        this.f_21346_.m_25352_(2, new OwnerTarget(LivingEntity::m_21214_, LivingEntity::m_21215_));
        this.f_21346_.m_25352_(3, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(7, new NearestAttackableTargetGoal<>(this, AbstractSkeleton.class, false));
    }

    public static AttributeSupplier.Builder m_30425_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22276_, 8.0)
                .m_22268_(Attributes.f_22281_, 2.0);
    }

    /** Taming raises the wolf to 20 health and 4 attack; untamed it has 8 and 2. */
    @Override
    public void m_7105_(boolean tame) {
        super.m_7105_(tame);
        AttributeInstance health = this.m_21051_(Attributes.f_22276_);
        AttributeInstance attack = this.m_21051_(Attributes.f_22281_);
        if (health != null) health.m_22100_(tame ? 20.0 : 8.0);
        // Unlike the game, which sets attack to 4 in both cases, an untamed wolf gets 2 here.
        if (attack != null) attack.m_22100_(tame ? 4.0 : 2.0);
        if (tame) this.m_21153_(20.0F);
    }

    @Override
    public boolean m_7327_(Entity target) {
        return target.m_6469_(this.m_269291_().m_269333_(this), (float) (int) this.m_21133_(Attributes.f_22281_));
    }

    /** A pup of the same type. */
    @Nullable
    @Override
    public Wolf m_142606_(ServerLevel level, AgeableMob partner) {
        Entity child = this.m_6095_().m_20615_(level);
        // Unlike the game, the pup is not tamed to the parent's owner.
        return child instanceof Wolf pup ? pup : null;
    }

    /** Whether a tame wolf may go for a target: not its owner, nor a wolf of the same owner. */
    private boolean wantsToAttack(LivingEntity target, LivingEntity owner) {
        if (target == owner || target == this) return false;
        if (target instanceof Wolf other && other.m_21824_()) return other.m_269323_() != owner;
        // Unlike the game, creepers, ghasts, tamed horses and other owners' tame animals are not
        // spared, and no PvP rule is checked.
        return !(target instanceof TamableAnimal tame && tame.m_21824_() && tame.m_269323_() == owner);
    }

    /** Targets whoever last hurt the owner (or whatever the owner last hurt), once per such hit. */
    private final class OwnerTarget extends TargetGoal {
        private final Function<LivingEntity, LivingEntity> pick;
        private final ToIntFunction<LivingEntity> stamp;
        private LivingEntity picked;
        private int timestamp;

        OwnerTarget(Function<LivingEntity, LivingEntity> pick, ToIntFunction<LivingEntity> stamp) {
            super(Wolf.this, false);
            this.pick = pick;
            this.stamp = stamp;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity owner = Wolf.this.m_269323_();
            if (!Wolf.this.m_21824_() || owner == null) return false;
            this.picked = pick.apply(owner);
            // Unlike the game, the pick is only checked for being alive, not against combat
            // targeting conditions, and sitting is not checked.
            return this.picked != null && stamp.applyAsInt(owner) != this.timestamp && this.picked.m_6084_()
                    && Wolf.this.wantsToAttack(this.picked, owner);
        }

        @Override
        public void m_8056_() {
            Wolf.this.m_6710_(this.picked);
            LivingEntity owner = Wolf.this.m_269323_();
            if (owner != null) this.timestamp = stamp.applyAsInt(owner);
            super.m_8056_();
        }
    }

    /** Walks after the owner beyond startDistance until within stopDistance; teleports beyond 12 blocks. */
    private final class FollowOwner extends Goal {
        private final double speedModifier;
        private final float startDistance;
        private final float stopDistance;
        private LivingEntity owner;
        private int timeToRecalcPath;

        FollowOwner(double speedModifier, float startDistance, float stopDistance) {
            this.speedModifier = speedModifier;
            this.startDistance = startDistance;
            this.stopDistance = stopDistance;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity o = Wolf.this.m_269323_();
            if (!Wolf.this.m_21824_() || o == null) return false;
            if (o.m_5833_() || Wolf.this.m_5448_() != null) return false;
            if (Wolf.this.m_20280_(o) < (double) (this.startDistance * this.startDistance)) return false;
            this.owner = o;
            return true;
        }

        @Override
        public boolean m_8045_() {
            if (Wolf.this.m_21573_().m_26571_() || this.owner == null || !this.owner.m_6084_()) return false;
            return Wolf.this.m_20280_(this.owner) > (double) (this.stopDistance * this.stopDistance);
        }

        @Override
        public void m_8056_() {
            this.timeToRecalcPath = 0;
        }

        @Override
        public void m_8041_() {
            this.owner = null;
            Wolf.this.m_21573_().m_26573_();
        }

        @Override
        public void m_8037_() {
            Wolf.this.m_21563_().m_24960_(this.owner, 10.0F, 40.0F);
            if (--this.timeToRecalcPath > 0) return;
            this.timeToRecalcPath = this.m_183277_(10);
            if (Wolf.this.m_20280_(this.owner) >= 144.0) {
                // Unlike the game, which tries up to ten random safe spots near the owner, the
                // wolf is put exactly on the owner.
                Wolf.this.m_7678_(this.owner.m_20185_(), this.owner.m_20186_(), this.owner.m_20189_(),
                        Wolf.this.m_146908_(), Wolf.this.m_146909_());
                Wolf.this.m_21573_().m_26573_();
            } else {
                Wolf.this.m_21573_().m_5624_(this.owner, this.speedModifier);
            }
        }
    }
}
