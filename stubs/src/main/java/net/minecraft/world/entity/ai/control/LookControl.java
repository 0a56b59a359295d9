// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.control.LookControl: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

/** Turns the mob's head (yaw and pitch) toward a point, at most a set number of degrees per tick. */
public class LookControl {
    protected final Mob f_24937_;
    protected float f_24938_;
    protected float f_24939_;
    protected int f_186068_;
    protected double f_24941_;
    protected double f_24942_;
    protected double f_24943_;

    public LookControl(Mob mob) {
        this.f_24937_ = mob;
    }

    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        double eyeY = entity instanceof LivingEntity ? entity.m_20188_() : (entity.m_20191_().f_82289_ + entity.m_20191_().f_82292_) / 2.0;
        this.m_24950_(entity.m_20185_(), eyeY, entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void m_24946_(double x, double y, double z) {
        // Fixed here; the game asks the mob for its head turn speed and pitch limit, which default
        // to 10 and 40.
        this.m_24950_(x, y, z, 10.0F, 40.0F);
    }

    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.f_24941_ = x;
        this.f_24942_ = y;
        this.f_24943_ = z;
        this.f_24938_ = yMaxRotSpeed;
        this.f_24939_ = xMaxRotAngle;
        this.f_186068_ = 2;
    }

    public void m_8128_() {
        Mob mob = this.f_24937_;
        // Unlike the game, this tick neither zeroes pitch first nor clamps head yaw to the body
        // while navigating.
        if (this.f_186068_ > 0) {
            --this.f_186068_;
            double dx = this.f_24941_ - mob.m_20185_();
            double dy = this.f_24942_ - mob.m_20188_();
            double dz = this.f_24943_ - mob.m_20189_();
            double flat = Math.sqrt(dx * dx + dz * dz);
            if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5) {
                float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
                mob.f_20885_ = MoveControl.rotlerp(mob.f_20885_, yaw, this.f_24938_);
            }
            if (flat > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
                float pitch = (float) (-(Math.atan2(dy, flat) * (180.0 / Math.PI)));
                mob.m_146926_(MoveControl.rotlerp(mob.m_146909_(), pitch, this.f_24939_));
            }
        } else {
            // Nothing to look at: the head eases back toward the body.
            mob.f_20885_ = MoveControl.rotlerp(mob.f_20885_, mob.f_20883_, 10.0F);
        }
    }
}
