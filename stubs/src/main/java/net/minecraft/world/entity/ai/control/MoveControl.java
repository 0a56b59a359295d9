// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.control.MoveControl: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Turns the mob toward a wanted position (at most 90 degrees a tick) and walks it forward at
 * speed modifier x movement speed for each tick the position is set; a rise it cannot step up,
 * or a wall in the way, makes it jump.
 */
public class MoveControl {
    /** A rise the mob walks up without jumping (the usual step height). */
    private static final double STEP = 0.6;
    protected final Mob f_24974_;
    protected double f_24975_;
    protected double f_24976_;
    protected double f_24977_;
    protected double f_24978_;
    protected Operation f_24981_ = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.f_24974_ = mob;
    }

    public boolean m_24995_() {
        return this.f_24981_ == Operation.MOVE_TO;
    }

    public void m_6849_(double x, double y, double z, double speedModifier) {
        this.f_24975_ = x;
        this.f_24976_ = y;
        this.f_24977_ = z;
        this.f_24978_ = speedModifier;
        if (this.f_24981_ != Operation.JUMPING) {
            this.f_24981_ = Operation.MOVE_TO;
        }
    }

    public void m_8126_() {
        Mob mob = this.f_24974_;
        if (this.f_24981_ == Operation.MOVE_TO) {
            this.f_24981_ = Operation.WAIT;
            double dx = this.f_24975_ - mob.m_20185_();
            double dz = this.f_24977_ - mob.m_20189_();
            double dy = this.f_24976_ - mob.m_20186_();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
                mob.f_20902_ = 0.0F;
                return;
            }
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.m_146922_(rotlerp(mob.m_146908_(), yaw, 90.0F));
            this.walk(mob);
            // A rise it cannot step up while close, or a wall it runs into: jump.
            double step = Math.max(STEP, mob.m_274421_());
            if ((dy > step && dx * dx + dz * dz < Math.max(1.0F, mob.m_20205_())) || (mob.f_19862_ && mob.m_20096_())) {
                mob.m_21569_().m_24901_();
                this.f_24981_ = Operation.JUMPING;
            }
        } else if (this.f_24981_ == Operation.JUMPING) {
            this.walk(mob);
            if (mob.m_20096_()) {
                this.f_24981_ = Operation.WAIT;
            }
        } else {
            mob.f_20902_ = 0.0F;
        }
    }

    /** Forward input at the mob's speed: movement speed attribute x speed modifier. */
    private void walk(Mob mob) {
        float speed = (float) (this.f_24978_ * mob.m_21133_(Attributes.f_22279_));
        mob.m_7910_(speed);
        mob.f_20902_ = speed;
    }

    /** Turns from one angle toward another by at most max degrees. */
    protected static float rotlerp(float from, float to, float max) {
        float diff = to - from;
        diff = ((diff % 360.0F) + 540.0F) % 360.0F - 180.0F;
        if (diff > max) diff = max;
        if (diff < -max) diff = -max;
        return from + diff;
    }

    public enum Operation {
        WAIT,
        MOVE_TO,
        STRAFE,
        JUMPING
    }
}
