/*
 * Drives a formed smeltery through the player's menu and the drain's fluid handler, then checks
 * fuel use, capacity limits, input-slot rules and tool melting. Items enter only through
 * shiftIntoController, which puts the stack in hotbar slot 1, opens the controller and quick-moves
 * that slot. Each test builds its rig at its own x coordinate.
 */
package com.torrarel.smeltery;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;
import com.torrarel.tool.ToolType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

/** J4: the controller takes fuel and melts its inputs into molten layers. */
class SmelteryControllerTest {

    /** The player shift-clicks hotbar slot 1 into the controller's menu. */
    private static void shiftIntoController(FoundryRig rig, BlockPos ctrl, ItemStack stack) {
        // Overwrites hotbar slot 1; whatever the menu refuses stays there, and the tests read it
        // back from that slot.
        rig.player.m_150109_().m_6836_(1, stack);
        rig.use(ctrl);
        // If the controller menu's slot layout changes, this index must change with it.
        rig.player.f_36096_.m_150399_(63 + 27 + 1, 0, ClickType.QUICK_MOVE, rig.player);
        rig.player.m_6915_();
    }

    @Test
    void meltingWaitsForFuelAndForRoomAndPaysTheFuelUpFront() {
        BlockPos c = new BlockPos(1200, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity be = rig.formedSmeltery(c);
            IFluidHandler pipe = rig.pipe(c.m_121945_(Direction.WEST));
            shiftIntoController(rig, be.m_58899_(), new ItemStack(Items.f_42416_));
            assertTrue(be.hasMeltingInput());

            // 5 mB is below the 9 mB an ingot costs, so after 70 ticks nothing melts and the fuel
            // stays at 5.
            pipe.fill(new FluidStack(Fluids.f_76195_, 5), FluidAction.EXECUTE);
            rig.tick(70);
            assertEquals(5, be.getFuelAmount(), "an ingot costs 9 fuel: too little leaves it idle");
            assertEquals(0, be.getMoltenAmount());

            // The drain also accepts molten metal into the molten tank; fill returns the amount
            // taken, here all 1900 of the 2000 mB capacity of one interior block.
            assertEquals(1900, pipe.fill(new FluidStack(ModFluids.MOLTEN_GOLD.get(), 1900), FluidAction.EXECUTE));
            pipe.fill(new FluidStack(Fluids.f_76195_, 995), FluidAction.EXECUTE);
            rig.tick(70);
            // 5 + 995 = 1000, minus 9 = 991: the ingot's fuel is taken up front, even though no
            // room is left for the metal.
            assertEquals(991, be.getFuelAmount());
            assertEquals(1900, be.getMoltenAmount(), "144 mB do not fit into the 100 mB left");
            assertTrue(be.hasMeltingInput());

            // Draining 100 mB leaves 1800 mB of gold and 200 mB free, so the 144 mB ingot now
            // fits.
            assertEquals(100, pipe.drain(new FluidStack(ModFluids.MOLTEN_GOLD.get(), 100), FluidAction.EXECUTE).getAmount());
            // One tick is enough because the fuel was already paid.
            rig.tick(1);
            assertFalse(be.hasMeltingInput());
            List<FluidStack> layers = be.getMoltenLayers();
            // The gold that was there first stays layer 0; the newly melted iron becomes layer 1.
            assertEquals(ModFluids.MOLTEN_GOLD.get(), layers.get(0).getFluid());
            assertEquals(1800, layers.get(0).getAmount());
            assertEquals(ModFluids.MOLTEN_IRON.get(), layers.get(1).getFluid());
            assertEquals(144, layers.get(1).getAmount());
            // Still 991, so the delayed melt is not charged a second time.
            assertEquals(991, be.getFuelAmount());
        }
    }

    @Test
    void inputTakesOnlyMeltableItemsAndOneSlotPerInteriorBlockOnceFormed() {
        BlockPos c = new BlockPos(1230, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            // Just built and not yet ticked, so the controller has not formed yet.
            BlockPos ctrl = rig.smeltery(c, ModBlocks.SMELTERY_DRAIN.get(), ModBlocks.SEARED_TANK.get(), ModBlocks.SEARED_BRICKS.get());
            shiftIntoController(rig, ctrl, new ItemStack(Items.f_42416_));
            assertEquals(1, rig.player.m_150109_().m_8020_(1).m_41613_(), "not formed: no input slot");

            // Twenty ticks let the controller recheck the shape and form.
            rig.tick(20);
            shiftIntoController(rig, ctrl, new ItemStack(Items.f_42398_));
            assertEquals(1, rig.player.m_150109_().m_8020_(1).m_41613_(), "a stick does not melt");
            shiftIntoController(rig, ctrl, new ItemStack(Items.f_42416_, 2));
            // Of the two ingots, one moves and one stays in the hotbar.
            assertEquals(1, rig.player.m_150109_().m_8020_(1).m_41613_(), "one interior block, one slot");
        }
    }

    @Test
    void losingATankDrainsTheFuelAboveTheNewCapacity() {
        BlockPos c = new BlockPos(1260, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            BlockPos ctrl = rig.smeltery(c, ModBlocks.SEARED_TANK.get(), ModBlocks.SEARED_TANK.get(), ModBlocks.SMELTERY_DRAIN.get());
            rig.tick(20);
            SmelteryControllerBlockEntity be = (SmelteryControllerBlockEntity) rig.level.m_7702_(ctrl);
            // Two tanks at 8000 mB of fuel each.
            assertEquals(16000, be.getFuelCapacity());
            assertEquals(12000, rig.pipe(c.m_121945_(Direction.NORTH)).fill(new FluidStack(Fluids.f_76195_, 12000), FluidAction.EXECUTE));
            // The block east of c is one of the tanks, as the capacity drop shows.
            rig.set(c.m_121945_(Direction.EAST), ModBlocks.SEARED_BRICKS.get());
            rig.tick(20);
            assertEquals(8000, be.getFuelCapacity());
            // The 12000 mB stored is cut to the new 8000 mB capacity, and the 4000 mB above it is
            // lost.
            assertEquals(8000, be.getFuelAmount());
        }
    }

    @Test
    void aWornToolMeltsIntoALayerPerMaterialScaledByWhatIsLeftOfIt() {
        BlockPos c = new BlockPos(1290, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity be = rig.formedSmeltery(c);
            rig.pipe(c.m_121945_(Direction.WEST)).fill(new FluidStack(Fluids.f_76195_, 1000), FluidAction.EXECUTE);
            // Head and binding of iron (2 + 1 ingots), handle of copper (1), half worn.
            ItemStack pickaxe = ToolType.PICKAXE.assemble(TorrarelMaterial.IRON, TorrarelMaterial.COPPER, TorrarelMaterial.IRON);
            // The maximum durability must be even so that half of it is exact.
            assertEquals(0, pickaxe.m_41776_() % 2);
            pickaxe.m_41721_(pickaxe.m_41776_() / 2);
            shiftIntoController(rig, be.m_58899_(), pickaxe);
            rig.tick(100);
            List<FluidStack> layers = be.getMoltenLayers();
            assertEquals(2, layers.size());
            assertEquals(ModFluids.MOLTEN_IRON.get(), layers.get(0).getFluid());
            // (2 + 1) × 144 / 2 = 216 mB of iron, and 144 / 2 = 72 mB of copper.
            assertEquals(216, layers.get(0).getAmount());
            assertEquals(ModFluids.MOLTEN_COPPER.get(), layers.get(1).getFluid());
            assertEquals(72, layers.get(1).getAmount());
            // Fuel is charged per layer as amount / 15 with integer division: 216 / 15 = 14 and 72
            // / 15 = 4, leaving 982.
            assertEquals(1000 - 216 / 15 - 72 / 15, be.getFuelAmount());
        }
    }
}
