// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.ClipContext: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A ray from one point to another, and which block shapes and fluids stop it. */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable
    private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 m_45702_() {
        return from;
    }

    public Vec3 m_45693_() {
        return to;
    }

    /** The first hit of the ray inside the block at pos, or null when it passes through. */
    @Nullable
    static BlockHitResult clipBlock(BlockGetter level, ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = level.m_8055_(pos);
        double best = Double.MAX_VALUE;
        Direction bestFace = null;
        if (!state.m_60795_()) {
            // HOST: the shape's boxes (VoxelShape.m_83299_ toAabbs) are needed for partial shapes; a non-empty shape counts as the full cube here.
            VoxelShape shape = ctx.block == Block.COLLIDER
                    ? state.m_60742_(level, pos, CollisionContext.m_82749_())
                    : state.m_60651_(level, pos, CollisionContext.m_82749_());
            if (!shape.m_83281_()) {
                double[] hit = clipBox(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1, from, to);
                if (hit != null && hit[0] < best) {
                    best = hit[0];
                    bestFace = faceOf((int) hit[1], to.m_82546_(from));
                }
            }
        }
        FluidState fluidState = level.m_6425_(pos);
        if (ctx.fluid.stops(fluidState)) {
            double[] hit = clipBox(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1, from, to);
            if (hit != null && hit[0] < best) {
                best = hit[0];
                bestFace = faceOf((int) hit[1], to.m_82546_(from));
            }
        }
        if (bestFace == null) return null;
        Vec3 at = from.m_165921_(to, best);
        return new BlockHitResult(at, bestFace, pos, best == 0.0);
    }

    /** Slab test of the segment against a box: {t of entry, axis of entry (0 x, 1 y, 2 z)} or null. */
    @Nullable
    private static double[] clipBox(double x0, double y0, double z0, double x1, double y1, double z1, Vec3 from, Vec3 to) {
        double[] min = {x0, y0, z0};
        double[] max = {x1, y1, z1};
        double[] start = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] delta = {to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_};
        double tEnter = 0.0, tExit = 1.0;
        int axis = -1;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(delta[a]) < 1.0E-12) {
                if (start[a] < min[a] || start[a] > max[a]) return null;
                continue;
            }
            double ta = (min[a] - start[a]) / delta[a];
            double tb = (max[a] - start[a]) / delta[a];
            double lo = Math.min(ta, tb), hi = Math.max(ta, tb);
            if (lo > tEnter) {
                tEnter = lo;
                axis = a;
            }
            tExit = Math.min(tExit, hi);
            if (tEnter > tExit) return null;
        }
        return new double[] {tEnter, axis};
    }

    /** The face a ray moving along delta enters through when it crosses the given axis. */
    private static Direction faceOf(int axis, Vec3 delta) {
        return switch (axis) {
            case 0 -> delta.f_82479_ > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> delta.f_82480_ > 0 ? Direction.DOWN : Direction.UP;
            case 2 -> delta.f_82481_ > 0 ? Direction.NORTH : Direction.SOUTH;
            default -> dominantFace(delta.m_82490_(-1.0));
        };
    }

    /** The direction closest to a vector. */
    static Direction dominantFace(Vec3 v) {
        double ax = Math.abs(v.f_82479_), ay = Math.abs(v.f_82480_), az = Math.abs(v.f_82481_);
        if (ax >= ay && ax >= az) return v.f_82479_ > 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return v.f_82480_ > 0 ? Direction.UP : Direction.DOWN;
        return v.f_82481_ > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    public enum Block {
        COLLIDER,
        OUTLINE
    }

    public enum Fluid {
        NONE,
        SOURCE_ONLY;

        boolean stops(FluidState state) {
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> !state.m_76178_() && state.m_76170_();
            };
        }
    }
}
