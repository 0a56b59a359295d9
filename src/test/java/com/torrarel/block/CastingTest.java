/*
 * Drives a casting table and basin through a FoundryRig, with rig.use and rig.tick playing the
 * player's clicks and the passing ticks. A formed smeltery is filled through the pipe on the block
 * west of its centre, and a faucet two blocks west pours into the table beneath it. Each test
 * closes its rig through try-with-resources. The checks cover how many casts the table accepts,
 * that clicks during a pour change nothing, the order in which output and cast go back to an empty
 * hand, the extra wait before the down-side item handler gives up the casting, and the basin
 * turning a cast away.
 */
package com.torrarel.block;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.CastingTableBlockEntity;
import com.torrarel.item.CastItem;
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
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;
import net.minecraftforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

/** J7: casting table and basin take a cast, cure the fill and hand out the result. */
class CastingTest {

    @Test
    void aTableTakesOneCastIgnoresUseWhileFillingAndGivesTheResultBeforeTheCast() {
        BlockPos c = new BlockPos(1650, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            rig.formedSmeltery(c);
            rig.pipe(c.m_121945_(Direction.WEST)).fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 288), FluidAction.EXECUTE);
            BlockPos faucet = rig.set(c.m_7918_(-2, 0, 0), ModBlocks.SEARED_FAUCET.get());
            BlockPos table = rig.set(faucet.m_7495_(), ModBlocks.CASTING_TABLE.get());
            CastingTableBlockEntity casting = (CastingTableBlockEntity) rig.level.m_7702_(table);
            ItemStack casts = CastItem.shaped(ModItems.GOLD_CAST.get(), PartType.PICKAXE_HEAD);
            // Holding two casts is what makes the check at 42 meaningful: the table takes one and
            // leaves one, not the whole stack.
            casts.m_41764_(2);
            rig.hold(casts);
            rig.use(table);
            assertEquals(1, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
            assertEquals(1, casting.getCastItem().m_41613_());

            rig.use(faucet);
            // 39 ticks is one short of the 40 the pour needs, so the table is still filling when
            // clicked, and neither the held cast nor the placed one moves.
            rig.tick(39);
            rig.use(table);
            assertTrue(casting.isFilling());
            assertEquals(1, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
            assertFalse(casting.getCastItem().m_41619_(), "nothing is taken while the metal runs");
            rig.tick(1);

            // With an empty hand the first use hands out the part while the cast stays, and only
            // the second use returns the cast, so the output always comes off before the cast.
            rig.hold(ItemStack.f_41583_);
            rig.use(table);
            assertSame(ModItems.PART.get(), rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
            assertFalse(casting.getCastItem().m_41619_());
            rig.use(table);
            assertTrue(casting.getCastItem().m_41619_());
        }
    }

    @Test
    void automationTakesTheCastingOnlyOnceItHasCooledAndPutsNothingIn() {
        BlockPos c = new BlockPos(1680, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            rig.formedSmeltery(c);
            // 144 mB matches the one ingot's worth the table takes in these tests, so a single
            // pour empties the smeltery.
            rig.pipe(c.m_121945_(Direction.WEST)).fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 144), FluidAction.EXECUTE);
            BlockPos faucet = rig.set(c.m_7918_(-2, 0, 0), ModBlocks.SEARED_FAUCET.get());
            BlockPos table = rig.set(faucet.m_7495_(), ModBlocks.CASTING_TABLE.get());
            // The handler is read from the table's down side; with orElse(null), a missing
            // capability would fail at 73 with a NullPointerException.
            IItemHandler hopper = rig.level.m_7702_(table).getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.DOWN).orElse(null);
            rig.use(faucet);
            rig.tick(20);
            // Twenty ticks into the pour there is nothing to take, and this real extraction
            // removes nothing.
            assertTrue(hopper.extractItem(0, 1, false).m_41619_(), "still pouring");
            rig.tick(20);
            assertSame(Items.f_42416_, hopper.getStackInSlot(0).m_41720_());
            // The ingot shows in the slot by tick 40 but stays locked: at 40 + 59 = 99 ticks a
            // simulated extraction still gets nothing, and at tick 100 the real one succeeds.
            // Automation therefore waits 60 ticks past the end of the pour, while the player's
            // hand in the first test needed no wait.
            rig.tick(59);
            assertTrue(hopper.extractItem(0, 1, true).m_41619_(), "still hot");
            rig.tick(1);
            assertSame(Items.f_42416_, hopper.extractItem(0, 1, false).m_41720_());
            assertTrue(hopper.getStackInSlot(0).m_41619_());
            ItemStack offered = new ItemStack(Items.f_42416_);
            // insertItem returning the very instance offered means none of it was accepted.
            assertSame(offered, hopper.insertItem(0, offered, false));
        }
    }

    @Test
    void aBasinTakesNoCast() {
        BlockPos c = new BlockPos(1710, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            // The basin stands alone with no smeltery, since only its refusal of the cast is
            // checked.
            BlockPos basin = rig.set(c, ModBlocks.CASTING_BASIN.get());
            rig.hold(CastItem.shaped(ModItems.GOLD_CAST.get(), PartType.PICKAXE_HEAD));
            rig.use(basin);
            assertEquals(1, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        }
    }
}
