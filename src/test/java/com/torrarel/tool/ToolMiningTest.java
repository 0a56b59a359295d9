/*
 * Checks mining with assembled tools by placing a block beside a test area, digging it through the
 * Gear helper for a set number of ticks, then checking that the block is gone, the tool's damage
 * and the item entities left on the spot. Dig speed and the drop come from the head material, so
 * the tests swap only the head between runs. The last test walks a pickaxe from one point short of
 * broken through its breaking, then compares it with a stack marked unbreakable.
 */
package com.torrarel.tool;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

/** J21 tool mining: speed and tier from the head, the mineable tag, wear, broken tools. */
class ToolMiningTest {
    /**
     * Shorthands for the three head and handle materials that the tests use most.
     */
    private static final TorrarelMaterial WOOD = TorrarelMaterial.WOOD, STONE = TorrarelMaterial.STONE, IRON = TorrarelMaterial.IRON;

    /**
     * Places the block's default state two blocks apart per dx step and two blocks along z from
     * the centre, with flag 3. For example, dx = -1 gives c + (-2, 0, 2) and dx = 2 gives c + (4,
     * 0, 2), six blocks apart.
     */
    private static BlockPos put(BlockPos c, int dx, Block block) {
        BlockPos pos = c.m_7918_(2 * dx, 0, 2);
        Gear.LEVEL.m_7731_(pos, block.m_49966_(), 3);
        return pos;
    }

    /**
     * Counts item entities within half a block around the position whose stack holds the given
     * item, so drops from blocks placed two apart are not counted twice.
     */
    private static long drops(BlockPos pos, ItemLike item) {
        return Gear.LEVEL.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(0.5),
                e -> e.m_32055_().m_150930_(item.m_5456_())).size();
    }

    @Test
    void ironPickaxeDigsCobblestoneWearsOnceAndDropsIt() {
        BlockPos c = Gear.area(0);
        // The held stack is kept so that its damage can be read after the dig.
        ItemStack pick = Gear.hold(ToolType.PICKAXE.assemble(IRON, STONE, null));
        BlockPos pos = put(c, 0, Blocks.f_50652_);
        // 7.2 (iron head) / 2.0 hardness / 30 per tick: 9 ticks held reach 1.
        assertTrue(Gear.dig(pos, Direction.NORTH, 9));
        assertTrue(Gear.LEVEL.m_8055_(pos).m_60795_());
        assertEquals(1, pick.m_41773_());
        assertEquals(1, drops(pos, Blocks.f_50652_));

        // The mod's ores are in the pickaxe's tag: 7.2 / 3.0 / 30 per tick break silver ore in 13 ticks, and it drops raw silver.
        BlockPos ore = put(c, 1, ModBlocks.SILVER_ORE.get());
        // Traced: 7.2 / 3.0 / 30 = 0.08 per tick, so 13 ticks reach 1.04, while 12 would stop at
        // 0.96.
        assertTrue(Gear.dig(ore, Direction.NORTH, 13));
        assertEquals(1, drops(ore, ModItems.RAW_SILVER.get()));

        // Ember ore drops raw ember steel and 2-5 experience, as orbs or already taken by the player.
        int xp = Gear.PLAYER.f_36079_;
        BlockPos ember = put(c, 2, ModBlocks.EMBER_ORE.get());
        assertTrue(Gear.dig(ember, Direction.NORTH, 13));
        assertEquals(1, drops(ember, ModItems.RAW_EMBER_STEEL.get()));
        // Orbs are summed within eight blocks and added to the change in the player's experience
        // field, so experience the player has already picked up still counts toward the lower
        // bound of 2.
        int orbs = Gear.LEVEL.m_6443_(ExperienceOrb.class, new AABB(ember).m_82400_(8), e -> true).stream().mapToInt(ExperienceOrb::m_20801_).sum();
        assertTrue(orbs + Gear.PLAYER.f_36079_ - xp >= 2, "experience: " + (orbs + Gear.PLAYER.f_36079_ - xp));
    }

    @Test
    void speedComesFromTheHeadOnlyForBlocksInTheKindsTag() {
        BlockPos c = Gear.area(0);
        Gear.hold(ToolType.PICKAXE.assemble(WOOD, STONE, null));
        // The same 9 ticks that break cobblestone with an iron head must fall short with a wood
        // head.
        assertFalse(Gear.dig(put(c, -1, Blocks.f_50652_), Direction.NORTH, 9), "wood head digs slower");
        Gear.hold(ToolType.SHOVEL.assemble(IRON, STONE, null));
        assertTrue(Gear.dig(put(c, 0, Blocks.f_50493_), Direction.NORTH, 3), "dirt is in the shovel's tag");
        Gear.hold(ToolType.PICKAXE.assemble(IRON, STONE, null));
        assertFalse(Gear.dig(put(c, 1, Blocks.f_50493_), Direction.NORTH, 3), "dirt is not in the pickaxe's tag");
    }

    @Test
    void tierFromTheHeadDecidesTheDrop() {
        BlockPos c = Gear.area(0);
        Gear.hold(ToolType.PICKAXE.assemble(IRON, STONE, null));
        BlockPos low = put(c, -1, Blocks.f_50080_);
        // The break itself succeeds at any tier; only the drop depends on the head.
        assertTrue(Gear.PLAYER.f_8941_.m_9280_(low));
        assertEquals(0, drops(low, Blocks.f_50080_), "obsidian needs a diamond-tier head");
        Gear.hold(ToolType.PICKAXE.assemble(TorrarelMaterial.DIAMOND, STONE, null));
        BlockPos high = put(c, 1, Blocks.f_50080_);
        assertTrue(Gear.PLAYER.f_8941_.m_9280_(high));
        assertEquals(1, drops(high, Blocks.f_50080_));
    }

    @Test
    void wearStopsAtBrokenAndABrokenToolMinesLikeNoTool() {
        BlockPos c = Gear.area(0);
        ItemStack pick = ToolType.PICKAXE.assemble(IRON, STONE, null);
        int max = pick.m_41776_();
        // Leaves exactly one point of durability.
        pick.m_41721_(max - 1);
        Gear.hold(pick);
        double armed = Gear.PLAYER.m_21133_(Attributes.f_22281_);
        // An instantly breakable block costs no wear.
        assertTrue(Gear.dig(put(c, -2, Blocks.f_50077_), Direction.NORTH, 0));
        assertEquals(max - 1, pick.m_41773_());
        // The last point of wear breaks it: the stack stays, at max damage.
        assertTrue(Gear.dig(put(c, -1, Blocks.f_50652_), Direction.NORTH, 9));
        assertTrue(ToolItem.isBroken(pick));
        assertSame(pick, Gear.PLAYER.m_21205_());
        Gear.tick(1);
        assertTrue(Gear.PLAYER.m_21133_(Attributes.f_22281_) < armed, "a broken tool loses its attack");
        // Far from the last break, whose cobblestone may roll a block or so.
        BlockPos next = put(c, 2, Blocks.f_50652_);
        // Cobblestone that took 9 ticks with the iron head must not break in 9 ticks now.
        assertFalse(Gear.dig(next, Direction.NORTH, 9), "a broken tool digs at bare-hand speed");
        assertTrue(Gear.PLAYER.f_8941_.m_9280_(next));
        assertEquals(0, drops(next, Blocks.f_50652_));
        // Damage stays at max after this further break rather than going past it.
        assertEquals(max, pick.m_41773_());

        ItemStack kept = ToolType.PICKAXE.assemble(IRON, STONE, null);
        // Sets the boolean "Unbreakable" in the stack's tag before the stack is held.
        kept.m_41784_().m_128379_("Unbreakable", true);
        Gear.hold(kept);
        assertTrue(Gear.dig(put(c, 1, Blocks.f_50652_), Direction.NORTH, 9));
        assertEquals(0, kept.m_41773_(), "an unbreakable tool takes no wear");
    }
}
