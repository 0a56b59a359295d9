// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.monster.AbstractSkeleton: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.monster;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FleeSunGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedBowAttackGoal;
import net.minecraft.world.entity.ai.goal.RestrictSunGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** Skeleton base: shoots arrows with a bow in the main hand, otherwise fights in melee. */
public abstract class AbstractSkeleton extends Monster implements RangedAttackMob {
    private final RangedBowAttackGoal<AbstractSkeleton> bowGoal = new RangedBowAttackGoal<>(this, 1.0, 20, 15.0F);
    private final MeleeAttackGoal meleeGoal = new MeleeAttackGoal(this, 1.2, false);

    protected AbstractSkeleton(EntityType<? extends AbstractSkeleton> type, Level level) {
        super(type, level);
        this.m_32164_();
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(2, new RestrictSunGoal(this));
        this.f_21345_.m_25352_(3, new FleeSunGoal(this, 1.0));
        this.f_21345_.m_25352_(3, new AvoidEntityGoal<>(this, Wolf.class, 6.0F, 1.0, 1.2));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 1.0));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        // No target goal for turtles is added, unlike Minecraft, where skeletons also hunt baby
        // turtles.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, IronGolem.class, true));
    }

    public static AttributeSupplier.Builder m_32166_() {
        return Monster.m_33035_().m_22268_(Attributes.f_22279_, 0.25);
    }

    protected abstract SoundEvent m_7878_();

    /** Puts the bow goal in place when a bow is held in the main hand, the melee goal otherwise. */
    public void m_32164_() {
        if (this.m_9236_() == null || this.m_9236_().f_46443_ || this.f_21345_ == null) return;
        this.f_21345_.m_25363_(this.meleeGoal);
        this.f_21345_.m_25363_(this.bowGoal);
        if (this.m_21205_().m_41720_() instanceof BowItem) {
            // The interval is always 20 here; Minecraft uses 20 only on hard difficulty and 40
            // otherwise.
            this.bowGoal.m_25797_(20);
            this.f_21345_.m_25352_(4, this.bowGoal);
        } else {
            this.f_21345_.m_25352_(4, this.meleeGoal);
        }
    }

    @Override
    public void m_6504_(LivingEntity target, float velocity) {
        AbstractArrow arrow = this.m_7932_(new ItemStack(Items.f_42412_), velocity);
        double dx = target.m_20185_() - this.m_20185_();
        double dy = target.m_20227_(1.0 / 3.0) - arrow.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        arrow.m_6686_(dx, dy + flat * 0.2F, dz, 1.6F, (float) (14 - this.m_9236_().m_46791_().m_19028_() * 4));
        // No shooting sound is played here, unlike Minecraft, which plays the skeleton shoot sound
        // with each arrow.
        this.m_9236_().m_7967_(arrow);
    }

    protected AbstractArrow m_7932_(ItemStack arrowStack, float velocity) {
        return ProjectileUtil.m_37300_(this, arrowStack, velocity);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        super.m_8061_(slot, stack);
        if (!this.m_9236_().f_46443_) {
            this.m_32164_();
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.m_32164_();
    }
}
