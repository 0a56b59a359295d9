/*
 * Checks the exact tooltip lines that Site.S.jade() builds for foundry blocks, casting tables and
 * ore crops, compared as plain strings. tip wraps a position and a details flag in a
 * BlockAccessorImpl over Site.LEVEL, and the flag switches the smeltery between its expanded and
 * condensed view. Each check uses its own x between 9200 and 9250, so the blocks placed by one
 * check never reach another's. The world advances through FoundryRig.tick or Site.tick between
 * reads, so each expected line depends on how many ticks have run.
 */
package com.torrarel.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.simibubi.create.content.fluids.spout.SpoutBlockEntity;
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

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

import snownee.jade.impl.BlockAccessorImpl;

/** J72: what Jade shows, through the plug-in the start registered, for foundry blocks and ore crops. */
class JadeTooltipTest {

    /**
     * Each line is flattened with getString, so only the text is compared and style or colour
     * never is.
     */
    private static List<String> tip(BlockPos pos, boolean details) {
        return Site.S.jade().tooltip(new BlockAccessorImpl(Site.LEVEL, pos, details)).getLines().stream()
                .map(Component::getString).toList();
    }

    @Test
    void aFormedSmelteryNamesItsLayersAndItsTankTheFuel() {
        BlockPos c = new BlockPos(9200, 100, 0);
        // try-with-resources closes the rig when the check ends, even after a failed assertion.
        try (FoundryRig rig = new FoundryRig(c)) {
            SmelteryControllerBlockEntity smeltery = rig.formedSmeltery(c);
            BlockPos ctrl = smeltery.m_58899_(), tank = c.m_121945_(Direction.EAST);
            // A formed but empty smeltery already shows its 2,000 mB capacity.
            assertEquals(List.of("Molten: 0 / 2,000 mB"), tip(ctrl, true));
            assertEquals(List.of("Fuel: 0 / 8,000 mB (empty)"), tip(tank, true));
            var drain = rig.pipe(c.m_121945_(Direction.WEST));
            drain.fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 288), FluidAction.EXECUTE);
            drain.fill(new FluidStack(ModFluids.MOLTEN_GOLD.get(), 144), FluidAction.EXECUTE);
            drain.fill(new FluidStack(Fluids.f_76195_, 1000), FluidAction.EXECUTE);
            smeltery.getCapability(ForgeCapabilities.ITEM_HANDLER, null).resolve().orElseThrow()
                    .insertItem(0, new ItemStack(Items.f_42416_), false);
            rig.tick(2);
            // 288 + 144 = 432 mB in total; 288 and 144 show as 2 Ingots and 1 Ingot, and the
            // singular form is used for a count of one.
            assertEquals(List.of("Molten: 432 / 2,000 mB", " Iron: 2 Ingots  (pours next)", " Gold: 1 Ingot", "Melting: 1 item"),
                    tip(ctrl, true));
            // Without details the per-metal lines fold into a count, "2 metals", with a hint to
            // hold Shift.
            assertEquals(List.of("Molten: 432 / 2,000 mB", "2 metals (hold Shift)", "Melting: 1 item"), tip(ctrl, false));
            // The fuel tank reads 991 of 8,000 mB after the 1,000 mB fill and two ticks, so 9 mB
            // has already been used.
            assertEquals(List.of("Fuel: 991 / 8,000 mB"), tip(tank, true));
        }
    }

    @Test
    void anUnformedControllerAndALooseTankSaySo() {
        BlockPos c = Site.at(9230, 0);
        Site.place(c, ModBlocks.SMELTERY_CONTROLLER.get());
        Site.place(c.m_7918_(2, 0, 0), ModBlocks.SEARED_TANK.get());
        Site.tick(2);
        assertEquals(List.of("Not formed"), tip(c, true));
        assertEquals(List.of("Not part of a smeltery"), tip(c.m_7918_(2, 0, 0), true));
        // A plain block gets no line from any of the plug-in's providers.
        assertEquals(List.of(), tip(c.m_7495_(), true));
    }

    @Test
    void aCastingTableShowsItsCastTheSpoutBufferThePourAndTheCure() {
        BlockPos pos = Site.at(9240, 0);
        Site.place(pos, ModBlocks.CASTING_TABLE.get());
        // The gold cast is shaped for PartType.PICKAXE_HEAD, and the part name expected below is
        // that head in iron.
        ItemStack cast = CastItem.shaped(ModItems.GOLD_CAST.get(), PartType.PICKAXE_HEAD);
        String castName = cast.m_41786_().getString();
        Site.use(pos, cast);
        String part = PartItem.of(PartType.PICKAXE_HEAD, TorrarelMaterial.IRON).m_41786_().getString();
        assertEquals(List.of("Cast: " + castName), tip(pos, false));
        // The spout sits two blocks above the table and holds 100 mB.
        SpoutBlockEntity spout = new SpoutBlockEntity(Site.LEVEL, pos.m_6630_(2), new FluidStack(ModFluids.MOLTEN_IRON.get(), 100));
        for (int i = 0; i < 20; i++) {
            spout.tick();
            Site.tick(1);
        }
        // The table buffers the spout's 100 mB but shows it against 288, the amount the iron
        // pickaxe head needs, so no pour has started yet.
        assertEquals(List.of("Cast: " + castName, "Spout: Iron 100 / 288 mB"), tip(pos, false));
        // A second spout with 1,000 mB gives more than the 288 the part needs, so the pour can go
        // ahead.
        spout = new SpoutBlockEntity(Site.LEVEL, pos.m_6630_(2), new FluidStack(ModFluids.MOLTEN_IRON.get(), 1000));
        for (int i = 0; i < 15; i++) spout.tick();
        Site.tick(10);
        // After 15 spout ticks and 10 server ticks the fill reads 25%, and the arrow points to the
        // part it will make.
        assertEquals(List.of("Cast: " + castName, "Filling: Iron 25% \u2192 " + part), tip(pos, false));
        Site.tick(30);
        // Thirty more ticks finish the pour and the cure counts down, with 3 s left.
        assertEquals(List.of("Cast: " + castName, "Cooling: 3s (" + part + ")"), tip(pos, false));
        Site.tick(60);
        // Sixty ticks cover the 3 s of cooling at the game's 20 ticks a second, so the part is
        // ready.
        assertEquals(List.of("Cast: " + castName, "Ready: " + part), tip(pos, false));
    }

    @Test
    void oreCropsShowRarityRipenessTimeAndDarkness() {
        BlockPos pos = Site.at(9250, 0);
        Site.place(pos.m_7495_(), ModCrops.SEARED_FARMLAND.get());
        CropBlock iron = (CropBlock) ModCrops.crop(OreCrop.IRON);
        Site.LEVEL.m_7731_(pos, iron.m_52289_(7), 3);
        assertEquals(List.of("Common - ripe"), tip(pos, false));
        // Common crops roll 1 in 2: seven stages at ~68 s a random tick is about 16 minutes.
        Site.LEVEL.m_7731_(pos, iron.m_52289_(0), 3);
        assertEquals(List.of("Common - ~16 min left"), tip(pos, false));
        Site.LEVEL.m_7731_(pos, ((CropBlock) ModCrops.crop(OreCrop.DIAMOND)).m_52289_(6), 3);
        Site.place(pos.m_6630_(3), Blocks.f_50069_);
        // A rare diamond crop at stage 6 shows about 6 minutes left, and the block placed three
        // above adds the dark warning.
        assertEquals(List.of("Rare - ~6 min left", "Too dark to grow"), tip(pos, false));
        // A vanilla crop is not the ore-crop provider's business.
        Site.LEVEL.m_7731_(pos, ((CropBlock) Blocks.f_50092_).m_52289_(3), 3);
        // An empty list means the crop provider added no line for a vanilla crop.
        assertEquals(List.of(), tip(pos, false));
    }
}
