/*
 * Drives accessory slots end to end on a test level, each test with its own player. Using an
 * accessory equips it. The OpenAccessoriesPacket, the key and the inventory button each open an
 * AccessoryMenu whose first four slots hold the accessories, with the player inventory after them.
 * The tests also cover the refusal of a duplicate or a fifth accessory, which items shift-click
 * in, that each change is saved, and which accessories a death drops.
 */
package com.torrarel.accessory;

import static com.torrarel.accessory.T6Host.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.client.AccessoryKey;
import com.torrarel.menu.AccessoryMenu;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.OpenAccessoriesPacket;
import com.torrarel.registry.ModItems;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

import org.junit.jupiter.api.Test;

/** J41: accessory slots - equip by use, the menu through OpenAccessoriesPacket, drops on death. */
class AccessoriesTest {

    @Test
    void useEquipsAndThePacketOpensTheSlots() {
        ServerPlayer p = player(6010, 100, 0);
        ItemStack feather = new ItemStack(ModItems.WIND_FEATHER.get());
        // CONSUME with the stack emptied means the feather moved out of the hand into a slot
        // rather than being copied.
        assertEquals(InteractionResult.CONSUME, use(p, feather).m_19089_());
        assertTrue(feather.m_41619_());
        assertTrue(Accessories.has(p, ModItems.WIND_FEATHER.get()));

        ModNetwork.sendToServer(new OpenAccessoriesPacket());
        AccessoryMenu menu = assertInstanceOf(AccessoryMenu.class, p.f_36096_);
        assertTrue(menu.f_38839_.get(0).m_7993_().m_150930_(ModItems.WIND_FEATHER.get()));
        // the client copy got the same slot
        assertTrue(NetworkHooks.lastOpened().clientMenu().f_38839_.get(0).m_7993_().m_150930_(ModItems.WIND_FEATHER.get()));
    }

    @Test
    void theKeyInGameAndTheInventoryButtonAskForTheSlots() {
        ServerPlayer p = player(6040, 100, 20);
        Minecraft mc = Minecraft.m_91087_();
        KeyMapping.m_90835_(AccessoryKey.OPEN_KEY.getKey());
        mc.tickHost();
        // A single host tick after the press is enough for the menu to be open on the server.
        assertInstanceOf(AccessoryMenu.class, p.f_36096_);

        // A press while a screen is open is dropped, not kept for later.
        p.m_6915_();
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
        KeyMapping.m_90835_(AccessoryKey.OPEN_KEY.getKey());
        mc.tickHost();
        // assertSame on the two menu fields shows that no accessory menu replaced the one open
        // before the press.
        assertSame(p.f_36095_, p.f_36096_);

        // The inventory screen carries the button that asks for the slots.
        InventoryScreen screen = (InventoryScreen) mc.f_91080_;
        Button button = screen.m_6702_().stream().filter(w -> w instanceof Button).map(w -> (Button) w)
                .filter(b -> b.m_252754_() == screen.getGuiLeft() + 154 && b.m_252907_() == screen.getGuiTop() + 60)
                .findFirst().orElseThrow();
        // Pressing 2 pixels inside the button's corner and then releasing makes a full click.
        mc.cursorHost(button.m_252754_() + 2, button.m_252907_() + 2);
        mc.mouseHost(0, true);
        mc.mouseHost(0, false);
        assertInstanceOf(AccessoryMenu.class, p.f_36096_);
        // Clears the screen so later tests don't start with the inventory screen open.
        mc.m_91152_(null);
    }

    @Test
    void sameAccessoryTwiceAndFifthAccessoryAreRefused() {
        ServerPlayer p = player(6020, 100, 0);
        equip(p, ModItems.WIND_FEATHER.get());
        ItemStack again = new ItemStack(ModItems.WIND_FEATHER.get());
        // FAIL leaves the stack at its count of 1, so a refused use takes nothing.
        assertEquals(InteractionResult.FAIL, use(p, again).m_19089_());
        assertEquals(1, again.m_41613_());
        assertTrue(lastMessage(p).contains("already wearing"));

        // Together with the feather, these three fill all four slots, so the fang is the fifth.
        equip(p, ModItems.TIDE_PEARL.get(), ModItems.LUCKY_COIN.get(), ModItems.PHANTOM_WING.get());
        ItemStack fifth = new ItemStack(ModItems.VAMPIRE_FANG.get());
        assertEquals(InteractionResult.FAIL, use(p, fifth).m_19089_());
        assertEquals(1, fifth.m_41613_());
        assertFalse(Accessories.has(p, ModItems.VAMPIRE_FANG.get()));
        assertTrue(lastMessage(p).contains("No free accessory slot"));
    }

    @Test
    void menuShiftClicksOnlyAccessoriesAndSavesEveryChange() {
        ServerPlayer p = player(6030, 100, 0);
        equip(p, ModItems.WIND_FEATHER.get());
        p.m_150109_().m_6836_(9, new ItemStack(Items.f_41913_));                        // menu slot 4
        p.m_150109_().m_6836_(10, new ItemStack(ModItems.WIND_FEATHER.get()));          // menu slot 5
        p.m_150109_().m_6836_(11, new ItemStack(ModItems.TIDE_PEARL.get()));            // menu slot 6
        ModNetwork.sendToServer(new OpenAccessoriesPacket());
        AccessoryMenu menu = (AccessoryMenu) p.f_36096_;

        // Menu slots 0 to 3 are the accessories, so inventory slots 9, 10 and 11 show up as menu
        // slots 4, 5 and 6.
        menu.m_150399_(4, 0, ClickType.QUICK_MOVE, p);   // not an accessory: stays
        menu.m_150399_(5, 0, ClickType.QUICK_MOVE, p);   // already worn: stays
        menu.m_150399_(6, 0, ClickType.QUICK_MOVE, p);   // goes into the first free slot
        assertFalse(p.m_150109_().m_8020_(9).m_41619_());
        assertFalse(p.m_150109_().m_8020_(10).m_41619_());
        assertTrue(p.m_150109_().m_8020_(11).m_41619_());
        // Slot 0 still holds the feather, so the pearl lands in slot 1.
        assertTrue(menu.f_38839_.get(1).m_7993_().m_150930_(ModItems.TIDE_PEARL.get()));
        assertTrue(Accessories.has(p, ModItems.TIDE_PEARL.get()));

        // Taking the feather out of its slot is saved at once.
        menu.m_150399_(0, 0, ClickType.QUICK_MOVE, p);
        assertFalse(Accessories.has(p, ModItems.WIND_FEATHER.get()));
        assertTrue(Accessories.has(p, ModItems.TIDE_PEARL.get()));
        // And the slots read back the same on the next open.
        ModNetwork.sendToServer(new OpenAccessoriesPacket());
        AccessoryMenu again = (AccessoryMenu) p.f_36096_;
        // Reopening reads the saved state: slot 0 is empty and the pearl is still in slot 1.
        assertTrue(again.f_38839_.get(0).m_7993_().m_41619_());
        assertTrue(again.f_38839_.get(1).m_7993_().m_150930_(ModItems.TIDE_PEARL.get()));
    }

    @Test
    void deathDropsAccessoriesUnlessKeepInventory() {
        // A floor of blocks at y 99, from x 6035 to 6045 and z -5 to 5, lies under both players.
        fill(6035, 99, -5, 6045, 99, 5, net.minecraft.world.level.block.Blocks.f_50069_);
        GameRules.BooleanValue keep = LEVEL.m_46469_().getRule(GameRules.f_46133_);
        // The rule's value is saved here and put back in the finally block, so the test leaves
        // keepInventory as it found it.
        boolean kept = keep.get();
        keep.set(false);
        ServerPlayer dies = freshPlayer("T6-drops", 6038.5, 100, 0.5);
        // The players stand 4 blocks apart on x, so the two droppedNear boxes, 2 blocks either
        // side, meet only at x 6040.5.
        ServerPlayer keeps = freshPlayer("T6-keeps", 6042.5, 100, 0.5);
        try {
            equip(dies, ModItems.WIND_FEATHER.get(), ModItems.TIDE_PEARL.get());
            // 1000 damage is far above a player's health, so the death is certain; the next line
            // checks it.
            dies.m_6469_(dies.m_269291_().m_269425_(), 1000f);
            assertTrue(dies.m_21224_());
            // assertEquals on lists also requires the feather to come before the pearl.
            assertEquals(List.of(ModItems.WIND_FEATHER.get(), ModItems.TIDE_PEARL.get()),
                    droppedNear(6038.5, 0.5, ModItems.WIND_FEATHER.get(), ModItems.TIDE_PEARL.get()));
            assertFalse(Accessories.has(dies, ModItems.WIND_FEATHER.get()));
            assertFalse(Accessories.has(dies, ModItems.TIDE_PEARL.get()));

            keep.set(true);
            equip(keeps, ModItems.WIND_FEATHER.get());
            keeps.m_6469_(keeps.m_269291_().m_269425_(), 1000f);
            assertTrue(keeps.m_21224_());
            // With keepInventory on, nothing drops and the feather stays worn after death.
            assertEquals(List.of(), droppedNear(6042.5, 0.5, ModItems.WIND_FEATHER.get()));
            assertTrue(Accessories.has(keeps, ModItems.WIND_FEATHER.get()));
        } finally {
            keep.set(kept);
            remove(dies);
            remove(keeps);
        }
    }

    /** The listed items lying as item entities within 2 blocks of (x, 100, z), then cleared away. */
    private static List<Item> droppedNear(double x, double z, Item... wanted) {
        // The box runs 2 blocks either side of the point on x and z, and from y 98 to 103.
        List<ItemEntity> items = LEVEL.m_6443_(ItemEntity.class, new AABB(x - 2, 98, z - 2, x + 2, 103, z + 2), e -> true);
        List<Item> found = items.stream().map(e -> e.m_32055_().m_41720_())
                .filter(i -> List.of(wanted).contains(i)).toList();
        // Every item entity in the box is cleared, wanted or not, so later checks there start
        // empty.
        items.forEach(ItemEntity::m_146870_);
        return found;
    }
}
