/*
 * Checks the seared tank and the drain of a smeltery whose controller has the drain to the west
 * and the tank to the east. The first test moves fuel in and out with buckets at the tank, and
 * follows the tank's gauge and its fuel-level message. The second fills and drains the smeltery
 * through the drain's pipe handler and checks which fluids and tanks it exposes.
 */
package com.torrarel.block;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.SearedTankBlockEntity;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;
import com.torrarel.smeltery.FoundryRig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

/** J10 seared tank (buckets, fuel message, gauge) and J11 drain port (pipes). */
class TankAndDrainTest {

    @Test
    void bucketsFillAndEmptyTheFuelThroughATankAndItsGaugeFollows() {
        BlockPos c = new BlockPos(1740, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            BlockPos ctrl = rig.smeltery(c, ModBlocks.SMELTERY_DRAIN.get(), ModBlocks.SEARED_TANK.get(), ModBlocks.SEARED_BRICKS.get());
            BlockPos tank = c.m_121945_(Direction.EAST);
            rig.hold(new ItemStack(Items.f_42448_));
            // Before any tick the tank finds no controller and the bucket is refused; after 20
            // ticks the same use works.
            rig.use(tank);
            assertEquals("§cNo Smeltery Controller found nearby.", rig.lastMessage(rig.player));
            rig.tick(20);
            SmelteryControllerBlockEntity be = (SmelteryControllerBlockEntity) rig.level.m_7702_(ctrl);
            SearedTankBlockEntity gauge = (SearedTankBlockEntity) rig.level.m_7702_(tank);

            rig.use(tank);
            assertEquals(1000, be.getFuelAmount());
            assertSame(Items.f_42446_, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
            // The gauge is fuel over capacity: 1000 / 8000 = 0.125.
            assertEquals(0.125f, gauge.targetFill());
            // Using the now-empty bucket takes the 1000 mB back out, and the gauge drops to 0.
            rig.use(tank);
            assertSame(Items.f_42448_, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
            assertEquals(0, be.getFuelAmount());
            assertEquals(0f, gauge.targetFill());

            // A bucket that cannot act shows the fuel level instead.
            IFluidHandler pipe = rig.pipe(c.m_121945_(Direction.WEST));
            pipe.fill(new FluidStack(Fluids.f_76195_, 500), FluidAction.EXECUTE);
            rig.hold(new ItemStack(Items.f_42446_));
            // With only 500 mB of fuel the empty bucket can't be filled, so it stays empty and the
            // fuel level is shown instead.
            rig.use(tank);
            assertSame(Items.f_42446_, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
            assertEquals("§bFuel level: 500 / 8000 mB", rig.lastMessage(rig.player));
            // At 7500 mB a full bucket's 1000 mB would pass the 8000 mB capacity, so the bucket
            // stays full and the level is shown again.
            pipe.fill(new FluidStack(Fluids.f_76195_, 7000), FluidAction.EXECUTE);
            rig.hold(new ItemStack(Items.f_42448_));
            rig.use(tank);
            assertSame(Items.f_42448_, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
            assertEquals("§bFuel level: 7500 / 8000 mB", rig.lastMessage(rig.player));
        }
    }

    @Test
    void pipesFillFuelAndMoltenMetalAndDrainOnlyTheBottomLayer() {
        BlockPos c = new BlockPos(1770, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            BlockPos ctrl = rig.smeltery(c, ModBlocks.SMELTERY_DRAIN.get(), ModBlocks.SEARED_TANK.get(), ModBlocks.SEARED_BRICKS.get());
            IFluidHandler pipe = rig.pipe(c.m_121945_(Direction.WEST));
            // The drain accepts nothing until ticking has formed the smeltery.
            assertEquals(0, pipe.fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 100), FluidAction.EXECUTE), "no smeltery yet");
            rig.tick(40);
            SmelteryControllerBlockEntity be = (SmelteryControllerBlockEntity) rig.level.m_7702_(ctrl);
            // Once formed, the drain exposes two tanks, and tank 1 holds the fuel.
            assertEquals(2, pipe.getTanks());

            assertEquals(3000, pipe.fill(new FluidStack(Fluids.f_76195_, 3000), FluidAction.EXECUTE));
            // Fluids.f_76193_ is refused, while Fluids.f_76195_ goes in as fuel.
            assertEquals(0, pipe.fill(new FluidStack(Fluids.f_76193_, 1000), FluidAction.EXECUTE));
            assertEquals(500, pipe.fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 500), FluidAction.EXECUTE));
            assertEquals(300, pipe.fill(new FluidStack(ModFluids.MOLTEN_GOLD.get(), 300), FluidAction.EXECUTE));
            // A simulated 1500 mB is cut to 1200, the space free above the 800 mB of metal, which
            // puts the molten capacity at 2000. Simulation changes nothing, as 552 confirms.
            assertEquals(1200, pipe.fill(new FluidStack(ModFluids.MOLTEN_GOLD.get(), 1500), FluidAction.SIMULATE));
            assertEquals(800, be.getMoltenAmount());
            assertEquals(3000, be.getFuelAmount());
            assertEquals(Fluids.f_76195_, pipe.getFluidInTank(1).getFluid());
            assertEquals(3000, pipe.getFluidInTank(1).getAmount());

            // Draining by stack returns nothing unless the stack names the bottom layer, and fuel
            // does not come out this way.
            assertTrue(pipe.drain(new FluidStack(ModFluids.MOLTEN_GOLD.get(), 100), FluidAction.EXECUTE).isEmpty(), "gold is not the bottom layer");
            assertTrue(pipe.drain(new FluidStack(Fluids.f_76195_, 100), FluidAction.EXECUTE).isEmpty(), "fuel never leaves by pipe");
            // Draining by amount returns the bottom iron layer, all 500 mB of it though 1000 was
            // asked for, and leaves the 300 mB of gold.
            FluidStack out = pipe.drain(1000, FluidAction.EXECUTE);
            assertEquals(ModFluids.MOLTEN_IRON.get(), out.getFluid());
            assertEquals(500, out.getAmount());
            assertEquals(300, be.getMoltenAmount());
            assertEquals(3000, be.getFuelAmount());
        }
    }
}
