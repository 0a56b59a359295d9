/*
 * Runs one foundry cycle end to end. The smeltery is built with a drain west and a tank east of
 * its controller, fuelled by a bucket used on the tank, and given an item through the controller's
 * menu. It is then ticked until the item melts, and a faucet empties it onto a table, from which
 * the ingot is taken by hand. Each step relies on the state the one before leaves, so the asserts
 * follow the order of the calls.
 */
package com.torrarel.block;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.block.entity.CastingTableBlockEntity;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.menu.SmelteryControllerMenu;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModFluids;
import com.torrarel.smeltery.FoundryRig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J4, J6, J7 and J10 along the first commit's line: build, fuel, melt, pour, cure, take. */
class FoundryFlowTest {

    @Test
    void ironOreMeltsPoursThroughTheFaucetAndIsTakenFromTheTableAsAnIngot() {
        BlockPos c = new BlockPos(1010, 100, 10);
        try (FoundryRig rig = new FoundryRig(c)) {
            BlockPos drain = c.m_121945_(Direction.WEST), tank = c.m_121945_(Direction.EAST);
            BlockPos controller = rig.smeltery(c, ModBlocks.SMELTERY_DRAIN.get(), ModBlocks.SEARED_TANK.get(),
                    ModBlocks.SEARED_BRICKS.get());
            // Placed by a player south of it looking north: it faces out of the structure.
            assertEquals(Direction.SOUTH, rig.level.m_8055_(controller).m_61143_(SmelteryControllerBlock.FACING));
            BlockPos faucet = rig.set(drain.m_121945_(Direction.WEST), ModBlocks.SEARED_FAUCET.get());
            BlockPos table = rig.set(faucet.m_7495_(), ModBlocks.CASTING_TABLE.get());
            // The structure is checked as formed only after these 20 ticks.
            rig.tick(20);
            SmelteryControllerBlockEntity smeltery = (SmelteryControllerBlockEntity) rig.level.m_7702_(controller);
            assertTrue(smeltery.isFormed());

            rig.hold(new ItemStack(Items.f_42448_));
            rig.use(tank);
            assertEquals(1000, smeltery.getFuelAmount());
            assertSame(Items.f_42446_, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());

            rig.player.m_150109_().m_6836_(1, new ItemStack(Items.f_41834_));
            rig.use(controller);
            SmelteryControllerMenu menu = (SmelteryControllerMenu) rig.player.f_36096_;
            // Quick-moving menu slot 63 + 27 + 1 sends the item placed in inventory slot 1 into
            // the smeltery, as the emptied slot checked at 451 shows.
            menu.m_150399_(63 + 27 + 1, 0, ClickType.QUICK_MOVE, rig.player);
            assertTrue(rig.player.m_150109_().m_8020_(1).m_41619_());
            rig.player.m_6915_();

            rig.tick(100);
            // The melt's fuel cost uses integer division: 288 / 15 = 19, so 1000 - 19 = 981 mB
            // remain alongside 288 mB of molten iron.
            assertEquals(1000 - 288 / 15, smeltery.getFuelAmount());
            assertEquals(ModFluids.MOLTEN_IRON.get(), smeltery.getBottomMoltenLayer().orElseThrow().getFluid());
            assertEquals(288, smeltery.getMoltenAmount());

            rig.hold(ItemStack.f_41583_);
            // The empty-handed faucet use pours one ingot's worth onto the table, taking 288 down
            // to 144, and the table cures it within 40 ticks.
            rig.use(faucet);
            assertEquals(144, smeltery.getMoltenAmount());
            CastingTableBlockEntity casting = (CastingTableBlockEntity) rig.level.m_7702_(table);
            assertTrue(casting.isFilling());
            rig.tick(40);
            assertFalse(casting.isFilling());

            rig.use(table);
            assertSame(Items.f_42416_, rig.player.m_21120_(InteractionHand.MAIN_HAND).m_41720_());
            assertTrue(casting.getOutputItem().m_41619_());
        }
    }
}
