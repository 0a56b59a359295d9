// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.ThrowableItemProjectile: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown item (snowball-like): each tick it hits what lies along its motion, then moves on,
 * slowed by 0.99 (0.8 in water) and pulled down by getGravity().
 */
public abstract class ThrowableItemProjectile extends Projectile implements ItemSupplier {
    private ItemStack item = ItemStack.f_41583_;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        this.m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        this.m_5602_(shooter);
    }

    protected abstract Item m_7881_();

    /** The carried item is a plain field (one shared world, nothing to sync). */
    @Override
    protected void m_8097_() {
    }

    /** Carries a single-item copy of the stack. */
    public void m_37446_(ItemStack stack) {
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        this.item = copy;
    }

    @Override
    public ItemStack m_7846_() {
        return this.item.m_41619_() ? new ItemStack(this.m_7881_()) : this.item;
    }

    protected float m_7139_() {
        return 0.03F;
    }

    @Override
    public void m_8119_() {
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
        float inertia = this.m_20069_() ? 0.8F : 0.99F;
        this.m_20256_(motion.m_82490_(inertia));
        if (!this.m_20068_()) {
            Vec3 m = this.m_20184_();
            this.m_20334_(m.f_82479_, m.f_82480_ - this.m_7139_(), m.f_82481_);
        }
        this.m_6034_(x, y, z);
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (!this.item.m_41619_()) {
            tag.m_128365_("Item", this.item.m_41739_(new CompoundTag()));
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
    }
}
