// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.Projectile: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * Something shot or thrown: it has an owner (kept by UUID), cannot hit its owner until it has
 * flown clear of them, and dispatches hits to onHitEntity / onHitBlock.
 */
public abstract class Projectile extends Entity {
    @Nullable
    private UUID ownerUUID;
    @Nullable
    private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(@Nullable Entity owner) {
        if (owner != null) {
            this.ownerUUID = owner.m_20148_();
            this.cachedOwner = owner;
        }
    }

    @Nullable
    public Entity m_19749_() {
        if (this.cachedOwner != null && !this.cachedOwner.m_213877_()) {
            return this.cachedOwner;
        }
        if (this.ownerUUID != null && this.m_9236_() instanceof ServerLevel level) {
            this.cachedOwner = level.m_8791_(this.ownerUUID);
            return this.cachedOwner;
        }
        return null;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.ownerUUID != null) {
            tag.m_128362_("Owner", this.ownerUUID);
        }
        if (this.leftOwner) {
            tag.m_128379_("LeftOwner", true);
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) {
            this.ownerUUID = tag.m_128342_("Owner");
            this.cachedOwner = null;
        }
        this.leftOwner = tag.m_128471_("LeftOwner");
    }

    @Override
    public void m_8119_() {
        if (!this.leftOwner) {
            this.leftOwner = this.checkLeftOwner();
        }
        super.m_8119_();
    }

    /** Clear of the owner once the swept box (grown by 1) no longer touches the owner. */
    private boolean checkLeftOwner() {
        Entity owner = this.m_19749_();
        if (owner == null) return true;
        return !this.m_20191_().m_82369_(this.m_20184_()).m_82400_(1.0).m_82381_(owner.m_20191_());
    }

    /** Launches along (x, y, z) at the given speed, spread by up to about inaccuracy degrees. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        double spread = 0.0172275 * inaccuracy;
        dir = new Vec3(dir.f_82479_ + triangle(spread), dir.f_82480_ + triangle(spread), dir.f_82481_ + triangle(spread))
                .m_82490_(velocity);
        this.m_20256_(dir);
        double flat = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        this.m_146922_((float) (Math.atan2(dir.f_82479_, dir.f_82481_) * (180.0 / Math.PI)));
        this.m_146926_((float) (Math.atan2(dir.f_82480_, flat) * (180.0 / Math.PI)));
    }

    private double triangle(double spread) {
        return (this.f_19796_.m_188500_() - this.f_19796_.m_188500_()) * spread;
    }

    /** Launches in the direction of a pitch/yaw, plus the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        float rad = (float) (Math.PI / 180.0);
        float x = -(float) Math.sin(yRot * rad) * (float) Math.cos(xRot * rad);
        float y = -(float) Math.sin((xRot + zRot) * rad);
        float z = (float) Math.cos(yRot * rad) * (float) Math.cos(xRot * rad);
        this.m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 shooterMotion = shooter.m_20184_();
        this.m_20256_(this.m_20184_().m_82520_(shooterMotion.f_82479_,
                shooter.m_20096_() ? 0.0 : shooterMotion.f_82480_, shooterMotion.f_82481_));
    }

    /** Posts Forge's ProjectileImpactEvent, then handles the hit unless a listener canceled it. */
    protected void impact(HitResult hit) {
        if (!MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) {
            this.m_6532_(hit);
        }
    }

    protected void m_6532_(HitResult result) {
        HitResult.Type type = result.m_6662_();
        if (type == HitResult.Type.ENTITY) {
            this.m_5790_((EntityHitResult) result);
        } else if (type == HitResult.Type.BLOCK) {
            this.m_8060_((BlockHitResult) result);
        }
    }

    protected void m_5790_(EntityHitResult result) {
    }

    protected void m_8060_(BlockHitResult result) {
    }

    /** Living, pickable, not spectating, and not the owner before the projectile has left them. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = this.m_19749_();
        return owner == null || this.leftOwner || owner != target;
    }

    /** Turns the projectile to face along its motion. */
    protected void m_37283_() {
        Vec3 m = this.m_20184_();
        double flat = Math.sqrt(m.f_82479_ * m.f_82479_ + m.f_82481_ * m.f_82481_);
        this.m_146926_((float) (Math.atan2(m.f_82480_, flat) * (180.0 / Math.PI)));
        this.m_146922_((float) (Math.atan2(m.f_82479_, m.f_82481_) * (180.0 / Math.PI)));
    }
}
