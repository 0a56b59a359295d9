/*
 * Immobile ranged mob. RangedAttackGoal calls m_6504_, which creates a MagmaChunkEntity owned by
 * this mob, aims it with an upward bias that grows with distance, and adds it to the level. With
 * zero speed, it only turns and shoots at whatever the target goals pick.
 */
package com.torrarel.entity.monster;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stationary mob that lobs magma chunks at its target. */
public class MagmaHurlerEntity extends Monster implements RangedAttackMob {

    public MagmaHurlerEntity(EntityType<? extends MagmaHurlerEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 10;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.0D) // stands its post
                .m_22268_(Attributes.f_22284_, 6.0D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22277_, 18.0D);
    }

    @Override
    protected void m_8099_() {
        // The speed of 0.0 matches the zero movement attribute. This goal fires every 50 ticks at
        // targets within 16 blocks.
        this.f_21345_.m_25352_(1, new RangedAttackGoal(this, 0.0D, 50, 16.0F));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void m_6504_(LivingEntity target, float power) {
        MagmaChunkEntity chunk = new MagmaChunkEntity(this.m_9236_(), this);
        double dx = target.m_20185_() - this.m_20185_();
        double dz = target.m_20189_() - this.m_20189_();
        // Only the horizontal distance is used for the lift.
        double flat = Math.sqrt(dx * dx + dz * dz);
        // The aim point is a third of the way up the target, raised by 0.22 per block of
        // horizontal distance. At dx 6 and dz 8, flat is 10, so 2.2 is added to counter the drop
        // of the arc.
        double dy = target.m_20227_(0.33D) - chunk.m_20186_() + flat * 0.22D; // aim into the arc
        // The vector gives only the direction. 0.95 sets the launch speed and 5.0 adds spread, so
        // shots are not exact.
        chunk.m_6686_(dx, dy, dz, 0.95F, 5.0F);
        this.m_5496_(SoundEvents.f_11705_, 1.0F, 0.5F);
        // The chunk is added to the level after it has been aimed.
        this.m_9236_().m_7967_(chunk);
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12030_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11729_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11726_;
    }
}
