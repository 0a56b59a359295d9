/*
 * Checks tilling and harvesting with the mattock, scythe and sickle in area 5. The tests call the
 * held item's use-on-block directly on prepared floor blocks and crops, bypassing player input.
 * They then read the resulting block states, the crop ages, the tool wear and the wheat that was
 * dropped or gathered. Ripe crops are wheat at age 7, and a harvest counts as replanted when its
 * block reads age 0 again.
 */
package com.torrarel.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.material.TorrarelMaterial;
import com.torrarel.modifier.Modifiers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J25 harvest and till with the mattock, scythe and sickle. */
class HarvestTillTest {
    private static final TorrarelMaterial STONE = TorrarelMaterial.STONE, IRON = TorrarelMaterial.IRON;
    /**
     * Cast to CropBlock so the tests can build wheat states of a chosen age and read a state's age
     * back.
     */
    private static final CropBlock WHEAT = (CropBlock) Blocks.f_50092_;

    /**
     * Builds a hit on the block's top face and passes it to the held item's use-on method. The
     * return value is the raw interaction result.
     */
    private static InteractionResult useOn(BlockPos pos) {
        ItemStack held = Gear.PLAYER.m_21205_();
        return held.m_41720_().m_6225_(new UseOnContext(Gear.PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false)));
    }

    /**
     * Wheat age at pos, where 7 is ripe and 0 is a fresh replant.
     */
    private static int age(BlockPos pos) {
        return WHEAT.m_52305_(Gear.LEVEL.m_8055_(pos));
    }

    @Test
    void mattockTillsOpenGroundAndTheSickleDoesNot() {
        BlockPos c = Gear.area(5);
        ItemStack mattock = Gear.hold(ToolType.MATTOCK.assemble(IRON, STONE, null));
        // Both sit in the floor layer at y -1. covered gets a block on top, so only ground is
        // open.
        BlockPos ground = c.m_7918_(0, -1, 2), covered = c.m_7918_(2, -1, 2);
        Gear.LEVEL.m_7731_(ground, Blocks.f_50493_.m_49966_(), 3);
        Gear.LEVEL.m_7731_(covered, Blocks.f_50440_.m_49966_(), 3);
        Gear.LEVEL.m_7731_(covered.m_7494_(), Blocks.f_50652_.m_49966_(), 3);
        assertTrue(useOn(ground).m_19077_());
        assertTrue(Gear.LEVEL.m_8055_(ground).m_60713_(Blocks.f_50093_));
        // One till costs one wear.
        assertEquals(1, mattock.m_41773_());
        assertEquals(InteractionResult.PASS, useOn(covered), "a block on top keeps it from tilling");
        assertTrue(Gear.LEVEL.m_8055_(covered).m_60713_(Blocks.f_50440_));

        Gear.hold(ToolType.SICHEL.assemble(IRON, STONE, null));
        BlockPos dirt = c.m_7918_(-2, -1, 2);
        Gear.LEVEL.m_7731_(dirt, Blocks.f_50493_.m_49966_(), 3);
        useOn(dirt);
        // The sickle leaves the dirt unchanged, whatever result it returns.
        assertTrue(Gear.LEVEL.m_8055_(dirt).m_60713_(Blocks.f_50493_));
    }

    @Test
    void scytheHarvestsTheRipeCropsAroundAndReplantsThem() {
        BlockPos c = Gear.area(5);
        BlockPos mid = c.m_7918_(0, 0, 3);
        for (BlockPos p : BlockPos.m_121940_(mid.m_7918_(-1, 0, -1), mid.m_7918_(1, 0, 1))) {
            Gear.LEVEL.m_7731_(p.m_7495_(), Blocks.f_50093_.m_49966_(), 3);
            Gear.LEVEL.m_7731_(p, WHEAT.m_52289_(7), 3);
        }
        // One corner of the 3x3 is set back to age 3, leaving eight ripe crops.
        Gear.LEVEL.m_7731_(mid.m_7918_(1, 0, 1), WHEAT.m_52289_(3), 3); // not ripe
        ItemStack scythe = Gear.hold(ToolType.SCYTHE.assemble(IRON, IRON, STONE, null));
        assertTrue(useOn(mid).m_19077_());
        // Covers the six positions in rows z -1 and z 0; the ripe crop in row z+1 is checked next.
        for (BlockPos p : BlockPos.m_121940_(mid.m_7918_(-1, 0, -1), mid.m_7918_(1, 0, 0))) assertEquals(0, age(p), p.toString());
        assertEquals(0, age(mid.m_7918_(-1, 0, 1)));
        assertEquals(3, age(mid.m_7918_(1, 0, 1)), "an unripe crop is left");
        assertEquals(8, scythe.m_41773_(), "one wear per harvested crop");
        // Counts item entities rather than stack sizes, so each of the eight harvested crops must
        // produce at least one wheat drop.
        assertEquals(8, Gear.LEVEL.m_6443_(ItemEntity.class, new AABB(mid).m_82400_(2), e -> e.m_32055_().m_150930_(Items.f_42405_)).size(),
                "each harvested crop yields wheat");

        // The sickle harvests the one crop it is used on; with Ernte its wheat goes into the inventory.
        Gear.LEVEL.m_7731_(mid, WHEAT.m_52289_(7), 3);
        Gear.LEVEL.m_7731_(mid.m_7918_(0, 0, 1), WHEAT.m_52289_(7), 3);
        // The sickle gets the modifier item applied through Modifiers.apply, which the comment
        // above calls Ernte.
        Gear.hold(Modifiers.apply(ToolType.SICHEL.assemble(IRON, STONE, null), new ItemStack(Items.f_42129_)).stack());
        assertTrue(useOn(mid).m_19077_());
        assertEquals(0, age(mid));
        // The ripe neighbour stays at 7, so the sickle harvests only the block it is used on.
        assertEquals(7, age(mid.m_7918_(0, 0, 1)));
        // The area reset emptied the inventory, so any wheat found there came from this harvest.
        assertTrue(Gear.PLAYER.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42405_)), "gathered");
    }
}
