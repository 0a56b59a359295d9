package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.menu.AccessoryMenu;
import com.torrarel.registry.ModItems;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J41: the accessory screen, reached by its key, by the inventory's button and by the key inside the inventory. */
class AccessoryScreenTest {

    @Test
    void keyOpensTheAccessoryScreenAndAnAccessoryIsClickedIntoItsSlot() {
        Rig.site(8090, 10);
        Rig.PLAYER.m_150109_().m_6836_(0, new ItemStack(ModItems.LUCKY_COIN.get()));
        Rig.press(AccessoryKey.OPEN_KEY);
        Rig.release(AccessoryKey.OPEN_KEY);
        Rig.tick(1);
        AccessoryScreen screen = Rig.screen(AccessoryScreen.class);
        assertInstanceOf(AccessoryMenu.class, Rig.PLAYER.f_36096_);
        Rig.clickSlot(screen, 4 + 27, false);
        Rig.clickSlot(screen, 0, false);
        assertSame(ModItems.LUCKY_COIN.get(), Rig.PLAYER.f_36096_.f_38839_.get(0).m_7993_().m_41720_());
        var slot = screen.m_6262_().f_38839_.get(0);
        Rig.Frame f = Rig.render(screen, screen.getGuiLeft() + slot.f_40220_ + 3, screen.getGuiTop() + slot.f_40221_ + 3);
        assertEquals(new ItemStack(ModItems.LUCKY_COIN.get()).m_41786_().getString(), f.lastTooltip().get(0));
        Rig.PLAYER.m_6915_();
    }

    @Test
    void inventoryButtonAndKeyInsideTheInventoryAskTheServer() {
        Rig.site(8090, 30);
        Rig.MC.m_91152_(new InventoryScreen(Rig.MC.f_91074_));
        InventoryScreen inventory = Rig.screen(InventoryScreen.class);
        Button button = (Button) inventory.m_6702_().stream().filter(Button.class::isInstance).findFirst().orElseThrow();
        assertEquals(inventory.getGuiLeft() + 154, button.m_252754_());
        button.m_252865_(0);
        Rig.frame(); // the frame puts it back at its place on the inventory
        assertEquals(inventory.getGuiLeft() + 154, button.m_252754_());
        Rig.click(button.m_252754_() + 4, button.m_252907_() + 4);
        assertInstanceOf(AccessoryScreen.class, Rig.MC.f_91080_);
        Rig.PLAYER.m_6915_();

        // K inside the inventory is taken by the mod (cancelled) and also opens it; K queues no click.
        Rig.MC.m_91152_(new InventoryScreen(Rig.MC.f_91074_));
        Rig.press(AccessoryKey.OPEN_KEY);
        Rig.release(AccessoryKey.OPEN_KEY);
        assertInstanceOf(AccessoryScreen.class, Rig.MC.f_91080_);
        assertFalse(AccessoryKey.OPEN_KEY.m_90859_());
        Rig.PLAYER.m_6915_();
    }
}
