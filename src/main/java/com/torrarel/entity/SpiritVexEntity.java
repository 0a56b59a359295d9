package com.torrarel.entity;

import com.torrarel.spell.SpiritSummons;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A vex-like spirit that attacks targets chosen by {@link SpiritSummons#updateTarget},
 * stays near its owner and expires through {@link SpiritSummons#tickLife}.
 */
public class SpiritVexEntity extends Vex {

    public SpiritVexEntity(EntityType<? extends Vex> type, Level level) {
        super(type, level);
        this.f_21364_ = 0; // spirits are not a farm
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        // Drop the vanilla target goals; SpiritSummons picks the target instead.
        this.f_21346_.m_148105_().clear();
    }

    @Override
    protected boolean m_8028_() {
        return false;
    }

    @Override
    protected boolean m_6125_() {
        return false;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            if (this.f_19796_.m_188503_(3) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123746_,
                        this.m_20208_(0.3), this.m_20187_(), this.m_20262_(0.3), 0, 0.01, 0);
            }
            return;
        }
        if (!SpiritSummons.tickLife(this)) {
            return;
        }
        // Runs after the life check, so an expired vex picks no new target.
        SpiritSummons.updateTarget(this);

        Player owner = SpiritSummons.owner(this);
        if (owner != null && this.f_19797_ % 20 == 0) {
            // Anchor the spirit's wandering around its owner and pull it back when far away.
            this.m_34033_(owner.m_20183_().m_6630_(2));
            // 24 blocks, compared as a squared distance of 576.
            if (this.m_20280_(owner) > 24 * 24) {
                this.m_6021_(owner.m_20185_(), owner.m_20186_() + 2, owner.m_20189_());
            }
        }
    }

    @Override
    public boolean m_6149_() {
        return false;
    }

    @Override
    public boolean m_6785_(double distance) {
        // Distance-based despawn is off; the lifetime is handled by tickLife.
        return false;
    }
}
