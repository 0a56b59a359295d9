/*
 * Exercises the seared faucet that empties a formed smeltery's bottom molten layer into the
 * casting table or basin below it. Each test builds a formed smeltery through a FoundryRig and
 * fills it with fill(). It then checks either the faucet's refusal message or the molten amount
 * left after a pour. The tests cover placement errors, a busy table, the basin's block-sized pour,
 * sneak-cycling of the channel amount, a pour started by placing a block beside the faucet, and
 * how the item on the table decides what the pour becomes.
 */
package com.torrarel.block;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.CastingContainerBlockEntity;
import com.torrarel.block.entity.CastingTableBlockEntity;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.farming.ModCrops;
import com.torrarel.farming.OreCrop;
import com.torrarel.item.CastItem;
import com.torrarel.item.PartItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;
import com.torrarel.registry.ModItems;
import com.torrarel.smeltery.FoundryRig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

/** J6: the faucet pours the bottom layer into a table or basin below it. */
class FaucetTest {

    /**
     * Every test fills through the same block, the west neighbour of the centre, which the tests
     * use as the drain.
     */
    private static void fill(FoundryRig rig, BlockPos c, Fluid fluid, int amount) {
        rig.pipe(c.m_121945_(Direction.WEST)).fill(new FluidStack(fluid, amount), FluidAction.EXECUTE);
    }

    @Test
    void aFaucetRefusesWithoutDrainOrTargetAndWhileTheTableIsBusy() {
        BlockPos c = new BlockPos(1500, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity be = rig.formedSmeltery(c);
            fill(rig, c, ModFluids.MOLTEN_IRON.get(), 300);
            BlockPos drain = c.m_121945_(Direction.WEST);
            // One block west and two along z from the drain, this faucet touches no drain, even
            // though a table stands beneath it.
            BlockPos loose = rig.set(drain.m_7918_(-1, 0, 2), ModBlocks.SEARED_FAUCET.get());
            rig.set(loose.m_7495_(), ModBlocks.CASTING_TABLE.get());
            rig.use(loose);
            assertEquals("§cThis faucet is not attached to a Smeltery Drain.", rig.lastMessage(rig.player));

            BlockPos faucet = rig.set(drain.m_121945_(Direction.WEST), ModBlocks.SEARED_FAUCET.get());
            // Now attached to the drain but with nothing below, the faucet refuses and the 300 mB
            // stays.
            rig.use(faucet);
            assertTrue(rig.lastMessage(rig.player).startsWith("§cThere is no Casting Table"));
            assertEquals(300, be.getMoltenAmount());

            BlockPos table = rig.set(faucet.m_7495_(), ModBlocks.CASTING_TABLE.get());
            // With a table below, one ingot's worth leaves: 300 - 144 = 156.
            rig.use(faucet);
            assertEquals(156, be.getMoltenAmount());
            rig.use(faucet);
            assertEquals("§cThere is already something in there - pick it up first.", rig.lastMessage(rig.player));
            // After 40 ticks the pour has cured into an ingot, and the next click still pours
            // nothing because the ingot has not been picked up.
            rig.tick(40);
            rig.use(faucet);
            assertEquals(156, be.getMoltenAmount(), "the finished ingot waits on the table");
            assertSame(Items.f_42416_, ((CastingContainerBlockEntity) rig.level.m_7702_(table)).getOutputItem().m_41720_());
        }
    }

    @Test
    void aBasinTakesABlocksWorthAndCastsTheBlock() {
        BlockPos c = new BlockPos(1530, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity be = rig.formedSmeltery(c);
            BlockPos faucet = rig.set(c.m_7918_(-2, 0, 0), ModBlocks.SEARED_FAUCET.get());
            BlockPos basin = rig.set(faucet.m_7495_(), ModBlocks.CASTING_BASIN.get());
            // 1000 mB is short of the 1296 mB a basin needs, and the message reports both numbers.
            fill(rig, c, ModFluids.MOLTEN_IRON.get(), 1000);
            rig.use(faucet);
            assertEquals("§cNot enough of the bottom layer (1000 / 1296 mB).", rig.lastMessage(rig.player));
            // 1000 + 300 = 1300 mB is enough, so the basin takes 1296 and 4 remain.
            fill(rig, c, ModFluids.MOLTEN_IRON.get(), 300);
            rig.use(faucet);
            assertEquals(4, be.getMoltenAmount());
            // A basin pour takes 120 ticks rather than the table's 40: it is still filling after
            // 119, and after the 120th a use hands the block to the player.
            rig.tick(119);
            assertTrue(((CastingContainerBlockEntity) rig.level.m_7702_(basin)).isFilling());
            rig.tick(1);
            rig.use(basin);
            assertSame(Items.f_41913_, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
        }
    }

    @Test
    void sneakUseCyclesTheChannelAmountAndPoursNothing() {
        BlockPos c = new BlockPos(1560, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity be = rig.formedSmeltery(c);
            BlockPos faucet = rig.set(c.m_7918_(-2, 0, 0), ModBlocks.SEARED_FAUCET.get());
            rig.set(faucet.m_7495_(), ModBlocks.CASTING_TABLE.get());
            fill(rig, c, ModFluids.MOLTEN_IRON.get(), 300);
            // While the player sneaks, each use steps the channel amount through ingot, block and
            // everything in that order, and the 300 mB is left untouched.
            rig.player.m_20260_(true);
            String[] modes = {"1 Ingot (144 mB)", "1 Block (1296 mB)", "everything"};
            for (String mode : modes) {
                rig.use(faucet);
                assertEquals("§eChannel amount: " + mode, rig.lastMessage(rig.player));
            }
            rig.player.m_20260_(false);
            assertEquals(300, be.getMoltenAmount());
        }
    }

    @Test
    void aPoweredFaucetPoursOnItsOwn() {
        BlockPos c = new BlockPos(1590, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity be = rig.formedSmeltery(c);
            BlockPos faucet = rig.set(c.m_7918_(-2, 0, 0), ModBlocks.SEARED_FAUCET.get());
            rig.set(faucet.m_7495_(), ModBlocks.CASTING_TABLE.get());
            fill(rig, c, ModFluids.MOLTEN_IRON.get(), 300);
            rig.tick(20);
            assertEquals(300, be.getMoltenAmount());
            // The 20 idle ticks before this left the 300 mB alone; placing Blocks.f_50330_ on the
            // faucet's north side starts a pour that is done within 10 ticks.
            rig.set(faucet.m_121945_(Direction.NORTH), Blocks.f_50330_);
            rig.tick(10);
            assertEquals(156, be.getMoltenAmount());
            // The 50 further ticks bring no second pour, since the cast ingot still sits on the
            // table.
            rig.tick(50);
            assertEquals(156, be.getMoltenAmount(), "no second pour while the ingot waits");
        }
    }

    @Test
    void whatAPourOntoACastMakesFollowsTheCast() {
        BlockPos c = new BlockPos(1620, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity be = rig.formedSmeltery(c);
            BlockPos faucet = rig.set(c.m_7918_(-2, 0, 0), ModBlocks.SEARED_FAUCET.get());
            BlockPos table = rig.set(faucet.m_7495_(), ModBlocks.CASTING_TABLE.get());
            CastingTableBlockEntity casting = (CastingTableBlockEntity) rig.level.m_7702_(table);
            // 1296 + 500 = 1796 mB lets the seeds take a block's worth and leaves 500 for the
            // pours that follow.
            fill(rig, c, ModFluids.MOLTEN_IRON.get(), 1296 + 500);

            // Seeds take a block's worth of molten ore and become its ore seed.
            rig.hold(new ItemStack(Items.f_42404_));
            rig.use(table);
            // With Items.f_42404_ on the table the pour takes 1296 mB, and after curing the player
            // gets the iron ore seed while the cast slot is left empty.
            rig.use(faucet);
            assertEquals(500, be.getMoltenAmount());
            rig.tick(40);
            rig.use(table);
            assertSame(ModCrops.seed(OreCrop.IRON), rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
            assertTrue(casting.getCastItem().m_41619_());
            rig.hold(ItemStack.f_41583_);

            // A shaped gold cast makes the part and stays.
            rig.hold(CastItem.shaped(ModItems.GOLD_CAST.get(), PartType.TOOL_ROD));
            rig.use(table);
            // Onto the tool-rod cast the pour takes 144 mB, leaving 356, and yields an iron tool
            // rod while the gold cast stays on the table.
            rig.use(faucet);
            assertEquals(500 - 144, be.getMoltenAmount());
            rig.tick(40);
            rig.use(table);
            ItemStack part = rig.player.m_21120_(InteractionHand.MAIN_HAND);
            assertEquals(PartType.TOOL_ROD, PartItem.getPartType(part));
            assertEquals(TorrarelMaterial.IRON, PartItem.getMaterial(part));
            assertSame(ModItems.GOLD_CAST.get(), casting.getCastItem().m_41720_());
            rig.hold(ItemStack.f_41583_);
            // This empty-handed use takes the gold cast off the table so that the next cast can go
            // in.
            rig.use(table);

            // A nugget cast takes 16 mB for a nugget; an unshaped sand cast only takes gold.
            rig.hold(new ItemStack(ModItems.NUGGET_CAST.get()));
            rig.use(table);
            rig.use(faucet);
            // The nugget pour takes 16 mB and is done within 20 ticks: 356 - 16 = 340 remain.
            rig.tick(20);
            assertSame(Items.f_42749_, casting.getOutputItem().m_41720_());
            assertEquals(500 - 144 - 16, be.getMoltenAmount());
            rig.hold(ItemStack.f_41583_);
            // Two empty-handed uses are needed: the first takes the nugget and the second takes
            // the nugget cast.
            rig.use(table);
            rig.use(table);
            rig.hold(new ItemStack(ModItems.SAND_CAST.get()));
            rig.use(table);
            // The sand cast turns away iron with a message and takes nothing.
            rig.use(faucet);
            assertEquals("§cOnly molten gold can be poured into this cast.", rig.lastMessage(rig.player));
            rig.hold(ItemStack.f_41583_);
            rig.use(table);

            // Gold onto a nugget turns it into a nugget cast in the cast place.
            rig.pipe(c.m_121945_(Direction.WEST)).drain(1000, FluidAction.EXECUTE);
            fill(rig, c, ModFluids.MOLTEN_GOLD.get(), 144);
            rig.hold(new ItemStack(Items.f_42749_));
            rig.use(table);
            // Gold poured onto Items.f_42749_ uses all 144 mB and, after 40 ticks, leaves no
            // output and a nugget cast in the cast slot.
            rig.use(faucet);
            rig.tick(40);
            assertTrue(casting.getOutputItem().m_41619_());
            assertSame(ModItems.NUGGET_CAST.get(), casting.getCastItem().m_41720_());
            assertEquals(0, be.getMoltenAmount());
        }
    }
}
