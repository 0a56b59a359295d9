package com.torrarel.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.fluids.spout.SpoutBlockEntity;
import com.torrarel.block.entity.CastingContainerBlockEntity;
import com.torrarel.block.entity.CastingTableBlockEntity;
import com.torrarel.farming.ModCrops;
import com.torrarel.farming.OreCrop;
import com.torrarel.item.CastItem;
import com.torrarel.item.PartItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;
import com.torrarel.registry.ModItems;
import com.torrarel.smeltery.MoltenMaterial;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

import org.junit.jupiter.api.Test;

/** J73: a Create spout two blocks above a casting table or basin pours into the cast. */
class CreateSpoutTest {

    /** A spout over the casting block at pos holding mb of fluid, ticked with the server (the spout first, as a block entity ticks). */
    private static SpoutBlockEntity pour(BlockPos pos, Fluid fluid, int mb, int ticks) {
        return continueWith(new SpoutBlockEntity(Site.LEVEL, pos.m_6630_(2), new FluidStack(fluid, mb)), ticks);
    }

    private static CastingTableBlockEntity table(BlockPos pos, ItemStack cast) {
        Site.place(pos, ModBlocks.CASTING_TABLE.get());
        if (!cast.m_41619_()) Site.use(pos, cast);
        return (CastingTableBlockEntity) Site.LEVEL.m_7702_(pos);
    }

    @Test
    void aSpoutFillsAGoldCastAndThePartAppearsAfterTheCure() {
        BlockPos pos = Site.at(9100, 0);
        CastingTableBlockEntity table = table(pos, CastItem.shaped(ModItems.GOLD_CAST.get(), PartType.PICKAXE_HEAD));
        // The dry run picks the table; the real fill comes 15 ticks later and takes the part's 288 mB.
        SpoutBlockEntity spout = pour(pos, ModFluids.MOLTEN_IRON.get(), 1000, 14);
        assertFalse(table.isFilling());
        assertEquals(1000, spout.getCurrentFluidInTank().getAmount());
        spout = continueWith(spout, 1);
        assertEquals(712, spout.getCurrentFluidInTank().getAmount());
        assertTrue(table.isFilling());
        ItemStack part = PartItem.of(PartType.PICKAXE_HEAD, TorrarelMaterial.IRON);
        assertTrue(ItemStack.m_150942_(part, table.getPendingOutput()));
        continueWith(spout, 38);
        assertTrue(table.getOutputItem().m_41619_());
        continueWith(spout, 1);
        assertTrue(ItemStack.m_150942_(part, table.getOutputItem()));
        assertSame(ModItems.GOLD_CAST.get(), table.getCastItem().m_41720_(), "a gold cast stays");
        // With the part still lying there the spout pours nothing more.
        continueWith(spout, 40);
        assertEquals(712, spout.getCurrentFluidInTank().getAmount());
    }

    private static SpoutBlockEntity continueWith(SpoutBlockEntity spout, int ticks) {
        for (int i = 0; i < ticks; i++) {
            spout.tick();
            Site.tick(1);
        }
        return spout;
    }

    @Test
    void smallPoursCollectUnmixedAndASandCastIsUsedUp() {
        BlockPos pos = Site.at(9110, 0);
        CastingTableBlockEntity table = table(pos, CastItem.shaped(ModItems.SAND_CAST.get(), PartType.PICKAXE_HEAD));
        assertEquals(0, pour(pos, ModFluids.MOLTEN_IRON.get(), 100, 20).getCurrentFluidInTank().getAmount());
        assertEquals(100, table.getSpoutAmount());
        assertFalse(table.isFilling());
        // Gold onto the gathering iron is refused.
        assertEquals(500, pour(pos, ModFluids.MOLTEN_GOLD.get(), 500, 20).getCurrentFluidInTank().getAmount());
        // The rest of the 288 mB: only 188 are taken, the buffer is emptied and the sand cast is gone.
        assertEquals(812, pour(pos, ModFluids.MOLTEN_IRON.get(), 1000, 16).getCurrentFluidInTank().getAmount());
        assertEquals(0, table.getSpoutAmount());
        assertTrue(table.isFilling());
        assertTrue(table.getCastItem().m_41619_());
    }

    @Test
    void castsDecideWhatAPourMakes() {
        // Molten iron over wheat seeds: 1296 mB make the iron crop's seed, the seeds are used up.
        BlockPos a = Site.at(9120, 0);
        CastingTableBlockEntity seeds = table(a, new ItemStack(Items.f_42404_));
        assertEquals(704, pour(a, ModFluids.MOLTEN_IRON.get(), 2000, 16).getCurrentFluidInTank().getAmount());
        assertTrue(seeds.getCastItem().m_41619_());
        assertSame(ModCrops.seed(OreCrop.IRON), seeds.getPendingOutput().m_41720_());

        // Iron over a nugget is refused; gold turns it into a Nugget Cast in the cast slot, without cooling.
        BlockPos b = Site.at(9130, 0);
        CastingTableBlockEntity nugget = table(b, new ItemStack(Items.f_42749_));
        assertEquals(300, pour(b, ModFluids.MOLTEN_IRON.get(), 300, 20).getCurrentFluidInTank().getAmount());
        assertEquals(156, pour(b, ModFluids.MOLTEN_GOLD.get(), 300, 56).getCurrentFluidInTank().getAmount());
        assertSame(ModItems.NUGGET_CAST.get(), nugget.getCastItem().m_41720_());
        assertTrue(nugget.getOutputItem().m_41619_());

        // An empty basin takes a block's worth and makes the block; an empty table takes an ingot's worth.
        BlockPos c = Site.at(9140, 0);
        Site.place(c, ModBlocks.CASTING_BASIN.get());
        int basinAmount = MoltenMaterial.IRON.getBasinAmount();
        assertEquals(3000 - basinAmount, pour(c, ModFluids.MOLTEN_IRON.get(), 3000, 16).getCurrentFluidInTank().getAmount());
        CastingContainerBlockEntity basin = (CastingContainerBlockEntity) Site.LEVEL.m_7702_(c);
        assertSame(MoltenMaterial.IRON.getBasinItem().orElseThrow(), basin.getPendingOutput().m_41720_());
        BlockPos d = Site.at(9150, 0);
        CastingTableBlockEntity empty = table(d, ItemStack.f_41583_);
        assertEquals(856, pour(d, ModFluids.MOLTEN_IRON.get(), 1000, 16).getCurrentFluidInTank().getAmount());
        assertSame(Items.f_42416_, empty.getPendingOutput().m_41720_());
    }
}
