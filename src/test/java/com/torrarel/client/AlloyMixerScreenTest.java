/*
 * Drives the alloy mixer's screen end to end in the shared test world. A one-block mixer is built,
 * copper and gold are piped in through its drain, and the rendered text, tooltips and a layer
 * click are checked against the layers the mixer stores. The first test keeps the order fill,
 * open, render, tick, fill again, click, because each check depends on the state the previous step
 * left. The second test only checks that a larger foundry's capacity reaches the screen unchanged.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.AlloyMixerBlockEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;
import com.torrarel.smeltery.AlloyRecipes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

/** J9: the alloy mixer's screen shows which alloys are ready and reorders its layers. */
class AlloyMixerScreenTest {
    /**
     * Height in pixels that the test expects for the fluid bar: 12 plus 20 per alloy recipe, so
     * two recipes would give 12 + 40 = 52.
     */
    private static final int BAR_H = 12 + 20 * AlloyRecipes.RECIPES.size();

    /**
     * Fills through the drain's fluid handler with EXECUTE, so the fluid is really stored;
     * orElseThrow fails the test at once if the block has no fluid capability.
     */
    private static void pipeIn(BlockPos drain, Fluid fluid, int mb) {
        Rig.LEVEL.m_7702_(drain).getCapability(ForgeCapabilities.FLUID_HANDLER, null).resolve().orElseThrow()
                .fill(new FluidStack(fluid, mb), IFluidHandler.FluidAction.EXECUTE);
    }

    @Test
    void screenMarksTheReadyAlloyThenMixesAndALayerClickReorders() {
        BlockPos c = Rig.site(8030, 10);
        BlockPos controller = Rig.foundry(c, 0, 1, ModBlocks.SMELTERY_DRAIN.get(), ModBlocks.ALLOY_MIXER_CONTROLLER.get());
        AlloyMixerBlockEntity mixer = (AlloyMixerBlockEntity) Rig.LEVEL.m_7702_(controller);
        assertTrue(mixer.isFormed());
        BlockPos drain = c.m_7918_(-1, 0, 0);
        pipeIn(drain, ModFluids.MOLTEN_COPPER.get(), 144);
        pipeIn(drain, ModFluids.MOLTEN_GOLD.get(), 144);

        Rig.use(controller);
        AlloyMixerScreen screen = Rig.screen(AlloyMixerScreen.class);
        Rig.Frame f = Rig.render(screen, 0, 0);
        assertTrue(f.text.contains("Structure: OK (1 blocks)"));
        assertTrue(f.text.contains("\u2714 Rose Gold (= 2)"), f.text.toString());
        assertTrue(f.text.contains("\u2022 Steel (= 1)"));
        assertTrue(f.text.contains("1 Copper + 1 Gold"));

        // Ten ticks let the mixer combine the two metals, and rose gold becomes layer 0, the layer
        // that drains first. The ready mark on its line then turns back into a bullet.
        Rig.tick(10);
        assertEquals(ModFluids.MOLTEN_ROSE_GOLD.get(), mixer.getMoltenLayers().get(0).getFluid());
        assertTrue(Rig.render(screen, 0, 0).text.contains("\u2022 Rose Gold (= 2)"));

        // Iron goes on top of the rose gold; a click on it (upper layer) drains it first.
        pipeIn(drain, ModFluids.MOLTEN_IRON.get(), 144);
        int x = Rig.left(230), y = Rig.top(32 + BAR_H + 20);
        int bottom = y + 32 + BAR_H;
        // Pixel height of the 288 mB rose gold layer on a 2000 mB bar, using integer division.
        // With BAR_H = 52 this is 288 * 52 / 2000 = 7.
        int roseGoldPx = 288 * BAR_H / 2000;
        // Two pixels above the top of the rose gold layer, which lands inside the iron layer
        // stacked on it.
        int ironY = bottom - roseGoldPx - 2;
        assertTrue(Rig.render(screen, x + 15, ironY).lastTooltip().contains("Click to drain this first"));
        Rig.click(x + 15, ironY);
        // After the click, iron is first in the drain order.
        assertEquals(ModFluids.MOLTEN_IRON.get(), mixer.getMoltenLayers().get(0).getFluid());
        // Over the bar's empty part: the total against the capacity.
        assertEquals(java.util.List.of("Molten metal", "432 / 2000 mB"), Rig.render(screen, x + 15, y + 33).lastTooltip());
    }

    @Test
    void aLargeMixersCapacityReachesTheScreenWhole() {
        BlockPos controller = Rig.foundry(Rig.site(8030, 30), 1, 2, ModBlocks.SEARED_BRICKS.get(), ModBlocks.ALLOY_MIXER_CONTROLLER.get());
        Rig.use(controller);
        // The bigger foundry is expected to hold 18 times the 2000 mB of the one-block mixer, read
        // through the screen.
        assertEquals(18 * 2000, Rig.screen(AlloyMixerScreen.class).m_6262_().getMoltenCapacity());
    }
}
