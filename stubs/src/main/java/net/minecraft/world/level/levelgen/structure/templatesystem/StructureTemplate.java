// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

/** A stored box of blocks (positions relative to its corner) that can be placed into a level. */
public class StructureTemplate {
    private Vec3i size = new Vec3i(0, 0, 0);
    private final List<StoredBlock> blocks = new ArrayList<>();

    public StructureTemplate() {
    }

    /** Host: an empty template of the given size. */
    public StructureTemplate(Vec3i size) {
        this.size = size;
    }

    /** Host: stores a block at a template-relative position (air is stored too and overwrites on placement). */
    public void addBlock(BlockPos pos, BlockState state) {
        blocks.removeIf(b -> b.pos().equals(pos));
        blocks.add(new StoredBlock(pos.m_7949_(), state));
    }

    /** Host: the stored blocks. */
    public List<StoredBlock> storedBlocks() {
        return List.copyOf(blocks);
    }

    public Vec3i m_163801_() {
        return size;
    }

    /** Template position to offset-relative position: mirror, then rotation about the pivot. */
    public static BlockPos m_74593_(BlockPos pos, Mirror mirror, Rotation rotation, BlockPos pivot) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        boolean turned = true;
        switch (mirror) {
            case LEFT_RIGHT -> z = -z;
            case FRONT_BACK -> x = -x;
            default -> turned = false;
        }
        int px = pivot.m_123341_(), pz = pivot.m_123343_();
        return switch (rotation) {
            case CLOCKWISE_90 -> new BlockPos(px + pz - z, y, pz - px + x);
            case COUNTERCLOCKWISE_90 -> new BlockPos(px - pz + z, y, px + pz - x);
            case CLOCKWISE_180 -> new BlockPos(px + px - x, y, pz + pz - z);
            default -> turned ? new BlockPos(x, y, z) : pos;
        };
    }

    /** Writes the stored blocks into the level at offset, turned as the settings say. */
    public boolean m_230328_(ServerLevelAccessor level, BlockPos offset, BlockPos pivotInWorld, StructurePlaceSettings settings, RandomSource random, int flags) {
        // Like the game: a template with no blocks (a blank placeholder) places nothing and says so.
        if (blocks.isEmpty()) return false;
        for (StoredBlock b : blocks) {
            BlockPos at = m_74593_(b.pos(), settings.getMirror(), settings.getRotation(), settings.getRotationPivot()).m_121955_(offset);
            BlockState state = turn(b.state(), settings.getMirror(), settings.getRotation());
            level.m_7731_(at, state, flags);
        }
        return true;
    }

    /**
     * Turns the direction-valued properties of a state (facing and the like) with the placement.
     * HOST: BlockState.m_60717_ / m_60715_ (rotate / mirror through the block) would let a block turn itself.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState turn(BlockState state, Mirror mirror, Rotation rotation) {
        BlockState out = state;
        for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet()) {
            if (!(e.getValue() instanceof Direction dir) || dir.m_122434_() == Direction.Axis.Y) continue;
            Direction turned = dir;
            if (mirror == Mirror.LEFT_RIGHT && dir.m_122434_() == Direction.Axis.Z) turned = turned.m_122424_();
            if (mirror == Mirror.FRONT_BACK && dir.m_122434_() == Direction.Axis.X) turned = turned.m_122424_();
            for (int i = 0; i < rotation.ordinal(); i++) turned = turned.m_122427_();
            Property prop = e.getKey();
            if (turned != dir && prop.m_6908_().contains(turned)) {
                out = (BlockState) out.m_61124_(prop, turned);
            }
        }
        return out;
    }

    public record StoredBlock(BlockPos pos, BlockState state) {
    }
}
