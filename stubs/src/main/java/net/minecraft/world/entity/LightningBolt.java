// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.LightningBolt: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;
    private final Set<Entity> hitEntities = new HashSet<>();

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    protected void m_8097_() {
    }

    /** Strikes the entities around it once (unless only a visual), then fades after two ticks. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        --life;
        if (life < 0) {
            m_146870_();
            return;
        }
        // Vanilla also sets fire, plays thunder and posts Forge's EntityStruckByLightningEvent,
        // which can spare an entity; here every living entity in range is struck.
        if (!visualOnly && m_9236_() instanceof ServerLevel level) {
            AABB area = new AABB(m_20185_() - 3.0, m_20186_() - 3.0, m_20189_() - 3.0, m_20185_() + 3.0, m_20186_() + 6.0 + 3.0, m_20189_() + 3.0);
            for (Entity e : level.m_6249_(this, area, Entity::m_6084_)) {
                if (hitEntities.add(e)) e.m_8038_(level, this);
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }
}
