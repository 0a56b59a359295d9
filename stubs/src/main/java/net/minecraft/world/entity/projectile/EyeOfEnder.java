// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.EyeOfEnder: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.projectile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A thrown eye that flies toward a signalled spot (at most 12 blocks of it, 8 up), then after 80
 * ticks drops as its item (4 in 5) or breaks.
 */
public class EyeOfEnder extends Entity implements ItemSupplier {
    private double tx;
    private double ty;
    private double tz;
    private int life;
    private boolean surviveAfterDeath;
    private ItemStack item = ItemStack.f_41583_;

    public EyeOfEnder(EntityType<? extends EyeOfEnder> type, Level level) {
        super(type, level);
    }

    public EyeOfEnder(Level level, double x, double y, double z) {
        this(EntityType.f_20568_, level);
        this.m_6034_(x, y, z);
    }

    public void m_36972_(ItemStack stack) {
        ItemStack copy = stack.m_41777_();
        copy.m_41764_(1);
        this.item = copy;
    }

    /**
     * Gives back the stored stack even when it is empty, whereas vanilla falls back to an eye of
     * ender stack.
     */
    @Override
    public ItemStack m_7846_() {
        return this.item;
    }

    public void m_36967_(BlockPos pos) {
        double dx = pos.m_123341_() - this.m_20185_();
        double dz = pos.m_123343_() - this.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > 12.0) {
            this.tx = this.m_20185_() + dx / dist * 12.0;
            this.tz = this.m_20189_() + dz / dist * 12.0;
            this.ty = this.m_20186_() + 8.0;
        } else {
            this.tx = pos.m_123341_();
            this.ty = pos.m_123342_();
            this.tz = pos.m_123343_();
        }
        this.life = 0;
        this.surviveAfterDeath = this.f_19796_.m_188503_(5) > 0;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = this.m_20184_();
        double x = this.m_20185_() + motion.f_82479_;
        double y = this.m_20186_() + motion.f_82480_;
        double z = this.m_20189_() + motion.f_82481_;
        if (!this.m_9236_().f_46443_) {
            double dx = this.tx - x;
            double dz = this.tz - z;
            double dist = Math.sqrt(dx * dx + dz * dz);
            double angle = Math.atan2(dz, dx);
            double flat = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
            double speed = flat + (dist - flat) * 0.0025;
            double my = motion.f_82480_;
            if (dist < 1.0) {
                speed *= 0.8;
                my *= 0.8;
            }
            int up = this.m_20186_() < this.ty ? 1 : -1;
            this.m_20334_(Math.cos(angle) * speed, my + (up - my) * 0.015, Math.sin(angle) * speed);
        }
        this.m_6034_(x, y, z);
        // Only removal and the optional drop happen here; vanilla also plays a death sound, shows
        // a break effect when the eye does not survive, and drops its default eye for an empty
        // item.
        if (!this.m_9236_().f_46443_ && ++this.life > 80) {
            this.m_146870_();
            if (this.surviveAfterDeath && !this.item.m_41619_()) {
                this.m_9236_().m_7967_(new ItemEntity(this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_(), this.item));
            }
        }
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (!this.item.m_41619_()) {
            tag.m_128365_("Item", this.item.m_41739_(new CompoundTag()));
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        this.item = tag.m_128441_("Item") ? ItemStack.m_41712_(tag.m_128469_("Item")) : ItemStack.f_41583_;
    }
}
