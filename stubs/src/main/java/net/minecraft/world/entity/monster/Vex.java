// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.Vex: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.monster;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A small flyer that passes through blocks: it charges straight at its target's eyes and hits on
 * contact, and otherwise drifts around its bound origin.
 */
public class Vex extends Monster {
    @Nullable
    private BlockPos boundOrigin;
    /**
     * A plain field here, seen only by this entity's goals; in Minecraft the charging state is a
     * synced entity data flag.
     */
    private boolean charging;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        this.f_21342_ = new VexMoveControl(this);
        this.f_21364_ = 3;
    }

    @Override
    public void m_8119_() {
        // Passes through blocks and floats.
        this.f_19794_ = true;
        // No limited life is counted down here; in Minecraft a vex that has been given a life span
        // starts taking damage once it runs out.
        super.m_8119_();
        this.f_19794_ = false;
        this.m_20242_(true);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(4, new ChargeAttackGoal());
        this.f_21345_.m_25352_(8, new RandomMoveGoal());
        this.f_21345_.m_25352_(9, new LookAtPlayerGoal(this, Player.class, 3.0F, 1.0F));
        this.f_21345_.m_25352_(10, new LookAtPlayerGoal(this, Mob.class, 8.0F));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        // No goal that copies a summoner's target is added, unlike Minecraft, whose vex also
        // attacks what its owner targets.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    public static AttributeSupplier.Builder m_34040_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 14.0).m_22268_(Attributes.f_22281_, 4.0);
    }

    public void m_34033_(@Nullable BlockPos origin) {
        // The origin is neither saved nor loaded with the entity, while Minecraft stores it under
        // BoundX, BoundY and BoundZ.
        this.boundOrigin = origin;
    }

    /** Flies straight at the wanted point, accelerating by speed x 0.05 per tick; stops on arrival. */
    private static final class VexMoveControl extends MoveControl {
        VexMoveControl(Vex vex) {
            super(vex);
        }

        @Override
        public void m_8126_() {
            if (this.f_24981_ != MoveControl.Operation.MOVE_TO) return;
            Mob mob = this.f_24974_;
            Vec3 to = new Vec3(this.f_24975_ - mob.m_20185_(), this.f_24976_ - mob.m_20186_(), this.f_24977_ - mob.m_20189_());
            double len = to.m_82553_();
            if (len < mob.m_20191_().m_82309_()) {
                this.f_24981_ = MoveControl.Operation.WAIT;
                mob.m_20256_(mob.m_20184_().m_82490_(0.5));
                return;
            }
            mob.m_20256_(mob.m_20184_().m_82549_(to.m_82490_(this.f_24978_ * 0.05 / len)));
            Vec3 motion = mob.m_20184_();
            LivingEntity target = mob.m_5448_();
            float yaw;
            if (target == null) {
                yaw = (float) (-Math.atan2(motion.f_82479_, motion.f_82481_) * (180.0 / Math.PI));
            } else {
                yaw = (float) (-Math.atan2(target.m_20185_() - mob.m_20185_(), target.m_20189_() - mob.m_20189_()) * (180.0 / Math.PI));
            }
            mob.m_146922_(yaw);
            mob.f_20883_ = yaw;
        }
    }

    /** Now and then charges at the target's eyes; a hit lands when the boxes touch. */
    private final class ChargeAttackGoal extends Goal {
        ChargeAttackGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            LivingEntity target = Vex.this.m_5448_();
            return target != null && target.m_6084_() && !Vex.this.m_21566_().m_24995_()
                    && Vex.this.f_19796_.m_188503_(m_186073_(7)) == 0 && Vex.this.m_20280_(target) > 4.0;
        }

        @Override
        public boolean m_8045_() {
            LivingEntity target = Vex.this.m_5448_();
            return Vex.this.m_21566_().m_24995_() && Vex.this.charging && target != null && target.m_6084_();
        }

        @Override
        public void m_8056_() {
            LivingEntity target = Vex.this.m_5448_();
            if (target != null) {
                Vec3 eye = target.m_146892_();
                Vex.this.f_21342_.m_6849_(eye.f_82479_, eye.f_82480_, eye.f_82481_, 1.0);
            }
            // The charge starts silently here; Minecraft plays the vex charge sound.
            Vex.this.charging = true;
        }

        @Override
        public void m_8041_() {
            Vex.this.charging = false;
        }

        @Override
        public boolean m_183429_() {
            return true;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = Vex.this.m_5448_();
            if (target == null) return;
            if (Vex.this.m_20191_().m_82381_(target.m_20191_())) {
                Vex.this.m_7327_(target);
                Vex.this.charging = false;
            } else if (Vex.this.m_20280_(target) < 9.0) {
                Vec3 eye = target.m_146892_();
                Vex.this.f_21342_.m_6849_(eye.f_82479_, eye.f_82480_, eye.f_82481_, 1.0);
            }
        }
    }

    /** Drifts to a random empty spot near the bound origin (or where it is). */
    private final class RandomMoveGoal extends Goal {
        RandomMoveGoal() {
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean m_8036_() {
            return !Vex.this.m_21566_().m_24995_() && Vex.this.f_19796_.m_188503_(m_186073_(7)) == 0;
        }

        @Override
        public boolean m_8045_() {
            return false;
        }

        @Override
        public void m_8037_() {
            BlockPos origin = Vex.this.boundOrigin != null ? Vex.this.boundOrigin : Vex.this.m_20183_();
            for (int i = 0; i < 3; ++i) {
                BlockPos pos = origin.m_7918_(Vex.this.f_19796_.m_188503_(15) - 7, Vex.this.f_19796_.m_188503_(11) - 5,
                        Vex.this.f_19796_.m_188503_(15) - 7);
                if (Vex.this.m_9236_().m_46859_(pos)) {
                    Vex.this.f_21342_.m_6849_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 0.25);
                    if (Vex.this.m_5448_() == null) {
                        Vex.this.m_21563_().m_24950_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, 180.0F, 20.0F);
                    }
                    break;
                }
            }
        }
    }
}
