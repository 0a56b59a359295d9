/*
 * Melee monster that sides with guardian bosses. Its goal list sets up its behaviour: it
 * retaliates first and otherwise hunts players. m_7307_ and m_6469_ test the same two classes, so
 * a mob counted as an ally also cannot damage it. Landed hits add a short effect to the victim.
 * The nested mod-bus subscriber registers its attribute table, since MonsterEvents does not list
 * this type.
 */
package com.torrarel.entity.monster;

import com.torrarel.entity.GuardianBossEntity;
import com.torrarel.registry.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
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
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Melee servant of the guardian bosses. Servants are allied with each other and
 * with guardian bosses, and take no damage from them.
 */
public class DeepServantEntity extends Monster {

    public DeepServantEntity(EntityType<? extends DeepServantEntity> type, Level level) {
        super(type, level);
        this.f_21364_ = 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the Monster.m_33035_ defaults and overrides six attributes. The builder is
        // finalized with m_22265_ in the nested subscriber below.
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 26.0D)
                .m_22268_(Attributes.f_22281_, 5.0D)
                .m_22268_(Attributes.f_22279_, 0.23D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22278_, 0.5D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    @Override
    protected void m_8099_() {
        // In f_21345_, lower numbers take precedence: floating comes first, then melee, and idle
        // strolling and looking come last.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, false));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8D));
        this.f_21345_.m_25352_(7, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(8, new RandomLookAroundGoal(this));
        // HurtByTargetGoal at 1 ranks above the nearest-player search at 2, so whatever hits the
        // servant becomes its target over a closer player.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Other servants and guardian bosses count as allies. */
    @Override
    public boolean m_7307_(Entity other) {
        // Anything that is neither a servant nor a guardian boss falls through to the inherited
        // ally check.
        return other instanceof DeepServantEntity || other instanceof GuardianBossEntity
                || super.m_7307_(other);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The source's entity is tested, so indirect attacks credited to a servant or boss are
        // also dropped. Returning false before super means no damage is taken. A source with no
        // entity fails both checks and is handled normally.
        if (source.m_7639_() instanceof DeepServantEntity || source.m_7639_() instanceof GuardianBossEntity) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    /** Successful hits apply a short effect to the target. */
    @Override
    public boolean m_7327_(Entity target) {
        // super runs first so the effect is added only when the hit lands. It lasts 40 ticks at
        // amplifier 0, with this servant passed as the source.
        boolean hit = super.m_7327_(target);
        if (hit && target instanceof LivingEntity living) {
            living.m_147207_(new MobEffectInstance(MobEffects.f_19597_, 40, 0), this);
        }
        return hit;
    }

    /** Takes no fall damage. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /** Occasional client-side ambient particles. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        // Client only, with a 1-in-12 roll per call. The particles rise from 60% of the body
        // height, with an x/z spread of 0.4.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(12) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_235898_,
                    this.m_20208_(0.4), this.m_20186_() + this.m_20206_() * 0.6, this.m_20262_(0.4),
                    0.0, 0.02, 0.0);
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_144212_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_144110_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_144108_;
    }

    @Override
    public float m_6100_() {
        return 0.8F;
    }

    /**
     * A private constructor and static methods only; the class exists to be found by the mod-bus
     * scan for mod id torrarel.
     */
    @Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class DeepServantModEvents {
        private DeepServantModEvents() {
        }

        @SubscribeEvent
        public static void onDeepServantAttributes(EntityAttributeCreationEvent event) {
            event.put(ModEntities.DEEP_SERVANT.get(), DeepServantEntity.createAttributes().m_22265_());
        }
    }
}
