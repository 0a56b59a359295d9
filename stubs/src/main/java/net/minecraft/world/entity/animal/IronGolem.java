// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.animal.IronGolem: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GolemRandomStrollInVillageGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.MoveBackToVillageGoal;
import net.minecraft.world.entity.ai.goal.OfferFlowerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The village guardian: hits hard (half to one and a half times its attack) and throws its victim up. */
public class IronGolem extends PathfinderMob {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) {
        super(type, level);
        this.m_274367_(1.0F);
    }

    @Override
    protected void m_8099_() {
        // Unlike the game, there is no move-towards-target goal and no village-defense,
        // player-anger or anger-reset target goal.
        this.f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.0, true));
        this.f_21345_.m_25352_(2, new MoveBackToVillageGoal(this, 0.6, false));
        this.f_21345_.m_25352_(4, new GolemRandomStrollInVillageGoal(this, 0.6));
        this.f_21345_.m_25352_(5, new OfferFlowerGoal(this));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 6.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this));
        // Unlike the game, creepers are not excluded, so the golem targets them too.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Mob.class, 5, false, false,
                e -> e instanceof Enemy));
    }

    public static AttributeSupplier.Builder m_28883_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 100.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22278_, 1.0)
                .m_22268_(Attributes.f_22281_, 15.0);
    }

    @Override
    public boolean m_7327_(Entity target) {
        float attack = (float) this.m_21133_(Attributes.f_22281_);
        float damage = (int) attack > 0 ? attack / 2.0F + this.f_19796_.m_188503_((int) attack) : attack;
        // Unlike the game, the hit plays no attack animation or sound and applies no enchantment
        // damage effects.
        boolean hurt = target.m_6469_(this.m_269291_().m_269333_(this), damage);
        if (hurt) {
            double resistance = target instanceof LivingEntity living ? living.m_21133_(Attributes.f_22278_) : 0.0;
            double lift = Math.max(0.0, 1.0 - resistance);
            target.m_20256_(target.m_20184_().m_82520_(0.0, 0.4 * lift, 0.0));
        }
        return hurt;
    }
}
