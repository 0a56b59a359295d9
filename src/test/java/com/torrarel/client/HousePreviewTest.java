package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** J70: holding an instant house shows its outline where it would go, red with marks when blocked. */
class HousePreviewTest {

    private static boolean has(List<float[]> lines, float r, float g, float b) {
        return lines.stream().anyMatch(v -> Math.abs(v[3] - r) < 0.01f && Math.abs(v[4] - g) < 0.01f && Math.abs(v[5] - b) < 0.01f);
    }

    @Test
    void heldHouseOutlinesItsSpotAndMarksWhatIsInTheWay() {
        BlockPos c = Rig.site(8290, 10);
        for (int dx = -7; dx <= 7; dx++)
            for (int dz = -7; dz <= 7; dz++) {
                Rig.place(c.m_7918_(dx, -1, dz), Blocks.f_50069_);
                for (int dy = 0; dy < 12; dy++) Rig.place(c.m_7918_(dx, dy, dz), Blocks.f_50016_);
            }
        // Standing north of the spot, facing south and looking down at the floor 7 blocks ahead.
        Rig.PLAYER.m_8999_(Rig.LEVEL, c.m_123341_() + 0.5, c.m_123342_(), c.m_123343_() - 5.5, 0f, 17f);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.INSTANT_HOUSES.get(0).get()));
        Rig.tick(1);

        List<float[]> lines = Rig.frame().of("lines", null);
        assertTrue(has(lines, 1f, 1f, 1f), "white outline");
        assertTrue(has(lines, 1f, 0.85f, 0.2f), "door");
        assertTrue(has(lines, 0.35f, 0.6f, 1f), "ground layer");
        assertFalse(has(lines, 1f, 0.25f, 0.2f));

        // A block inside the outline above the ground turns it red and gets a mark.
        Rig.place(c.m_7918_(0, 2, 1), Blocks.f_50069_);
        lines = Rig.frame().of("lines", null);
        assertTrue(has(lines, 1f, 0.25f, 0.2f), "red outline");
        assertTrue(has(lines, 1f, 0.1f, 0.1f), "mark");
        assertFalse(has(lines, 1f, 1f, 1f));

        // Not held: nothing is drawn.
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertTrue(Rig.frame().of("lines", null).isEmpty());
    }
}
