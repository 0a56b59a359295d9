/*
 * Follows one iron ore seed from planting to melting, using the overworld level and a player that
 * are set up once and shared by the whole class. sow puts the seed stack in the main hand and uses
 * the item on the top face of a ground block. dropped adds up the stack counts of matching item
 * entities near a position. The single test tries the seeds on dirt and on seared farmland, raises
 * the random tick speed and runs server ticks until the crop is ripe, breaks it, and then asks the
 * smeltery melting table what a shard gives.
 */
package com.torrarel.farming;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.registry.ModFluids;
import com.torrarel.smeltery.SmelteryMelting;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J60: ore seeds planted on seared farmland grow by random tick; their shards melt. */
class OreCropTest {
    private static final StandInLoader.Started S = StandInLoader.start();
    private static final ServerLevel LEVEL = S.overworld();
    private static final ServerPlayer PLAYER = S.player();

    /** Uses the seed stack in the player's hand on the top of the block at ground. */
    private static InteractionResult sow(BlockPos ground, ItemStack seeds) {
        PLAYER.m_21008_(InteractionHand.MAIN_HAND, seeds);
        // The hit point is the block centre raised by half a block, which is the middle of its top
        // face, with UP as the clicked side. The item's result is returned as it is, so callers
        // can assert FAIL or success.
        return seeds.m_41720_().m_6225_(new UseOnContext(PLAYER, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(ground).m_82520_(0, 0.5, 0), Direction.UP, ground, false)));
    }

    /** How many of the item lie around pos. */
    private static int dropped(BlockPos pos, Item item) {
        // The box is the block at pos grown by one block on every side, a 3 x 3 x 3 region, so
        // drops that scatter beside the broken crop still count. Stack sizes are summed because
        // one entity can hold several items.
        return LEVEL.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(1), e -> e.m_32055_().m_150930_(item)).stream()
                .mapToInt(e -> e.m_32055_().m_41613_()).sum();
    }

    @Test
    void seedsGrowOnSearedFarmlandOnly() {
        // The two ground spots are two blocks apart along x, so the same seed stack can be tried
        // on each.
        BlockPos farmland = new BlockPos(2700, 100, 0);
        BlockPos dirt = new BlockPos(2702, 100, 0);
        for (BlockPos p : new BlockPos[]{farmland.m_7494_(), dirt.m_7494_()})
            LEVEL.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        LEVEL.m_7731_(farmland, ModCrops.SEARED_FARMLAND.get().m_49966_(), 3);
        LEVEL.m_7731_(dirt, Blocks.f_50493_.m_49966_(), 3);
        // This block sits between the two plots and one block south of them, and gives the player
        // something to stand on at y 101 next to both.
        LEVEL.m_7731_(new BlockPos(2701, 100, 1), Blocks.f_50069_.m_49966_(), 3);
        PLAYER.m_8999_(LEVEL, 2701.5, 101, 1.5, 0, 0);

        ItemStack seeds = new ItemStack(ModCrops.seed(OreCrop.IRON), 2);
        // On dirt the use must fail, and the next line checks that nothing appeared above the
        // dirt.
        assertEquals(InteractionResult.FAIL, sow(dirt, seeds));
        assertTrue(LEVEL.m_8055_(dirt.m_7494_()).m_60795_());
        assertTrue(sow(farmland, seeds).m_19077_());
        // Planting takes exactly one of the two seeds.
        assertEquals(1, seeds.m_41613_());
        BlockState planted = LEVEL.m_8055_(farmland.m_7494_());
        // The planted block must be an ore crop that reports IRON as its crop and starts at stage
        // 0.
        OreCropBlock crop = assertInstanceOf(OreCropBlock.class, planted.m_60734_());
        assertSame(OreCrop.IRON, crop.getCrop());
        assertEquals(0, crop.m_52305_(planted));
        // Bone meal does nothing to an ore crop.
        assertFalse(crop.m_7370_(LEVEL, farmland.m_7494_(), planted, false));

        // Every random-ticking block gets a tick each game tick; iron grows one stage in two.
        LEVEL.setRandomTickSpeed(4096);
        // The finally block sets the speed back to 3 even when an assertion fails, because every
        // test in the class shares this level.
        try {
            int ticks = 0;
            // The loop stops once the stage reaches the crop's top stage, or after 200 ticks, so a
            // crop that never grows fails the next assertion instead of looping forever.
            for (; ticks < 200 && crop.m_52305_(LEVEL.m_8055_(farmland.m_7494_())) < crop.m_7419_(); ticks++)
                S.server().tickHost();
            assertEquals(crop.m_7419_(), crop.m_52305_(LEVEL.m_8055_(farmland.m_7494_())));
            // Growth is at most one stage per tick, so reaching the top stage from 0 takes at
            // least as many ticks as the top stage's number.
            assertTrue(ticks >= crop.m_7419_(), "one stage per tick at most");
            for (int i = 0; i < 5; i++) S.server().tickHost();
            assertEquals(crop.m_7419_(), crop.m_52305_(LEVEL.m_8055_(farmland.m_7494_())), "ripe stays ripe");
        } finally {
            LEVEL.setRandomTickSpeed(3);
        }

        // Broken ripe, it gives its two shards and the seed back.
        assertTrue(PLAYER.f_8941_.m_9280_(farmland.m_7494_()));
        assertEquals(2, dropped(farmland.m_7494_(), ModCrops.shard(OreCrop.IRON)));
        assertEquals(1, dropped(farmland.m_7494_(), ModCrops.seed(OreCrop.IRON)));

        // The shard melts into its crop's metal, a nugget's worth.
        SmelteryMelting.MeltingResult melt = SmelteryMelting.getResult(new ItemStack(ModCrops.shard(OreCrop.IRON))).orElseThrow();
        assertSame(ModFluids.MOLTEN_IRON.get(), melt.fluid());
        assertEquals(SmelteryMelting.MB_PER_NUGGET, melt.amount());
    }
}
