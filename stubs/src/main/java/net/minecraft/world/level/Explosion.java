// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.Explosion: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * An explosion: rays from the centre lose strength through blocks (by their explosion
 * resistance) to find what breaks; entities within twice the radius are hurt and pushed.
 */
public class Explosion {
    private final Level level;
    @Nullable
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean breaksBlocks;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean breaksBlocks) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.breaksBlocks = breaksBlocks;
    }

    public List<BlockPos> m_46081_() {
        return toBlow;
    }

    /** Host: the centre. */
    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    /** Who set it off: a projectile's owner, else the source itself. */
    @Nullable
    private Entity indirectSource() {
        return source instanceof Projectile projectile && projectile.m_19749_() != null ? projectile.m_19749_() : source;
    }

    void explode() {
        if (breaksBlocks) findBlocks();
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        // Entities that ignore explosions are not filtered out here, unlike Minecraft.
        List<Entity> hit = level.m_6249_(source, box, e -> true);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, hit));
        Vec3 center = new Vec3(x, y, z);
        for (Entity e : hit) {
            double dist = Math.sqrt(e.m_20275_(x, y, z)) / reach;
            if (dist > 1.0) continue;
            Vec3 away = new Vec3(e.m_20185_() - x, e.m_20188_() - y, e.m_20189_() - z);
            if (away.m_82553_() == 0.0) continue;
            away = away.m_82541_();
            // Impact comes from distance alone, while Minecraft also scales it by how much of the
            // entity the centre can see through blocks, so walls give no cover in this stub.
            double impact = 1.0 - dist;
            e.m_6469_(level.m_269111_().m_269036_(source, indirectSource()), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            // The push is not reduced by blast protection here, unlike Minecraft.
            e.m_20256_(e.m_20184_().m_82549_(away.m_82490_(impact)));
        }
        for (BlockPos pos : toBlow) {
            if (!level.m_8055_(pos).m_60795_()) {
                // Blocks are only set to air, while Minecraft also drops their loot and lets each
                // block react to the blast, for example by priming TNT.
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    private void findBlocks() {
        Set<BlockPos> found = new LinkedHashSet<>();
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                for (int k = 0; k < 16; k++) {
                    if (i != 0 && i != 15 && j != 0 && j != 15 && k != 0 && k != 15) continue;
                    double dx = i / 15.0 * 2.0 - 1.0, dy = j / 15.0 * 2.0 - 1.0, dz = k / 15.0 * 2.0 - 1.0;
                    double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    dx = dx / len * 0.3;
                    dy = dy / len * 0.3;
                    dz = dz / len * 0.3;
                    float strength = radius * (0.7F + level.f_46441_.m_188501_() * 0.6F);
                    double px = x, py = y, pz = z;
                    while (strength > 0.0F) {
                        BlockPos pos = new BlockPos(Mth.m_14107_(px), Mth.m_14107_(py), Mth.m_14107_(pz));
                        if (level.m_151570_(pos)) break;
                        BlockState state = level.m_8055_(pos);
                        if (!state.m_60795_() || !state.m_60819_().m_76178_()) {
                            // HOST: the block's explosion resistance (Block.m_7325_) is wanted here; its hardness stands in.
                            float hardness = state.m_60800_(level, pos);
                            strength -= ((hardness < 0.0F ? 3600000.0F : hardness) + 0.3F) * 0.3F;
                        }
                        if (strength > 0.0F && !state.m_60795_()) found.add(pos);
                        px += dx;
                        py += dy;
                        pz += dz;
                        strength -= 0.225F;
                    }
                }
            }
        }
        toBlow.addAll(found);
    }
}
