/*
 * Checks the multi-block breaking of the hammer and the lumber axe in the shared test world. Each
 * test resets area 1 with Gear.area, builds blocks at offsets from its centre and holds an
 * assembled tool. It then digs one block with Gear.dig and reads which positions became air and
 * how much wear the stack took. The hammer tests check that the cleared plane follows the struck
 * face and skips blocks outside the hammer's tag or that can't be broken. They also check that the
 * sweep stops once the tool breaks. The axe test checks that only logs connected to the struck one
 * fall.
 */
package com.torrarel.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J22 area mining (hammer, excavator) on the struck face, and tree felling (lumber axe). */
class AreaMiningTest {
    private static final TorrarelMaterial WOOD = TorrarelMaterial.WOOD, STONE = TorrarelMaterial.STONE, IRON = TorrarelMaterial.IRON;

    /**
     * Places the block's default state in every position of the inclusive box between the two
     * corners, so one call builds a whole wall or trunk.
     */
    private static void fill(BlockPos from, BlockPos to, Block block) {
        for (BlockPos p : BlockPos.m_121940_(from, to)) Gear.LEVEL.m_7731_(p, block.m_49966_(), 3);
    }

    /**
     * A block counts as mined once its position reads as air.
     */
    private static boolean air(BlockPos p) {
        return Gear.LEVEL.m_8055_(p).m_60795_();
    }

    @Test
    void hammerClearsTheWallAroundTheStruckFace() {
        BlockPos c = Gear.area(1);
        ItemStack hammer = Gear.hold(ToolType.HAMMER.assemble(IRON, IRON, STONE, null));
        // A 5x3x2 cobblestone wall ahead; the face toward the player (north) is struck at its middle.
        fill(c.m_7918_(-2, 0, 2), c.m_7918_(2, 2, 3), Blocks.f_50652_);
        // The struck block sits in the wall's front layer at z+2. The 3x3 plane around it spans x
        // -1..1 and y 0..2 in that layer.
        BlockPos mid = c.m_7918_(0, 1, 2);
        assertTrue(Gear.dig(mid, Direction.NORTH, 9));
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-1, 0, 2), c.m_7918_(1, 2, 2))) assertTrue(air(p), p.toString());
        // x+2 is still wall, since the wall is five wide, but it lies one column past the 3x3.
        assertFalse(air(c.m_7918_(2, 1, 2)), "outside the 3x3");
        assertFalse(air(c.m_7918_(0, 1, 3)), "behind the plane");
        // Nine blocks are cleared, the struck one and eight neighbours, and each costs one point
        // of damage.
        assertEquals(9, hammer.m_41773_(), "one wear per block");
    }

    @Test
    void areaFollowsTheFaceSkipsForeignAndUnbreakableBlocksAndStopsWhenBroken() {
        BlockPos c = Gear.area(1);
        // Struck from above: the plane is the floor layer around the block.
        fill(c.m_7918_(-1, 0, 1), c.m_7918_(1, 1, 3), Blocks.f_50652_);
        // The plane for an UP strike on (0,0,2) is the y 0 layer, x -1..1 by z 1..3. Dirt and the
        // unbreakable block take two of its corners.
        Gear.LEVEL.m_7731_(c.m_7918_(-1, 0, 1), Blocks.f_50493_.m_49966_(), 3);
        Gear.LEVEL.m_7731_(c.m_7918_(1, 0, 1), Blocks.f_50752_.m_49966_(), 3);
        Set<Block> pickaxeBlocks = BlockTags.f_144282_.values();
        // Adding the unbreakable block to the tag means only its hardness can keep it standing, so
        // the "can't be broken" check tests that rule and not the tag.
        TagKey.add(BlockTags.f_144282_, Blocks.f_50752_); // as a data pack may
        Gear.hold(ToolType.HAMMER.assemble(IRON, IRON, STONE, null));
        try {
            Gear.dig(c.m_7918_(0, 0, 2), Direction.UP, 9);
        } finally {
            // The tag's contents are global, so the saved set is put back even if dig throws,
            // before any assertion can fail.
            TagKey.bind(BlockTags.f_144282_, pickaxeBlocks);
        }
        assertFalse(air(c.m_7918_(-1, 0, 1)), "dirt is not in the hammer's tag");
        assertFalse(air(c.m_7918_(1, 0, 1)), "bedrock can't be broken");
        // (1,0,3) is the far corner of the floor plane, diagonal to the struck block, so its
        // removal shows the whole layer was swept.
        assertTrue(air(c.m_7918_(1, 0, 3)));
        assertFalse(air(c.m_7918_(0, 1, 2)), "the layer above stays");

        // With three uses left, the hammer breaks on the second neighbour and stops there.
        BlockPos d = Gear.area(1);
        fill(d.m_7918_(-1, 0, 2), d.m_7918_(1, 2, 2), Blocks.f_50652_);
        ItemStack worn = ToolType.HAMMER.assemble(IRON, IRON, STONE, null);
        // Damage is set to three below the maximum. The struck block, the first neighbour and the
        // second neighbour use up one each, so the tool breaks after three blocks and the other
        // six remain.
        worn.m_41721_(worn.m_41776_() - 3);
        Gear.hold(worn);
        Gear.dig(d.m_7918_(0, 1, 2), Direction.NORTH, 9);
        assertTrue(ToolItem.isBroken(worn));
        // Counts the air positions of the 3x3 plane by streaming the position iterable.
        long cleared = java.util.stream.StreamSupport.stream(
                BlockPos.m_121940_(d.m_7918_(-1, 0, 2), d.m_7918_(1, 2, 2)).spliterator(), false).filter(AreaMiningTest::air).count();
        assertEquals(3, cleared);
    }

    @Test
    void lumberAxeFellsTheConnectedLogsOnly() {
        BlockPos c = Gear.area(1);
        fill(c.m_7918_(0, 0, 2), c.m_7918_(0, 4, 2), Blocks.f_49999_);
        // This log touches the top trunk log (0,4,2) only across an edge, one step in both x and
        // z, so felling must follow diagonal links.
        Gear.LEVEL.m_7731_(c.m_7918_(1, 5, 3), Blocks.f_49999_.m_49966_(), 3); // diagonal branch
        // Two columns away with air between, so it is not connected to the trunk.
        Gear.LEVEL.m_7731_(c.m_7918_(-2, 0, 2), Blocks.f_49999_.m_49966_(), 3); // another tree
        // Directly above the trunk, so a search by adjacency reaches it, but it must stop at
        // anything that is not a log.
        Gear.LEVEL.m_7731_(c.m_7918_(0, 5, 2), Blocks.f_50050_.m_49966_(), 3); // not a log
        ItemStack axe = Gear.hold(ToolType.LUMBER_AXE.assemble(IRON, IRON, STONE, null));
        assertTrue(Gear.dig(c.m_7918_(0, 0, 2), Direction.NORTH, 9));
        for (int y = 0; y <= 4; y++) assertTrue(air(c.m_7918_(0, y, 2)));
        assertTrue(air(c.m_7918_(1, 5, 3)));
        assertFalse(air(c.m_7918_(-2, 0, 2)));
        assertFalse(air(c.m_7918_(0, 5, 2)));
        // Five trunk logs plus the diagonal branch make six logs, at one wear each.
        assertEquals(6, axe.m_41773_());
        // Sums stack counts rather than entities, because dropped logs may share an entity. The
        // search covers the box around c grown by 8.
        assertEquals(6, Gear.LEVEL.m_6443_(ItemEntity.class, new AABB(c).m_82400_(8), e -> e.m_32055_().m_150930_(Blocks.f_49999_.m_5456_()))
                .stream().mapToInt(e -> e.m_32055_().m_41613_()).sum(), "the felled logs drop");
    }
}
