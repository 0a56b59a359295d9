/*
 * Checks how the foundry grants torrarel:schmiede advancements. A smeltery grants its advancement
 * to players within 16 blocks when it forms, an alloy mixer grants "mixer", and taking a finished
 * casting grants "guss". Each test builds a FoundryRig at its own coordinates inside
 * try-with-resources, so the rig is closed afterwards. Newcomer players are spawned for the test
 * and removed in finally. done looks up an advancement by id on the server and reads whether that
 * player's progress is complete.
 */
package com.torrarel.block;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.torrarel.item.CastItem;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;
import com.torrarel.registry.ModItems;
import com.torrarel.smeltery.FoundryRig;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler.FluidAction;

import org.junit.jupiter.api.Test;

/** J3: the forge branch torrarel:schmiede/* as the foundry grants it. */
class AdvancementsTest {

    /** A second player who has done nothing yet, standing on a block at pos. */
    private static ServerPlayer newcomer(FoundryRig rig, BlockPos pos) {
        rig.set(pos.m_7495_(), ModBlocks.SEARED_BRICKS.get());
        // A random UUID gives a player with no advancement progress.
        ServerPlayer p = new ServerPlayer(FoundryRig.START.server(), rig.level, new GameProfile(UUID.randomUUID(), "T1-newcomer"));
        p.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        rig.level.m_7967_(p);
        return p;
    }

    /**
     * Looks up torrarel:schmiede/<name> and reports whether this player has completed it.
     */
    private static boolean done(ServerPlayer p, String name) {
        var adv = FoundryRig.START.server().m_129889_().m_136041_(new ResourceLocation("torrarel", "schmiede/" + name));
        return p.m_8960_().m_135996_(adv).m_8193_();
    }

    @Test
    void aSmelteryGrantsSchmelzereiToPlayersWithinSixteenBlocksWhenItForms() {
        BlockPos c = new BlockPos(1400, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            // The near player stands 10 blocks from the smeltery centre, inside the 16-block
            // range, and the far one 17 blocks away, outside it.
            ServerPlayer near = newcomer(rig, c.m_7918_(10, 0, 0)), far = newcomer(rig, c.m_7918_(17, 0, 0));
            try {
                rig.smeltery(c, ModBlocks.SEARED_BRICKS.get(), ModBlocks.SEARED_BRICKS.get(), ModBlocks.SEARED_BRICKS.get());
                rig.tick(20);
                assertTrue(done(near, "schmelzerei"));
                assertFalse(done(far, "schmelzerei"));
                assertFalse(done(near, "mixer"));

                far.m_6021_(near.m_20185_(), near.m_20186_(), near.m_20189_());
                rig.tick(20);
                // Moving the far player into range while the smeltery stays formed grants nothing,
                // because only forming grants the advancement.
                assertFalse(done(far, "schmelzerei"), "a recheck of a standing smeltery grants nothing");
                BlockPos wall = c.m_121945_(Direction.NORTH);
                // Taking out the north wall breaks the structure, and putting it back makes it
                // form again, which grants the advancement to the far player, now in range.
                rig.set(wall, Blocks.f_50016_);
                rig.tick(20);
                rig.set(wall, ModBlocks.SEARED_BRICKS.get());
                rig.tick(20);
                assertTrue(done(far, "schmelzerei"), "formed again");
            } finally {
                near.m_146870_();
                far.m_146870_();
            }
        }
    }

    /**
     * Calls the block's use handler directly with a hit on its top face, as a right-click would.
     */
    private static void use(ServerPlayer p, FoundryRig rig, BlockPos pos) {
        BlockState state = rig.level.m_8055_(pos);
        state.m_60734_().m_6227_(state, rig.level, pos, p, InteractionHand.MAIN_HAND, FoundryRig.hit(pos, Direction.UP));
    }

    @Test
    void anAlloyMixerGrantsMixer() {
        BlockPos c = new BlockPos(1430, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            ServerPlayer p = newcomer(rig, c.m_7918_(0, 0, 3));
            try {
                // A mixer controller, a seared inlet and seared brick walls make up the alloy
                // mixer structure.
                rig.structure(c, ModBlocks.ALLOY_MIXER_CONTROLLER.get(), ModBlocks.SEARED_INLET.get(),
                        ModBlocks.SEARED_BRICKS.get(), ModBlocks.SEARED_BRICKS.get());
                rig.tick(20);
                assertTrue(done(p, "mixer"));
                assertFalse(done(p, "schmelzerei"));
            } finally {
                p.m_146870_();
            }
        }
    }

    @Test
    void takingAFinishedCastingGrantsGussButTakingTheCastBackDoesNot() {
        BlockPos c = new BlockPos(1460, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            rig.formedSmeltery(c);
            BlockPos drain = c.m_121945_(Direction.WEST);
            BlockPos faucet = rig.set(drain.m_121945_(Direction.WEST), ModBlocks.SEARED_FAUCET.get());
            BlockPos table = rig.set(faucet.m_7495_(), ModBlocks.CASTING_TABLE.get());
            ServerPlayer p = newcomer(rig, c.m_7918_(-2, 0, 2));
            try {
                // The first use places the gold tool-rod cast on the table, leaving the hand
                // empty, and the second use takes it back.
                p.m_21008_(InteractionHand.MAIN_HAND, CastItem.shaped(ModItems.GOLD_CAST.get(), PartType.TOOL_ROD));
                use(p, rig, table);
                assertTrue(p.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
                use(p, rig, table);
                assertSame(ModItems.GOLD_CAST.get(), p.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
                assertFalse(done(p, "guss"), "taking the cast back is no casting");

                // 144 units of molten iron go into the drain's pipe for the faucet to pour.
                rig.pipe(drain).fill(new FluidStack(ModFluids.MOLTEN_IRON.get(), 144), FluidAction.EXECUTE);
                use(p, rig, faucet);
                // Forty ticks give the faucet time to pour onto the table before the finished
                // casting is taken.
                rig.tick(40);
                use(p, rig, table);
                assertTrue(done(p, "guss"));
            } finally {
                p.m_146870_();
            }
        }
    }
}
