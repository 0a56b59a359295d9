// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.Shapes: plain replacement so torrarel builds and runs here.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new double[] {0, 0, 0, 1, 1, 1}));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {
    }

    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    /** A box in block units; an inverted or flat box is empty. */
    public static VoxelShape m_83048_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (minX >= maxX || minY >= maxY || minZ >= maxZ) return EMPTY;
        return new VoxelShape(List.of(new double[] {minX, minY, minZ, maxX, maxY, maxZ}));
    }

    /** The union of two shapes. */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        List<double[]> boxes = new ArrayList<>(a.boxes);
        boxes.addAll(b.boxes);
        return new VoxelShape(boxes);
    }

    /** The union of several shapes. */
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
        List<double[]> boxes = new ArrayList<>(first.boxes);
        for (VoxelShape s : others) boxes.addAll(s.boxes);
        return new VoxelShape(boxes);
    }
}
