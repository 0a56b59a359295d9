/*
 * Defines a melee monster whose successful hits also pass 4 to the target's m_20254_. Stats come
 * from the static attribute builder and targeting from two goal selectors. The only behaviour
 * beyond constants is the post-hit hook in m_7327_.
 */
package com.torrarel.entity.monster;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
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

/** A heavy knight whose hits set the target on fire. */
public class RedKnightEntity extends Monster {

    public RedKnightEntity(EntityType<? extends RedKnightEntity> type, Level level) {
        super(type, level);
        // Sets f_21364_ to 12, the highest value among the monsters in this package.
        this.f_21364_ = 12;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Uses the same six attribute keys as its siblings, with the largest values in this
        // package for the first and fourth keys (40.0 and 10.0).
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 40.0)
                .m_22268_(Attributes.f_22281_, 7.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22278_, 0.3)
                .m_22268_(Attributes.f_22277_, 20.0);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // There is no leap goal, so melee at priority 2 is the top action after floating at 0.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Delegates the attack to the base class first. m_20254_ is called only when that returns
        // true, so a swing the base rejects has no extra effect, and the base result is passed
        // back unchanged.
        boolean hit = super.m_7327_(target);
        if (hit) {
            target.m_20254_(4);
        }
        return hit;
    }

    @Override
    protected SoundEvent m_7515_() {
        // Fixed sound events; the hurt variant ignores its source.
        return SoundEvents.f_12301_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12304_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12303_;
    }

    @Override
    public float m_6100_() {
        // Constant 0.7F, the same value OreMimicEntity returns.
        return 0.7F;
    }
}
