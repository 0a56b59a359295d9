// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.SmallFireball: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A blaze-style fireball: it speeds up along its launch direction (0.1 per tick, with 0.95 drag),
 * ignores gravity, and on hitting an entity sets it alight for 5 s and deals 5 fire damage.
 * Setting the hit block on fire is left out (no world change here).
 */
public class SmallFireball extends Projectile implements ItemSupplier {
    public double f_36813_;
    public double f_36814_;
    public double f_36815_;

    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        this(EntityType.f_20527_, level);
        this.m_5602_(shooter);
        this.m_7678_(shooter.m_20185_(), shooter.m_20186_(), shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len != 0.0) {
            this.f_36813_ = dx / len * 0.1;
            this.f_36814_ = dy / len * 0.1;
            this.f_36815_ = dz / len * 0.1;
        }
    }

    @Override
    public void m_8119_() {
        Entity owner = this.m_19749_();
        if (!this.m_9236_().f_46443_ && owner != null && owner.m_213877_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        if (hit.m_6662_() != HitResult.Type.MISS) {
            this.impact(hit);
        }
        Vec3 motion = this.m_20184_();
        double x = this.m_20185_() + motion.f_82479_;
        double y = this.m_20186_() + motion.f_82480_;
        double z = this.m_20189_() + motion.f_82481_;
        this.m_37283_();
        float inertia = this.m_20069_() ? 0.8F : 0.95F;
        this.m_20256_(motion.m_82520_(this.f_36813_, this.f_36814_, this.f_36815_).m_82490_(inertia));
        this.m_6034_(x, y, z);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.m_9236_().f_46443_) return;
        Entity target = result.m_82443_();
        Entity owner = this.m_19749_();
        // HOST: DamageSources has no fireball(fireball, owner); the vanilla damage types are made here.
        DamageSource source = owner == null
                ? new DamageSource(DamageTypes.key("unattributed_fireball"), new DamageType("onFire", 0.1F), this, this)
                : new DamageSource(DamageTypes.key("fireball"), new DamageType("fireball", 0.1F), this, owner);
        if (target.m_6469_(source, 5.0F)) {
            target.m_20254_(5);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /** Shown as a fire charge. */
    @Override
    public ItemStack m_7846_() {
        // HOST: Items.FIRE_CHARGE (f_42613_) is needed here: new ItemStack(Items.f_42613_).
        return ItemStack.f_41583_;
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128347_("PowerX", this.f_36813_);
        tag.m_128347_("PowerY", this.f_36814_);
        tag.m_128347_("PowerZ", this.f_36815_);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_36813_ = tag.m_128459_("PowerX");
        this.f_36814_ = tag.m_128459_("PowerY");
        this.f_36815_ = tag.m_128459_("PowerZ");
    }
}
