/*
 * Defines a slower melee monster that can refuse hits arriving from in front of it. The damage
 * override sits in front of the base handling: it reads the source position, rolls a chance and
 * compares facing. It then either swallows the hit with a sound or forwards it to super. m_6336_
 * reports a fixed MobType.
 */
package com.torrarel.entity.monster;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A rusted knight that sometimes blocks hits coming from in front of it. */
public class RustKnightEntity extends Monster {

    public RustKnightEntity(EntityType<? extends RustKnightEntity> type, Level level) {
        super(type, level);
        // Sets f_21364_ to 8 for every instance.
        this.f_21364_ = 8;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22279_, 0.24)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22278_, 0.2)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public MobType m_6336_() {
        // Always returns MobType.f_21641_, whatever the entity's state.
        return MobType.f_21641_;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // A source whose m_7270_() is null skips the block check and goes straight to super. The
        // check also runs only while m_9236_().f_46443_ is false, and only when the
        // f_19796_.m_188501_() draw is below 0.35.
        Vec3 from = source.m_7270_();
        if (from != null && !this.m_9236_().f_46443_
                && this.f_19796_.m_188501_() < 0.35f) {
            Vec3 look = this.m_20252_(1.0F);
            // to is the unit vector from m_20182_() toward the hit origin. Because it is
            // normalized in three dimensions, a source far above or below shrinks its horizontal
            // part and makes a block less likely.
            Vec3 to = from.m_82546_(this.m_20182_()).m_82541_();
            // Horizontal facing check: the hit comes from roughly in front
            if (look.f_82479_ * to.f_82479_ + look.f_82481_ * to.f_82481_ > 0.3) {
                // Example: look (0, 0, 1) and to (0.6, 0, 0.8) give 0.8, which is above 0.3, so
                // the hit is refused. to (0.96, 0, 0.28) gives 0.28 and falls through to super.
                this.m_5496_(SoundEvents.f_12346_, 1.0F, 0.8F);
                // Returning false before super means none of the base damage handling runs for a
                // refused hit.
                return false;
            }
        }
        return super.m_6469_(source, amount);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12423_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12381_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12424_;
    }

    @Override
    public float m_6100_() {
        // Constant 0.75F, slightly above the 0.7F both other knight classes return.
        return 0.75F;
    }
}
