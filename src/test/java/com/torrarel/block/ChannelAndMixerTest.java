/*
 * Checks the pour route from a smeltery faucet through seared channels and an inlet into an alloy
 * mixer, and the mixer itself. The first test builds the route piece by piece and reads the
 * player's last chat message after each faucet use to see which missing part is reported. It then
 * times the stepped pour, stops it with a second click and repeats it in a sneak-selected mode.
 * The second test fills a mixer through its pipe, checks that alloys form only from whole recipe
 * amounts, and drives the mixer's menu to reorder its molten layers.
 */
package com.torrarel.block;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.AlloyMixerBlockEntity;
import com.torrarel.block.entity.SearedChannelBlockEntity;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.menu.AlloyMixerMenu;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;
import com.torrarel.smeltery.FoundryRig;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

/** J8 seared channel from a faucet to a mixer's inlet, J9 the alloy mixer. */
class ChannelAndMixerTest {

    /**
     * Layer order matters in these asserts, so the stream keeps the list order and drops the
     * amounts.
     */
    private static List<Fluid> fluids(AlloyMixerBlockEntity mixer) {
        return mixer.getMoltenLayers().stream().map(FluidStack::getFluid).toList();
    }

    @Test
    void aFaucetPoursThroughChannelsIntoTheMixerInStepsUntilClickedAgain() {
        BlockPos c = new BlockPos(1800, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity smeltery = rig.formedSmeltery(c);
            rig.pipe(c.m_121945_(Direction.WEST)).fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 600), FluidAction.EXECUTE);
            BlockPos faucet = rig.set(c.m_7918_(-2, 0, 0), ModBlocks.SEARED_FAUCET.get());
            BlockPos near = rig.set(c.m_7918_(-2, -1, 0), ModBlocks.SEARED_CHANNEL.get());
            BlockPos far = rig.set(c.m_7918_(-3, -1, 0), ModBlocks.SEARED_CHANNEL.get());
            rig.use(faucet);
            // With the channels ending in air the faucet names the missing inlet; once the inlet
            // stands at 140, it names the missing mixer instead.
            assertEquals("§cThe channel does not lead to a Seared Inlet.", rig.lastMessage(rig.player));
            BlockPos inlet = rig.set(c.m_7918_(-4, -1, 0), ModBlocks.SEARED_INLET.get());
            rig.use(faucet);
            assertEquals("§cThe inlet does not belong to an Alloy Mixer.", rig.lastMessage(rig.player));

            BlockPos ctrl = rig.structure(c.m_7918_(-5, -1, 0), ModBlocks.ALLOY_MIXER_CONTROLLER.get(),
                    ModBlocks.SEARED_BRICKS.get(), ModBlocks.SEARED_INLET.get(), ModBlocks.SEARED_BRICKS.get());
            // Confirms that the structure's inlet lands exactly where the loose inlet was placed
            // at 140, so the channel's end joins the mixer.
            assertEquals(inlet, c.m_7918_(-5, -1, 0).m_121945_(Direction.EAST));
            rig.tick(20);
            AlloyMixerBlockEntity mixer = (AlloyMixerBlockEntity) rig.level.m_7702_(ctrl);
            assertTrue(mixer.isFormed());

            rig.use(faucet);
            assertEquals("§aPouring 600 mB Iron into the mixer (approx. 2.5 s) - click to stop.", rig.lastMessage(rig.player));
            // The pour moves in 144 mB steps: one tick after the click the first step is in the
            // mixer, and both channel segments report flowing at the current game time.
            rig.tick(1);
            assertEquals(144, mixer.getMoltenAmount());
            long now = rig.level.m_46467_();
            assertTrue(((SearedChannelBlockEntity) rig.level.m_7702_(near)).isFlowing(now));
            assertTrue(((SearedChannelBlockEntity) rig.level.m_7702_(far)).isFlowing(now));
            rig.tick(10);
            assertEquals(288, mixer.getMoltenAmount());
            // The second click stops the pour after two steps; 30 more ticks add nothing, leaving
            // 600 - 288 = 312 mB in the smeltery.
            rig.use(faucet);
            assertEquals("§eFlow stopped.", rig.lastMessage(rig.player));
            rig.tick(30);
            assertEquals(288, mixer.getMoltenAmount());
            assertEquals(312, smeltery.getMoltenAmount());

            // A sneaking use switches the channel amount to ingot mode instead of pouring, so the
            // next plain use moves one 144 mB step: 288 + 144 = 432 in the mixer and 312 - 144 =
            // 168 left.
            rig.player.m_20260_(true);
            rig.use(faucet);
            rig.player.m_20260_(false);
            rig.use(faucet);
            rig.tick(40);
            assertEquals(432, mixer.getMoltenAmount(), "one ingot in ingot mode");
            assertEquals(168, smeltery.getMoltenAmount());
        }
    }

    @Test
    void theMixerMixesOnlyWholeRecipesAndItsScreenShowsAndReorders() {
        BlockPos c = new BlockPos(1850, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            BlockPos ctrl = rig.structure(c, ModBlocks.ALLOY_MIXER_CONTROLLER.get(), ModBlocks.SEARED_INLET.get(),
                    ModBlocks.SMELTERY_DRAIN.get(), ModBlocks.SEARED_BRICKS.get());
            rig.tick(20);
            AlloyMixerBlockEntity mixer = (AlloyMixerBlockEntity) rig.level.m_7702_(ctrl);
            IFluidHandler pipe = rig.pipe(c.m_121945_(Direction.EAST));
            assertEquals(1, pipe.getTanks());
            // The mixer's pipe has a single tank and refuses Fluids.f_76195_, which the smeltery's
            // pipe takes as fuel.
            assertEquals(0, pipe.fill(new FluidStack(Fluids.f_76195_, 1000), FluidAction.EXECUTE), "no fuel in a mixer");

            pipe.fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 144), FluidAction.EXECUTE);
            // 144 mB of iron with 100 mB of coal is short of the recipe, so both layers stay, in
            // the order they were poured.
            pipe.fill(new FluidStack(ModFluids.MOLTEN_COAL.get(), 100), FluidAction.EXECUTE);
            rig.tick(10);
            assertEquals(List.of(ModFluids.MOLTEN_IRON.get(), ModFluids.MOLTEN_COAL.get()), fluids(mixer));
            // Topping the coal up to 144 mB completes the recipe: both layers become one 144 mB
            // steel layer, so 144 iron plus 144 coal made 144 steel.
            pipe.fill(new FluidStack(ModFluids.MOLTEN_COAL.get(), 44), FluidAction.EXECUTE);
            rig.tick(10);
            assertEquals(List.of(ModFluids.MOLTEN_STEEL.get()), fluids(mixer));
            assertEquals(144, mixer.getMoltenAmount());

            pipe.fill(new FluidStack(ModFluids.MOLTEN_GOLD.get(), 144), FluidAction.EXECUTE);
            pipe.fill(new FluidStack(ModFluids.MOLTEN_COPPER.get(), 100), FluidAction.EXECUTE);
            // 144 steel + 144 gold + 100 copper gives the 388 mB the menu shows, against a
            // capacity of 2000 mB with one interior block.
            rig.use(ctrl);
            AlloyMixerMenu menu = (AlloyMixerMenu) rig.player.f_36096_;
            assertTrue(menu.isFormed());
            assertEquals(1, menu.getInteriorBlocks());
            assertEquals(388, menu.getMoltenAmount());
            assertEquals(2000, menu.getMoltenCapacity());
            // Button 2 moves the third layer, copper, ahead of steel and gold, while button 0 is
            // refused.
            assertTrue(menu.m_6366_(rig.player, 2));
            assertEquals(List.of(ModFluids.MOLTEN_COPPER.get(), ModFluids.MOLTEN_STEEL.get(), ModFluids.MOLTEN_GOLD.get()), fluids(mixer));
            assertFalse(menu.m_6366_(rig.player, 0));
            // With copper now first and still only 100 mB, the tick mixes nothing and the total
            // stays at 388.
            rig.tick(10);
            assertEquals(388, mixer.getMoltenAmount(), "100 mB copper is short of rose gold");
        }
    }
}
