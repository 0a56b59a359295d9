/*
 * Makes an iron-golem-based summoned guardian that leaves lifetime, targeting and following to
 * SpiritSummons. Every 20 counts of f_19797_ it also makes nearby hostile non-spirit mobs target
 * it. Village and flower goals and all f_21346_ goals are removed, and m_7324_ is skipped for
 * other spirits.
 */
package com.torrarel.entity;

import com.torrarel.spell.SpiritSummons;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.GolemRandomStrollInVillageGoal;
import net.minecraft.world.entity.ai.goal.MoveBackToVillageGoal;
import net.minecraft.world.entity.ai.goal.OfferFlowerGoal;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class SpiritGolemEntity extends IronGolem { public SpiritGolemEntity(EntityType<? extends IronGolem> type, Level level) { super(type, level);
    this.f_21364_ = 0; }
    /**
     * Horizontal reach of the taunt; the vertical reach is 4.
     */
    private static final double TAUNT_RANGE = 10.0D;
    protected void m_8099_() {
        super.m_8099_();
        // Runs after super.m_8099_ so the inherited goals exist; f_21346_ is emptied and only
        // village and flower goals leave f_21345_.
        this.f_21346_.m_148105_().clear();
        this.f_21345_.m_148105_().removeIf(w -> (w.m_26015_() instanceof MoveBackToVillageGoal || w.m_26015_() instanceof GolemRandomStrollInVillageGoal ||
                w.m_26015_() instanceof OfferFlowerGoal));
    }
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            if (this.f_19796_.m_188503_(2) == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123746_, m_20208_(0.7D), m_20187_(), m_20262_(0.7D), 0.0D, 0.02D, 0.0D);
            }
            return;
        }
        // When tickLife returns false, nothing else runs for this call.
        if (!SpiritSummons.tickLife(this))
            return;
        SpiritSummons.updateTarget(this);
        SpiritSummons.followOwner(this, 1.0D);

        // Zieht einmal pro Sekunde feindliche Monster in der Nähe auf sich
        if (this.f_19797_ % 20 == 0)
            for (Mob mob : m_9236_().m_6443_(Mob.class, m_20191_().m_82377_(TAUNT_RANGE, 4.0D, TAUNT_RANGE), m -> (m instanceof Enemy && m.m_6084_() && !SpiritSummons.isSpirit(m))))
            {
                // Only alive Enemy mobs that are not spirits are redirected, so allied summons
                // never pick this golem as a target.
                mob.m_6710_(this);
            }
    }
    protected void m_7324_(Entity entity) {
        // super.m_7324_ is reached only for non-spirit entities, so contact with other spirits
        // does nothing here.
        if (!SpiritSummons.isSpirit(entity)) super.m_7324_(entity);

    }

    protected boolean m_6125_() {
        return false;
    }

    public boolean m_6149_() {
        return false;
    }

    public boolean m_6785_(double distance) {
        return false;
    } }
