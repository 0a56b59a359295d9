// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.BlockGetter: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    @Nullable
    BlockEntity m_7702_(BlockPos pos);

    FluidState m_6425_(BlockPos pos);

    /** Marches the ray block by block and returns the first shape (block, fluid as the context says) it meets. */
    default BlockHitResult m_45547_(ClipContext ctx) {
        // The ray runs exactly between its two ends, while Minecraft first stretches both ends
        // outward by a tiny fraction, so a ray ending right on a block face can miss here.
        Vec3 from = ctx.m_45702_();
        Vec3 to = ctx.m_45693_();
        Vec3 d = to.m_82546_(from);
        if (d.m_82556_() < 1.0E-14) {
            return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
        }
        int x = Mth.m_14107_(from.f_82479_), y = Mth.m_14107_(from.f_82480_), z = Mth.m_14107_(from.f_82481_);
        int endX = Mth.m_14107_(to.f_82479_), endY = Mth.m_14107_(to.f_82480_), endZ = Mth.m_14107_(to.f_82481_);
        int stepX = d.f_82479_ > 0 ? 1 : d.f_82479_ < 0 ? -1 : 0;
        int stepY = d.f_82480_ > 0 ? 1 : d.f_82480_ < 0 ? -1 : 0;
        int stepZ = d.f_82481_ > 0 ? 1 : d.f_82481_ < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82479_);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82481_);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? 1.0 - (from.f_82479_ - x) : from.f_82479_ - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? 1.0 - (from.f_82480_ - y) : from.f_82480_ - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? 1.0 - (from.f_82481_ - z) : from.f_82481_ - z);
        int guard = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 2;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int i = 0; i <= guard; i++) {
            cursor.m_122178_(x, y, z);
            // Any non-empty shape stops the ray at the full cube, so slabs or fences block the ray
            // where Minecraft's true shapes would not.
            BlockHitResult hit = ClipContext.clipBlock(this, ctx, cursor.m_7949_(), from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        Direction face = ClipContext.dominantFace(d.m_82490_(-1.0));
        return BlockHitResult.m_82426_(to, face, BlockPos.m_274446_(to));
    }
}
