// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.projectile.ProjectileUtil: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Ray and box tests for projectiles and for picking entities along a line. */
public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The entity (found in box, passing filter, other than the shooter) whose box the segment
     * start-end meets nearest to start, closer than maxDistSqr; an entity whose box holds start
     * wins outright.
     */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box, Predicate<Entity> filter,
                                           double maxDistSqr) {
        double best = maxDistSqr;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity e : shooter.m_9236_().m_6249_(shooter, box, filter)) {
            AABB bounds = e.m_20191_();
            Optional<Vec3> clip = bounds.clip(start, end);
            if (contains(bounds, start)) {
                if (best >= 0.0) {
                    hitEntity = e;
                    hitPos = clip.orElse(start);
                    best = 0.0;
                }
            } else if (clip.isPresent()) {
                double d = start.m_82557_(clip.get());
                if (d < best || best == 0.0) {
                    hitEntity = e;
                    hitPos = clip.get();
                    best = d;
                }
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }

    /** The entity nearest to from whose box (grown by 0.3) the segment from-to meets. */
    @Nullable
    public static EntityHitResult m_37304_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
                                           Predicate<Entity> filter) {
        return m_150175_(level, projectile, from, to, box, filter, 0.3F);
    }

    @Nullable
    public static EntityHitResult m_150175_(Level level, Entity projectile, Vec3 from, Vec3 to, AABB box,
                                            Predicate<Entity> filter, float inflate) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        for (Entity e : level.m_6249_(projectile, box, filter)) {
            Optional<Vec3> clip = e.m_20191_().m_82400_(inflate).clip(from, to);
            if (clip.isPresent()) {
                double d = from.m_82557_(clip.get());
                if (d < best) {
                    hit = e;
                    best = d;
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit);
    }

    /** What a projectile moving by its motion this tick hits first: a block, or an entity before it. */
    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        Vec3 motion = projectile.m_20184_();
        Level level = projectile.m_9236_();
        Vec3 from = projectile.m_20182_();
        Vec3 to = from.m_82549_(motion);
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, projectile));
        if (hit.m_6662_() != HitResult.Type.MISS) {
            to = hit.m_82450_();
        }
        HitResult entityHit = m_37304_(level, projectile, from, to,
                projectile.m_20191_().m_82369_(motion).m_82400_(1.0), filter);
        return entityHit != null ? entityHit : hit;
    }

    /** The arrow a mob shoots: made by the arrow item (plain arrows for anything else), damage set by draw power. */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrowStack, float velocity) {
        ArrowItem item = (ArrowItem) (arrowStack.m_41720_() instanceof ArrowItem ? arrowStack.m_41720_() : Items.f_42412_);
        AbstractArrow arrow = item.m_6394_(shooter.m_9236_(), arrowStack, shooter);
        arrow.m_36745_(shooter, velocity);
        return arrow;
    }

    private static boolean contains(AABB box, Vec3 p) {
        return p.f_82479_ >= box.f_82288_ && p.f_82479_ < box.f_82291_ && p.f_82480_ >= box.f_82289_
                && p.f_82480_ < box.f_82292_ && p.f_82481_ >= box.f_82290_ && p.f_82481_ < box.f_82293_;
    }
}
