package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.menu.SmelteryControllerMenu;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

/** J5: the smeltery screen over a working smeltery. */
class SmelteryScreenTest {
    private static final int W = 232, H = 238;

    /** A one-block smeltery at c (tank west), fuelled, with iron melted first and gold on top. */
    private static SmelteryControllerBlockEntity ironUnderGold(BlockPos c) {
        BlockPos controller = Rig.foundry(c, 0, 1, ModBlocks.SEARED_TANK.get(), ModBlocks.SMELTERY_CONTROLLER.get());
        SmelteryControllerBlockEntity be = (SmelteryControllerBlockEntity) Rig.LEVEL.m_7702_(controller);
        be.getCapability(ForgeCapabilities.FLUID_HANDLER, null).resolve().orElseThrow()
                .fill(new FluidStack(Fluids.f_76195_, 1000), IFluidHandler.FluidAction.EXECUTE);
        var items = be.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElseThrow();
        for (var ingot : new ItemStack[]{new ItemStack(Items.f_42416_), new ItemStack(Items.f_42417_)}) {
            assertTrue(items.insertItem(0, ingot, false).m_41619_());
            Rig.tick(70);
        }
        return be;
    }

    @Test
    void clickingTheUpperLayerOnTheScreenDrainsItFirst() {
        BlockPos c = Rig.site(8010, 10);
        SmelteryControllerBlockEntity be = ironUnderGold(c);
        assertEquals(2, be.getMoltenLayers().size());
        Rig.use(c.m_121945_(Direction.SOUTH));
        SmelteryControllerScreen screen = Rig.screen(SmelteryControllerScreen.class);
        int x = Rig.left(W), y = Rig.top(H);
        // 144 mB of 2000 is 9 px of the 126 px bar: iron at the bottom, gold the 9 px above it.
        int goldY = y + 20 + 126 - 9 - 4;
        Rig.Frame f = Rig.render(screen, x + 210, goldY);
        assertEquals(List.of("Gold", "1 Ingot", "Click to drain this first"), f.lastTooltip());
        assertTrue(f.text.contains("OK (1 blocks)"));
        Rig.click(x + 210, goldY);
        assertEquals(ModFluids.MOLTEN_GOLD.get(), be.getMoltenLayers().get(0).getFluid());
        assertEquals(ModFluids.MOLTEN_IRON.get(), be.getMoltenLayers().get(1).getFluid());
    }

    @Test
    void bottomLayerClickSendsNothingAndTheFlyoutMovesItsRow() {
        BlockPos c = Rig.site(8010, 30);
        SmelteryControllerBlockEntity be = ironUnderGold(c);
        Rig.use(c.m_121945_(Direction.SOUTH));
        SmelteryControllerScreen screen = Rig.screen(SmelteryControllerScreen.class);
        int x = Rig.left(W), y = Rig.top(H);
        int ironY = y + 20 + 126 - 4;
        // The bottom layer already drains first: no hint, and a click on it changes nothing.
        assertEquals(List.of("Iron", "1 Ingot"), Rig.render(screen, x + 210, ironY).lastTooltip());
        Rig.click(x + 210, ironY);
        assertEquals(ModFluids.MOLTEN_IRON.get(), be.getMoltenLayers().get(0).getFluid());

        // Hovering the bar opened the flyout right of the window; it lists the layers top-first.
        var area = screen.flyoutAreas().get(0);
        assertEquals(x + W + 3, area.m_110085_());
        int row = (area.m_110091_() - 8) / 2;
        int firstRowY = area.m_110086_() + 4 + row / 2;
        int flyX = area.m_110085_() + 6;
        Rig.Frame f = Rig.render(screen, flyX, firstRowY + row);
        assertEquals(List.of("Iron", "1 Ingot", "Drains first"), f.lastTooltip());
        Rig.click(flyX, firstRowY);
        assertEquals(ModFluids.MOLTEN_GOLD.get(), be.getMoltenLayers().get(0).getFluid());
        // Leaving bar and flyout closes it.
        Rig.render(screen, x + 5, y + 5);
        assertTrue(screen.flyoutAreas().isEmpty());
    }

    @Test
    void wheelAndTrackScrollTheInputGridOnBothSides() {
        BlockPos c = Rig.site(8010, 50);
        // 3x3x8 interior: 72 input slots, one row more than the 7 shown.
        BlockPos controller = Rig.foundry(c, 1, 8, ModBlocks.SEARED_BRICKS.get(), ModBlocks.SMELTERY_CONTROLLER.get());
        Rig.use(controller);
        SmelteryControllerMenu server = (SmelteryControllerMenu) Rig.PLAYER.f_36096_;
        SmelteryControllerScreen screen = Rig.screen(SmelteryControllerScreen.class);
        SmelteryControllerMenu client = screen.m_6262_();
        assertEquals(1, client.getMaxScrollRow());
        assertEquals(72 * 2000, client.getMoltenCapacity(), "a value past a short's range reaches the screen whole");
        Rig.MC.cursorHost(10, 10);
        Rig.MC.scrollHost(-1);
        assertEquals(1, client.getScrollRow());
        assertEquals(1, server.getScrollRow());
        assertEquals(9, server.inputIndex(0));
        // Past the end nothing changes; the wheel up goes back.
        Rig.MC.scrollHost(-1);
        assertEquals(1, server.getScrollRow());
        Rig.MC.scrollHost(1);
        assertEquals(0, server.getScrollRow());
        // A click low on the track moves the knob to the last row.
        int x = Rig.left(W), y = Rig.top(H);
        Rig.MC.cursorHost(x + 174, y + 20 + 120);
        Rig.MC.mouseHost(0, true);
        assertEquals(1, server.getScrollRow());
        // Dragging it up the track, and letting go, brings back the first row.
        Rig.MC.cursorHost(x + 174, y + 22);
        Rig.MC.mouseHost(0, false);
        assertEquals(0, server.getScrollRow());
    }

    @Test
    void amountsReadInBlocksIngotsAndNuggets() {
        assertEquals("1 Block, 1 Ingot, 3 Nuggets", SmelteryControllerScreen.formatAmount(1500));
        assertEquals("2 Ingots", SmelteryControllerScreen.formatAmount(288));
        assertEquals("0 Ingots", SmelteryControllerScreen.formatAmount(15));
        assertEquals("1 Nugget", SmelteryControllerScreen.formatAmount(16));
    }
}
