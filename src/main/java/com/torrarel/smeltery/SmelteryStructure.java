package com.torrarel.smeltery;

import com.torrarel.block.entity.AlloyMixerBlockEntity;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModDecoBlocks;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Shape rules of the smeltery and the alloy mixer: an air interior of up to MAX_SIZE x MAX_SIZE
 * blocks and MAX_HEIGHT layers on a seared floor, closed by seared walls on every layer and open
 * at the top. The controller sits in the wall and the scan starts from it in the inward direction;
 * tanks, drains and glass count as wall, seared inlets only in an alloy mixer. Corners of the wall
 * are not checked.
 */
public final class SmelteryStructure {
    public static final int MAX_SIZE = 9;
    public static final int MAX_HEIGHT = 16;

    private SmelteryStructure() {
    }

    /** Outcome of a scan; min and max are the inclusive interior corners, null when invalid. */
    public record Result(boolean valid, String message, @Nullable BlockPos min, @Nullable BlockPos max,
                         int interiorBlockCount, int tankCount) {
        public static Result invalid(String message) {
            return new Result(false, message, null, null, 0, 0);
        }
    }

    public static Result detect(Level level, BlockPos controllerPos, Direction inward) {
        BlockPos start = controllerPos.m_121945_(inward);
        if (!level.m_46859_(start)) return Result.invalid("The space behind the controller must be empty.");
        boolean mixer = level.m_8055_(controllerPos).m_60734_() == ModBlocks.ALLOY_MIXER_CONTROLLER.get();
        Predicate<BlockPos> wall = p -> p.equals(controllerPos) || isShell(level.m_8055_(p).m_60734_(), mixer);

        // Horizontal extent on the controller's layer, then down to the floor.
        int minX = reach(level, start, Direction.WEST), maxX = reach(level, start, Direction.EAST);
        int minZ = reach(level, start, Direction.NORTH), maxZ = reach(level, start, Direction.SOUTH);
        if (maxX - minX + 1 > MAX_SIZE || maxZ - minZ + 1 > MAX_SIZE) return Result.invalid("The interior is too wide.");
        int minY = start.m_123342_();
        while (level.m_46859_(start.m_6625_(start.m_123342_() - minY + 1)) && start.m_123342_() - minY < MAX_HEIGHT) minY--;

        for (int x = minX; x <= maxX; x++)
            for (int z = minZ; z <= maxZ; z++)
                if (!wall.test(new BlockPos(x, minY - 1, z)))
                    return Result.invalid("The floor is not closed at " + x + ", " + (minY - 1) + ", " + z + ".");

        // Layers go up while the walls are closed; a layer with no wall at all is the open top.
        int tanks = 0;
        int maxY = minY - 1;
        for (int y = minY; y < minY + MAX_HEIGHT; y++) {
            int walls = 0, perimeter = 0, layerTanks = 0;
            for (int x = minX - 1; x <= maxX + 1; x++) {
                for (int z = minZ - 1; z <= maxZ + 1; z++) {
                    boolean edgeX = x < minX || x > maxX, edgeZ = z < minZ || z > maxZ;
                    BlockPos p = new BlockPos(x, y, z);
                    if (edgeX && edgeZ) continue;
                    if (!edgeX && !edgeZ) {
                        if (!level.m_46859_(p)) return Result.invalid("The interior is blocked at " + x + ", " + y + ", " + z + ".");
                        continue;
                    }
                    perimeter++;
                    if (wall.test(p)) {
                        walls++;
                        if (level.m_8055_(p).m_60734_() == ModBlocks.SEARED_TANK.get()) layerTanks++;
                    }
                }
            }
            if (walls == 0) break;
            if (walls < perimeter) return Result.invalid("The wall is not closed on layer " + y + ".");
            tanks += layerTanks;
            maxY = y;
        }
        if (controllerPos.m_123342_() > maxY) return Result.invalid("The controller is above the walls.");
        int interior = (maxX - minX + 1) * (maxZ - minZ + 1) * (maxY - minY + 1);
        return new Result(true, "", new BlockPos(minX, minY, minZ), new BlockPos(maxX, maxY, maxZ), interior, tanks);
    }

    @Nullable
    public static BlockPos findController(Level level, BlockPos pos) {
        return find(level, pos, be -> be instanceof SmelteryControllerBlockEntity);
    }

    @Nullable
    public static BlockPos findAnyController(Level level, BlockPos pos) {
        return find(level, pos, be -> be instanceof MoltenTank);
    }

    @Nullable
    public static BlockPos findMixerController(Level level, BlockPos inletPos) {
        return find(level, inletPos, be -> be instanceof AlloyMixerBlockEntity);
    }

    /** The nearest formed controller of the given kind whose shell (walls and floor) holds pos. */
    @Nullable
    private static BlockPos find(Level level, BlockPos pos, Predicate<BlockEntity> kind) {
        BlockPos best = null;
        for (int dy = -MAX_HEIGHT; dy <= MAX_HEIGHT; dy++) {
            for (int dx = -MAX_SIZE - 1; dx <= MAX_SIZE + 1; dx++) {
                for (int dz = -MAX_SIZE - 1; dz <= MAX_SIZE + 1; dz++) {
                    BlockPos c = pos.m_7918_(dx, dy, dz);
                    BlockEntity be = level.m_7702_(c);
                    if (!kind.test(be) || !(be instanceof MoltenTank tank) || !tank.isFormed()) continue;
                    BlockPos min = tank.getStructureMin(), max = tank.getStructureMax();
                    if (min == null || max == null || !inShell(pos, min, max)) continue;
                    if (best == null || dist2(c, pos) < dist2(best, pos)) best = c;
                }
            }
        }
        return best;
    }

    private static long dist2(BlockPos a, BlockPos b) {
        long dx = a.m_123341_() - b.m_123341_(), dy = a.m_123342_() - b.m_123342_(), dz = a.m_123343_() - b.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    private static boolean inShell(BlockPos p, BlockPos min, BlockPos max) {
        boolean inX = p.m_123341_() >= min.m_123341_() - 1 && p.m_123341_() <= max.m_123341_() + 1;
        boolean inZ = p.m_123343_() >= min.m_123343_() - 1 && p.m_123343_() <= max.m_123343_() + 1;
        boolean inY = p.m_123342_() >= min.m_123342_() - 1 && p.m_123342_() <= max.m_123342_();
        boolean interior = p.m_123341_() >= min.m_123341_() && p.m_123341_() <= max.m_123341_()
                && p.m_123343_() >= min.m_123343_() && p.m_123343_() <= max.m_123343_()
                && p.m_123342_() >= min.m_123342_();
        return inX && inZ && inY && !interior;
    }

    private static boolean isShell(Block block, boolean mixer) {
        return block == ModBlocks.SEARED_BRICKS.get() || ModDecoBlocks.isSmelteryCasing(block)
                || block == ModBlocks.SEARED_GLASS.get() || block == ModBlocks.SEARED_TANK.get()
                || block == ModBlocks.SMELTERY_DRAIN.get()
                || (mixer && block == ModBlocks.SEARED_INLET.get());
    }

    /** The last air coordinate along dir from start on its axis, at most MAX_SIZE blocks away. */
    private static int reach(Level level, BlockPos start, Direction dir) {
        BlockPos p = start;
        for (int i = 0; i < MAX_SIZE && level.m_46859_(p.m_121945_(dir)); i++) p = p.m_121945_(dir);
        return dir.m_122434_() == Direction.Axis.X ? p.m_123341_() : p.m_123343_();
    }
}
