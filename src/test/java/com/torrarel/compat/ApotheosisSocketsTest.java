/*
 * Checks the socket counts SocketHelper.getSockets reports for assembled Torrarel gear, a vanilla
 * item and an empty stack. The count follows the main material: netherite or star metal 2; iron,
 * diamond or silver 1; stone or wood 0. A count Apotheosis already stored, written by
 * withStoredSockets, is kept when higher.
 */
package com.torrarel.compat;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.armor.ArmorPieceType;
import com.torrarel.item.ArmorPieceItem;
import com.torrarel.item.ToolItem;
import com.torrarel.item.TorrarelBowItem;
import com.torrarel.item.TorrarelCrossbowItem;
import com.torrarel.item.TorrarelShieldItem;
import com.torrarel.shield.ShieldType;
import com.torrarel.tool.ToolType;

import dev.shadowsoffire.apotheosis.adventure.socket.SocketHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

import static com.torrarel.material.TorrarelMaterial.*;

/** J74: Apotheosis asks a stack for its gem sockets and Torrarel gear answers by its main material. */
class ApotheosisSocketsTest {
    /**
     * Held in a static field, the loader starts once when the class initialises, before any test
     * assembles gear.
     */
    private static final StandInLoader.Started S = StandInLoader.start();

    /**
     * The count goes into a fresh compound under SocketHelper.SOCKETS, stored on the stack under
     * SocketHelper.AFFIX_DATA, where getSockets finds Apotheosis' own count.
     */
    private static ItemStack withStoredSockets(ItemStack stack, int sockets) {
        CompoundTag affix = new CompoundTag();
        affix.m_128405_(SocketHelper.SOCKETS, sockets);
        stack.m_41784_().m_128365_(SocketHelper.AFFIX_DATA, affix);
        return stack;
    }

    @Test
    void aToolsSocketsFollowItsHeadMaterial() {
        // Only the head counts: an iron head with netherite handle and binding gets 1, and a stone
        // sword head gets 0.
        assertEquals(2, SocketHelper.getSockets(ToolItem.assemble(ToolType.PICKAXE, NETHERITE, WOOD, WOOD)));
        assertEquals(1, SocketHelper.getSockets(ToolItem.assemble(ToolType.PICKAXE, IRON, NETHERITE, NETHERITE)));
        assertEquals(0, SocketHelper.getSockets(ToolItem.assemble(ToolType.SWORD, STONE, NETHERITE, NETHERITE)));
        assertEquals(1, SocketHelper.getSockets(ToolItem.assemble(ToolType.SWORD, DIAMOND, WOOD, WOOD)));
    }

    @Test
    void socketsOnlyRiseAndOtherGearGoesByItsMainPart() {
        // Apotheosis' own count is kept when it is higher, or when the item is not Torrarel's.
        assertEquals(3, SocketHelper.getSockets(withStoredSockets(ToolItem.assemble(ToolType.PICKAXE, NETHERITE, WOOD, WOOD), 3)));
        assertEquals(1, SocketHelper.getSockets(withStoredSockets(ToolItem.assemble(ToolType.PICKAXE, IRON, WOOD, WOOD), 1)));
        assertEquals(2, SocketHelper.getSockets(withStoredSockets(new ItemStack(Items.f_42388_), 2)));
        assertEquals(0, SocketHelper.getSockets(new ItemStack(Items.f_42388_)));
        assertEquals(0, SocketHelper.getSockets(ItemStack.f_41583_));
        // Armor by its core, bows by the upper limb, crossbows by the prod, shields by the core.
        assertEquals(2, SocketHelper.getSockets(ArmorPieceItem.assemble(ArmorPieceType.CHESTPLATE, NETHERITE, WOOD, WOOD)));
        assertEquals(0, SocketHelper.getSockets(ArmorPieceItem.assemble(ArmorPieceType.HELMET, WOOD, NETHERITE, NETHERITE)));
        // Swapping the bow's materials moves STAR_METAL out of the upper limb and drops the count
        // from 2 to 0.
        assertEquals(2, SocketHelper.getSockets(TorrarelBowItem.assemble(STAR_METAL, WOOD)));
        assertEquals(0, SocketHelper.getSockets(TorrarelBowItem.assemble(WOOD, STAR_METAL)));
        assertEquals(1, SocketHelper.getSockets(TorrarelCrossbowItem.assemble(SILVER, WOOD, WOOD)));
        assertEquals(0, SocketHelper.getSockets(TorrarelCrossbowItem.assemble(WOOD, NETHERITE, NETHERITE)));
        assertEquals(1, SocketHelper.getSockets(TorrarelShieldItem.assemble(ShieldType.SCHILD, IRON, WOOD, WOOD)));
        assertEquals(0, SocketHelper.getSockets(TorrarelShieldItem.assemble(ShieldType.BUCKLER, WOOD, NETHERITE, NETHERITE)));
    }
}
