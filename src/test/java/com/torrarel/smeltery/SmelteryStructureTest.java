/*
 * Builds seared shells around interior boxes with FoundryRig, ticks 20 so the controller rechecks,
 * then reads the formed flag, bounds, capacities and active input slots. One test swaps wall
 * blocks for tanks, glass, a drain and cracked bricks. One breaks a formed shell one block at a
 * time and restores it. One checks the width limit.
 */
package com.torrarel.smeltery;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModDecoBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J4: the shape rules of SmelteryStructure, as the controller's recheck applies them. */
class SmelteryStructureTest {

    private static SmelteryControllerBlockEntity controller(FoundryRig rig, BlockPos pos) {
        // The cast fails if the block entity at pos is not a controller.
        return (SmelteryControllerBlockEntity) rig.level.m_7702_(pos);
    }

    @Test
    void aClosedSearedShellFormsWithCapacitiesFromInteriorAndTanks() {
        // The interior is the 2×2×2 box from min to max.
        BlockPos min = new BlockPos(1100, 100, 10), max = min.m_7918_(1, 1, 1);
        try (FoundryRig rig = new FoundryRig(min)) {
            BlockPos ctrl = rig.shell(min, max, ModBlocks.SMELTERY_CONTROLLER.get());
            // Offsets of -1 and 2 on x lie in the walls just outside the interior on either side.
            rig.set(min.m_7918_(-1, 0, 0), ModBlocks.SEARED_TANK.get());
            rig.set(min.m_7918_(2, 1, 1), ModBlocks.SEARED_TANK.get());
            rig.set(min.m_7918_(-1, 1, 1), ModBlocks.SEARED_GLASS.get());
            rig.set(min.m_7918_(1, 1, -1), ModBlocks.SMELTERY_DRAIN.get());
            rig.set(min.m_7918_(2, 0, 0), ModDecoBlocks.CRACKED_SEARED_BRICKS.get());
            rig.tick(20);
            SmelteryControllerBlockEntity be = controller(rig, ctrl);
            assertTrue(be.isFormed());
            assertEquals(min, be.getStructureMin());
            assertEquals(max, be.getStructureMax());
            // Eight interior blocks at 2000 mB each.
            assertEquals(8 * 2000, be.getMoltenCapacity());
            assertEquals(2 * 8000, be.getFuelCapacity());
            // One input slot per interior block.
            assertEquals(8, be.getActiveInputSlots());
        }
    }

    @Test
    void aHoleAForeignBlockAnOpenFloorABlockedInteriorOrAnInletStopIt() {
        BlockPos min = new BlockPos(1130, 100, 10), max = min.m_7918_(1, 1, 1);
        try (FoundryRig rig = new FoundryRig(min)) {
            BlockPos ctrl = rig.shell(min, max, ModBlocks.SMELTERY_CONTROLLER.get());
            rig.tick(20);
            SmelteryControllerBlockEntity be = controller(rig, ctrl);
            assertTrue(be.isFormed());
            // wall lies in the shell beside the interior, floor lies beneath it, and inside lies
            // within it.
            BlockPos wall = min.m_7918_(2, 1, 0), floor = min.m_7918_(1, -1, 1), inside = min.m_7918_(0, 1, 0);
            // Each row pairs a position with the block put there for one break.
            Object[][] breaks = {
                    {wall, Blocks.f_50016_}, {wall, Blocks.f_50069_}, {wall, ModBlocks.SEARED_INLET.get()},
                    {floor, Blocks.f_50016_}, {inside, ModBlocks.SEARED_BRICKS.get()}};
            for (Object[] b : breaks) {
                BlockPos at = (BlockPos) b[0];
                // Keeps the block that was there so the shell can be restored after the check.
                Block before = rig.level.m_8055_(at).m_60734_();
                rig.set(at, (Block) b[1]);
                rig.tick(20);
                assertFalse(be.isFormed(), at + " " + b[1]);
                // An invalid check stops input but keeps the capacities.
                assertEquals(0, be.getActiveInputSlots());
                assertEquals(16000, be.getMoltenCapacity());
                // Restoring before the next row means each break is checked against an otherwise
                // valid shell.
                rig.set(at, before);
                rig.tick(20);
                assertTrue(be.isFormed(), "restored " + at);
            }
        }
    }

    @Test
    void nineBlocksAcrossFormAndTenDoNot() {
        // The interior runs ten blocks along x and is one block high and deep.
        BlockPos min = new BlockPos(1160, 100, 10), max = min.m_7918_(9, 0, 0);
        try (FoundryRig rig = new FoundryRig(min)) {
            BlockPos ctrl = rig.shell(min, max, ModBlocks.SMELTERY_CONTROLLER.get());
            rig.tick(20);
            SmelteryControllerBlockEntity be = controller(rig, ctrl);
            assertFalse(be.isFormed());
            // Bricks at max shrink the interior to the nine blocks from min to max minus one on x.
            rig.set(max, ModBlocks.SEARED_BRICKS.get());
            rig.tick(20);
            assertTrue(be.isFormed());
            assertEquals(9 * 2000, be.getMoltenCapacity());
            // No tanks in the walls, so the fuel capacity is zero.
            assertEquals(0, be.getFuelCapacity());
        }
    }
}
