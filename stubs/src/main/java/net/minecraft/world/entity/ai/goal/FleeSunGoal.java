// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.goal.FleeSunGoal: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A burning mob in daylight under open sky walks to a nearby spot that has no sky above it. */
public class FleeSunGoal extends Goal {
    protected final PathfinderMob f_25214_;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private final double speedModifier;
    private final Level level;

    public FleeSunGoal(PathfinderMob mob, double speedModifier) {
        this.f_25214_ = mob;
        this.speedModifier = speedModifier;
        this.level = mob.m_9236_();
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (this.f_25214_.m_5448_() != null) return false;
        if (!this.level.m_46461_()) return false;
        if (!this.f_25214_.m_6060_()) return false;
        if (!this.level.m_45527_(this.f_25214_.m_20183_())) return false;
        if (!this.f_25214_.m_6844_(EquipmentSlot.HEAD).m_41619_()) return false;
        Vec3 pos = this.m_25227_();
        if (pos == null) return false;
        this.wantedX = pos.f_82479_;
        this.wantedY = pos.f_82480_;
        this.wantedZ = pos.f_82481_;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return !this.f_25214_.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        this.f_25214_.m_21573_().m_26519_(this.wantedX, this.wantedY, this.wantedZ, this.speedModifier);
    }

    @Nullable
    protected Vec3 m_25227_() {
        BlockPos origin = this.f_25214_.m_20183_();
        for (int i = 0; i < 10; ++i) {
            BlockPos pos = origin.m_7918_(this.f_25214_.m_217043_().m_188503_(20) - 10,
                    this.f_25214_.m_217043_().m_188503_(6) - 3, this.f_25214_.m_217043_().m_188503_(20) - 10);
            // Minecraft also requires the mob's walk target value at the spot to be negative; this
            // stub accepts any spot without sky above it.
            if (!this.level.m_45527_(pos)) {
                return Vec3.m_82539_(pos);
            }
        }
        return null;
    }
}
