// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.navigation.PathNavigation: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Navigation without path finding: a goal point (or an entity, followed where it currently is)
 * is walked to in a straight line through the mob's MoveControl. The move ends on arrival, on
 * stop(), or when the mob makes no headway for 60 ticks (blocked).
 */
public class PathNavigation {
    protected final Mob f_26494_;
    protected final Level f_26495_;
    @Nullable
    private Entity targetEntity;
    @Nullable
    private Vec3 targetPos;
    protected double f_26497_;
    private Vec3 progressMark = Vec3.f_82478_;
    private int progressTicks;

    public PathNavigation(Mob mob, Level level) {
        this.f_26494_ = mob;
        this.f_26495_ = level;
    }

    public boolean m_26519_(double x, double y, double z, double speedModifier) {
        this.targetEntity = null;
        this.targetPos = new Vec3(x, y, z);
        this.begin(speedModifier);
        return true;
    }

    public boolean m_5624_(Entity entity, double speedModifier) {
        if (entity == null || entity.m_213877_()) return false;
        this.targetPos = null;
        this.targetEntity = entity;
        this.begin(speedModifier);
        return true;
    }

    private void begin(double speedModifier) {
        this.f_26497_ = speedModifier;
        this.progressMark = this.f_26494_.m_20182_();
        this.progressTicks = 0;
    }

    public void m_26573_() {
        this.targetEntity = null;
        this.targetPos = null;
    }

    public boolean m_26571_() {
        return this.targetEntity == null && this.targetPos == null;
    }

    /** The point currently walked to, or null when idle. */
    @Nullable
    public Vec3 goal() {
        if (this.targetEntity != null) return this.targetEntity.m_20182_();
        return this.targetPos;
    }

    public void m_7638_() {
        if (this.targetEntity != null && (this.targetEntity.m_213877_() || this.targetEntity.m_9236_() != this.f_26495_)) {
            this.m_26573_();
        }
        Vec3 goal = this.goal();
        if (goal == null) return;
        Vec3 pos = this.f_26494_.m_20182_();
        double dx = goal.f_82479_ - pos.f_82479_;
        double dz = goal.f_82481_ - pos.f_82481_;
        double dy = goal.f_82480_ - pos.f_82480_;
        float width = this.f_26494_.m_20205_();
        // Arrival: within half a body (at least 0.75 minus that) horizontally, or touching an
        // entity being followed.
        double reach = width > 0.75F ? width / 2.0F : 0.75F - width / 2.0F;
        if (this.targetEntity != null) reach = Math.max(reach, (width + this.targetEntity.m_20205_()) / 2.0);
        if (dx * dx + dz * dz <= reach * reach && Math.abs(dy) < 1.5) {
            this.m_26573_();
            return;
        }
        if (++this.progressTicks >= 60) {
            if (pos.m_82557_(this.progressMark) < 0.25) {
                this.m_26573_();
                return;
            }
            this.progressTicks = 0;
            this.progressMark = pos;
        }
        this.f_26494_.m_21566_().m_6849_(goal.f_82479_, goal.f_82480_, goal.f_82481_, this.f_26497_);
    }
}
