/*
 * Checks the block entity renderers of a working smeltery built from a one-block foundry, a seared
 * tank beside it, a faucet and a casting table below the faucet. Iron and lava are piped in, the
 * faucet is opened onto the table, and the table's translucent surface is traced as it rises and
 * then vanishes once casting ends. draw renders one block entity into a fresh recording buffer,
 * and surfaceY reads the height of its single surface quad. The second test renders a whole frame
 * and checks that the figure entity the trophy builds is drawn with its renderer's texture.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import com.torrarel.block.entity.CastingTableBlockEntity;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.block.entity.TrophyBlockEntity;
import com.torrarel.entity.DeepWardenEntity;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

/** J63: the foundry's block entity renderers over a working pour, and the trophy's figure in a frame. */
class FoundryRenderTest {

    /** What the level renderer's block entity pass draws for the block entity at pos. */
    private static Rig.Drawn draw(BlockPos pos) {
        BlockEntity be = Rig.LEVEL.m_7702_(pos);
        // Fails with the block entity named if no renderer exists for it, before any drawing is
        // tried.
        assertNotNull(Rig.MC.m_167982_().m_112265_(be), "no renderer for " + be);
        Rig.Drawn drawn = new Rig.Drawn();
        // Partial tick 0 and full light make the output depend only on the block entity's state.
        Rig.MC.m_167982_().m_112267_(be, 0f, new PoseStack(), drawn, 0xF000F0);
        return drawn;
    }

    private static float surfaceY(Rig.Drawn drawn) {
        // Expects exactly one translucent quad of four vertices. Element 1 of vertex 0 is taken as
        // the fill height.
        List<float[]> v = drawn.of("translucent", null);
        assertEquals(4, v.size());
        return v.get(0)[1];
    }

    @Test
    void castingFillRisesWithThePourAndTheFoundryBlocksDrawTheirFluids() {
        BlockPos c = Rig.site(8150, 10);
        BlockPos controller = Rig.foundry(c, 0, 1, ModBlocks.SMELTERY_DRAIN.get(), ModBlocks.SMELTERY_CONTROLLER.get());
        BlockPos drain = c.m_7918_(-1, 0, 0);
        Rig.place(c.m_7918_(1, 0, 0), ModBlocks.SEARED_TANK.get());
        Rig.tick(20);
        var pipe = Rig.LEVEL.m_7702_(drain).getCapability(ForgeCapabilities.FLUID_HANDLER, null).resolve().orElseThrow();
        pipe.fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 288), IFluidHandler.FluidAction.EXECUTE);
        // The molten amount checked below stays at 288, so the 4000 mB of lava is not counted as
        // molten metal.
        pipe.fill(new FluidStack(Fluids.f_76195_, 4000), IFluidHandler.FluidAction.EXECUTE);
        SmelteryControllerBlockEntity smeltery = (SmelteryControllerBlockEntity) Rig.LEVEL.m_7702_(controller);
        assertEquals(288, smeltery.getMoltenAmount());

        BlockPos faucet = drain.m_7918_(-1, 0, 0);
        Rig.place(faucet, ModBlocks.SEARED_FAUCET.get());
        BlockPos table = faucet.m_7495_();
        Rig.place(table, ModBlocks.CASTING_TABLE.get());
        Rig.PLAYER.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        Rig.use(faucet);
        CastingTableBlockEntity casting = (CastingTableBlockEntity) Rig.LEVEL.m_7702_(table);
        assertTrue(casting.isFilling());

        float first = surfaceY(draw(table));
        // Expected height is the minimum plus the span times the fill progress at the current game
        // time. For example, min 0.0625, max 0.9375 and progress 0.5 give 0.0625 + 0.875 * 0.5 =
        // 0.5.
        double expected = casting.getFillMinY() + (casting.getFillMaxY() - casting.getFillMinY())
                * casting.getFillProgress(Rig.LEVEL.m_46467_());
        assertEquals(expected, first, 1e-4);
        Rig.tick(10);
        float later = surfaceY(draw(table));
        // Ten ticks later the surface must be higher, yet never above the top of the fill.
        assertTrue(later > first, first + " -> " + later);
        assertTrue(later <= casting.getFillMaxY() + 1e-4);
        // The molten surface glows in the iron's colour.
        float[] v = draw(table).of("translucent", null).get(0);
        assertEquals(0.95f, v[6], 0.01f);

        // The smeltery's molten slab, the tank's lava and the faucet's stream draw too.
        assertFalse(draw(controller).of("translucent", null).isEmpty());
        assertFalse(draw(c.m_7918_(1, 0, 0)).of("translucent", null).isEmpty());
        assertFalse(draw(faucet).of("translucent", null).isEmpty());

        // Sixty more ticks end the pour; once the table stops filling, its renderer draws no
        // translucent surface at all.
        Rig.tick(60);
        assertFalse(casting.isFilling());
        assertTrue(draw(table).of("translucent", null).isEmpty());
    }

    @Test
    void aFrameDrawsTheTrophysFigure() {
        BlockPos at = Rig.site(8150, 30).m_7918_(2, 0, 0);
        Rig.place(at, ModBlocks.TROPHY_DEEP_WARDEN.get());
        TrophyBlockEntity trophy = (TrophyBlockEntity) Rig.LEVEL.m_7702_(at);
        Rig.Drawn drawn = Rig.frame();
        // built while the frame drew the trophy, which its renderer saw in the client's level
        Entity figure = trophy.getFigure();
        // The figure must be the entity type that belongs to this trophy block.
        assertInstanceOf(DeepWardenEntity.class, figure);
        // The texture is looked up through the figure's own renderer, so the check follows
        // whatever texture that renderer reports.
        assertFalse(drawn.of("entity_cutout_no_cull", Rig.MC.m_91290_().m_114382_(figure).m_5478_(figure)).isEmpty());
    }
}
