// Stand-in for Minecraft 1.20.1 net.minecraft.world.phys.shapes.VoxelShape: plain replacement so torrarel builds and runs here.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.core.Direction;

/** A shape in block-local coordinates (0..1 is one block), held as a union of boxes. */
public final class VoxelShape {
    private static final double EPS = 1.0E-7;

    /** Each box is {minX, minY, minZ, maxX, maxY, maxZ}. */
    final List<double[]> boxes;

    VoxelShape(List<double[]> boxes) {
        this.boxes = Collections.unmodifiableList(boxes);
    }

    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** The largest coordinate on the axis, in block units; negative infinity when empty. */
    public double m_83297_(Direction.Axis axis) {
        int i = switch (axis) {
            case X -> 3;
            case Y -> 4;
            case Z -> 5;
        };
        double max = Double.NEGATIVE_INFINITY;
        for (double[] b : boxes) max = Math.max(max, b[i]);
        return max;
    }

    /** The same shape with duplicate boxes and boxes inside another box removed. */
    public VoxelShape m_83296_() {
        List<double[]> kept = new ArrayList<>();
        outer:
        for (int i = 0; i < boxes.size(); i++) {
            double[] b = boxes.get(i);
            for (int j = 0; j < boxes.size(); j++) {
                if (i == j) continue;
                double[] o = boxes.get(j);
                boolean inside = o[0] <= b[0] && o[1] <= b[1] && o[2] <= b[2] && o[3] >= b[3] && o[4] >= b[4] && o[5] >= b[5];
                // of two identical boxes keep the first
                if (inside && (!java.util.Arrays.equals(o, b) || j < i)) continue outer;
            }
            kept.add(b);
        }
        return new VoxelShape(kept);
    }

    /** Whether the union of the boxes fills the unit cube. */
    public boolean isFullBlock() {
        return gridCovered(boxes, new int[] {0, 1, 2}, 0.0, 1.0);
    }

    /** Whether the boxes touching the given face cover that whole face. */
    public boolean coversFace(Direction side) {
        return coversFaceArea(side, 0.0, 1.0);
    }

    /**
     * Whether the boxes touching the given face cover the square from lo to hi (in block units)
     * on both of the face's axes; 7/16..9/16 is the centre a torch needs.
     */
    public boolean coversFaceArea(Direction side, double lo, double hi) {
        return switch (side) {
            case DOWN -> faceCovered(1, false, 0, 2, lo, hi);
            case UP -> faceCovered(1, true, 0, 2, lo, hi);
            case NORTH -> faceCovered(2, false, 0, 1, lo, hi);
            case SOUTH -> faceCovered(2, true, 0, 1, lo, hi);
            case WEST -> faceCovered(0, false, 1, 2, lo, hi);
            case EAST -> faceCovered(0, true, 1, 2, lo, hi);
        };
    }

    private boolean faceCovered(int axis, boolean positive, int u, int v, double lo, double hi) {
        List<double[]> touching = new ArrayList<>();
        for (double[] b : boxes) {
            if (positive ? b[axis + 3] >= 1.0 - EPS : b[axis] <= EPS) touching.add(b);
        }
        return gridCovered(touching, new int[] {u, v}, lo, hi);
    }

    /** Checks that the square/cube from lo to hi over the given axes is covered by the boxes. */
    private static boolean gridCovered(List<double[]> boxes, int[] axes, double lo, double hi) {
        if (boxes.isEmpty()) return false;
        List<double[]> cuts = new ArrayList<>();
        for (int axis : axes) {
            TreeSet<Double> set = new TreeSet<>();
            set.add(lo);
            set.add(hi);
            for (double[] b : boxes) {
                if (b[axis] > lo && b[axis] < hi) set.add(b[axis]);
                if (b[axis + 3] > lo && b[axis + 3] < hi) set.add(b[axis + 3]);
            }
            cuts.add(set.stream().mapToDouble(Double::doubleValue).toArray());
        }
        return cellsCovered(boxes, axes, cuts, 0, new double[axes.length]);
    }

    private static boolean cellsCovered(List<double[]> boxes, int[] axes, List<double[]> cuts, int depth, double[] mid) {
        if (depth == axes.length) {
            for (double[] b : boxes) {
                boolean in = true;
                for (int i = 0; i < axes.length && in; i++) {
                    in = b[axes[i]] <= mid[i] && mid[i] <= b[axes[i] + 3];
                }
                if (in) return true;
            }
            return false;
        }
        double[] c = cuts.get(depth);
        for (int i = 0; i + 1 < c.length; i++) {
            mid[depth] = (c[i] + c[i + 1]) / 2.0;
            if (!cellsCovered(boxes, axes, cuts, depth + 1, mid)) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("VoxelShape[");
        for (double[] b : boxes) sb.append(java.util.Arrays.toString(b));
        return sb.append(']').toString();
    }
}
