// Stand-in for Forge 47 net.minecraftforge.event.level.ExplosionEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.event.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;

public class ExplosionEvent extends Event {
    private final Level level;
    private final Explosion explosion;

    public ExplosionEvent(Level level, Explosion explosion) {
        this.level = level;
        this.explosion = explosion;
    }

    public Level getLevel() {
        return level;
    }

    public Explosion getExplosion() {
        return explosion;
    }

    /** Posted after the explosion worked out what it hits; the block and entity lists may be changed. */
    public static class Detonate extends ExplosionEvent {
        private final List<Entity> entityList;

        public Detonate(Level level, Explosion explosion, List<Entity> entityList) {
            super(level, explosion);
            this.entityList = entityList;
        }

        public List<BlockPos> getAffectedBlocks() {
            return getExplosion().m_46081_();
        }

        public List<Entity> getAffectedEntities() {
            return entityList;
        }
    }
}
