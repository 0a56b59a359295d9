/*
 * Drives the arrow and spell wheels through the wheel key, rendered frames and mouse clicks.
 * Afterwards it checks ClientArrowSelection on the client, ArrowSelection on the shared
 * Rig.PLAYER, and the messages recorded on ModNetwork.CHANNEL. wedge turns a slot index into that
 * slot's screen point, and sends compares the recorded messages before and after an input. Tests
 * undo the selections, held items and key state they change, because the player and channel are
 * shared.
 */
package com.torrarel.client;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.item.TorrarelArrowItem;
import com.torrarel.item.ToolItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.network.CastSpellPacket;
import com.torrarel.network.ChainPullPacket;
import com.torrarel.network.DaggerAirSwingPacket;
import com.torrarel.network.ModNetwork;
import com.torrarel.network.SelectArrowPacket;
import com.torrarel.network.SelectSpellPacket;
import com.torrarel.ranged.ArrowSelection;
import com.torrarel.ranged.ClientArrowSelection;
import com.torrarel.spell.Spell;
import com.torrarel.spell.Spells;
import com.torrarel.tool.ToolType;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/**
 * J34 arrow wheel and J36 spell wheel, opened by the wheel key and confirmed as a player would; the
 * attack and use clicks that the staff (J35), the daggers (J24) and the forge chain (J43) take.
 */
class WheelsTest {

    private static ItemStack serverSelection() {
        return ArrowSelection.getSelected(Rig.PLAYER);
    }

    /** Screen position of wheel slot i of n at the radius (slot 0 straight up, clockwise). */
    private static int[] wedge(int i, int n, int radius) {
        // The angle grows clockwise from the top, and screen y grows downward, so the cosine is
        // subtracted. For wedge(2, 3, 64) the angle is 4π/3, with sin −0.866 and cos −0.5. After
        // the int casts truncate toward zero, that gives (cx − 55, cy + 32), the lower-left slot.
        double a = Math.PI * 2 * i / n;
        // The centre is half of the window's two reported sizes; the dead-zone test clicks just
        // beside this point.
        int cx = Rig.MC.m_91268_().m_85445_() / 2, cy = Rig.MC.m_91268_().m_85446_() / 2;
        return new int[]{cx + (int) (Math.sin(a) * radius), cy - (int) (Math.cos(a) * radius)};
    }

    @Test
    void arrowWheelClickSelectsAKindOnBothSidesAndAutoClearsIt() {
        Rig.site(8070, 10);
        ClientArrowSelection.set(ItemStack.f_41583_);
        ArrowSelection.setSelected(Rig.PLAYER, ItemStack.f_41583_);
        ItemStack torrarel = TorrarelArrowItem.assemble(TorrarelMaterial.IRON, TorrarelMaterial.WOOD);
        // There is one mod arrow in slot 3 and sixteen of f_42412_ in slot 4. With these two kinds
        // the wheel has three slots, and slot 2 of 3 shows the f_42412_ name.
        Rig.PLAYER.m_150109_().m_6836_(3, torrarel);
        Rig.PLAYER.m_150109_().m_6836_(4, new ItemStack(Items.f_42412_, 16));

        Rig.press(ArrowWheelClient.WHEEL_KEY);
        ArrowWheelScreen wheel = Rig.screen(ArrowWheelScreen.class);
        Rig.tick(1); // still held: the wheel stays open
        assertSame(wheel, Rig.MC.f_91080_);
        int[] second = wedge(2, 3, 64);
        // Rendering with the cursor over the slot records the frame's text, which must include the
        // hovered item's name before the click confirms it.
        Rig.Frame f = Rig.render(wheel, second[0], second[1]);
        assertTrue(f.text.contains(new ItemStack(Items.f_42412_).m_41786_().getString()), f.text.toString());
        Rig.click(second[0], second[1]);
        assertNull(Rig.MC.f_91080_);
        assertSame(Items.f_42412_, ClientArrowSelection.get().m_41720_());
        assertSame(Items.f_42412_, serverSelection().m_41720_());
        assertInstanceOf(SelectArrowPacket.class, ModNetwork.CHANNEL.sentMessages().get(ModNetwork.CHANNEL.sentMessages().size() - 1).message());

        // The chosen arrows run out; held, pointed at "Auto", released: the selection is cleared on both sides.
        Rig.PLAYER.m_150109_().m_6836_(4, ItemStack.f_41583_);
        Rig.press(ArrowWheelClient.WHEEL_KEY);
        wheel = Rig.screen(ArrowWheelScreen.class);
        // With the chosen arrows gone only two slots remain. wedge(0, 2, 64) is straight above the
        // centre at (cx, cy − 64), where the Automatic entry sits.
        int[] auto = wedge(0, 2, 64);
        assertTrue(Rig.render(wheel, auto[0], auto[1]).text.contains("Automatic"));
        Rig.release(ArrowWheelClient.WHEEL_KEY); // the key going up reaches the wheel
        assertNull(Rig.MC.f_91080_);
        assertTrue(ClientArrowSelection.get().m_41619_());
        assertTrue(serverSelection().m_41619_());
    }

    @Test
    void arrowWheelWithoutArrowsOnlyTellsAndTheDeadZoneChangesNothing() {
        Rig.site(8070, 30);
        // With no arrows on the player, pressing the key opens no screen and posts the message
        // instead.
        Rig.press(ArrowWheelClient.WHEEL_KEY);
        assertNull(Rig.MC.f_91080_);
        assertEquals("No arrows on you", Rig.lastMessage());
        Rig.release(ArrowWheelClient.WHEEL_KEY);

        ArrowSelection.setSelected(Rig.PLAYER, new ItemStack(Items.f_42412_));
        ClientArrowSelection.set(new ItemStack(Items.f_42412_));
        Rig.PLAYER.m_150109_().m_6836_(0, new ItemStack(Items.f_42412_, 4));
        Rig.press(ArrowWheelClient.WHEEL_KEY);
        ArrowWheelScreen wheel = Rig.screen(ArrowWheelScreen.class);
        int cx = Rig.MC.m_91268_().m_85445_() / 2, cy = Rig.MC.m_91268_().m_85446_() / 2;
        // Three pixels right of centre lies inside the dead zone, so the frame reads No change.
        assertTrue(Rig.render(wheel, cx + 3, cy).text.contains("No change"));
        // Counting messages before the click lets the test prove that the dead-zone click sent
        // nothing and left the server selection alone.
        int sent = ModNetwork.CHANNEL.sentMessages().size();
        Rig.click(cx + 3, cy);
        assertNull(Rig.MC.f_91080_);
        assertEquals(sent, ModNetwork.CHANNEL.sentMessages().size());
        assertSame(Items.f_42412_, serverSelection().m_41720_());
        Rig.release(ArrowWheelClient.WHEEL_KEY);
        ArrowSelection.setSelected(Rig.PLAYER, ItemStack.f_41583_);
        ClientArrowSelection.set(ItemStack.f_41583_);
    }

    @Test
    void loginPrimesTheClientWithTheStoredSelection() {
        Rig.site(8070, 70);
        // The client plays as a player of its own here, so the shared one stays.
        ServerPlayer p = new ServerPlayer(Rig.S.server(), Rig.LEVEL, new GameProfile(UUID.randomUUID(), "T8-login"));
        p.m_6021_(8070.5, 100, 70.5);
        Rig.LEVEL.m_7967_(p);
        // The client view follows p instead of Rig.PLAYER until the finally block switches it
        // back.
        Rig.MC.f_91074_.mirror(p);
        ItemStack kind = TorrarelArrowItem.assemble(TorrarelMaterial.COPPER, TorrarelMaterial.WOOD);
        ArrowSelection.setSelected(p, kind);
        // The server stores the copper arrow for p while the client is cleared, so only the rejoin
        // can bring the choice back.
        ClientArrowSelection.set(ItemStack.f_41583_);
        try {
            // The player leaves and joins again: the server sends its stored choice.
            p = p.rejoin();
            assertTrue(ArrowSelection.matches(kind, ClientArrowSelection.get()));
        } finally {
            Rig.MC.f_91074_.mirror(Rig.PLAYER);
            Rig.LEVEL.forgetEntity(p);
            ClientArrowSelection.set(ItemStack.f_41583_);
        }
    }

    @Test
    void spellWheelOpensForAStaffAndSendsTheChosenSpell() {
        Rig.site(8070, 50);
        ItemStack staff = ToolItem.assemble(ToolType.ZAUBERSTAB, TorrarelMaterial.NETHERITE, TorrarelMaterial.WOOD, TorrarelMaterial.WOOD);
        // Each Spells.apply result's stack is the staff with one more spell, so three rounds load
        // spells 0, 1 and 2.
        for (int i = 0; i < 3; i++) staff = Spells.apply(staff, ItemStack.f_41583_, Spell.values()[i]).stack();
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, staff);
        Rig.PLAYER.m_150109_().m_6836_(5, new ItemStack(Items.f_42412_, 4)); // arrows too: the spell wheel wins

        Rig.press(ArrowWheelClient.WHEEL_KEY);
        SpellWheelScreen wheel = Rig.screen(SpellWheelScreen.class);
        // With three spells, wedge(2, 3, 64) is the lower-left slot, the third spell. The packet
        // therefore carries index 2, and the held staff then reports Spell.values()[2].
        int[] third = wedge(2, 3, 64);
        Rig.click(third[0], third[1]);
        assertNull(Rig.MC.f_91080_);
        Object last = ModNetwork.CHANNEL.sentMessages().get(ModNetwork.CHANNEL.sentMessages().size() - 1).message();
        assertEquals(new SelectSpellPacket(2), last);
        assertEquals(Spell.values()[2], Spells.selected(Rig.PLAYER.m_21205_()));
        Rig.release(ArrowWheelClient.WHEEL_KEY);

        // A staff without spells: a hint, no wheel, and the arrow wheel does not open either.
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND,
                ToolItem.assemble(ToolType.ZAUBERSTAB, TorrarelMaterial.NETHERITE, TorrarelMaterial.WOOD, TorrarelMaterial.WOOD));
        Rig.press(ArrowWheelClient.WHEEL_KEY);
        assertNull(Rig.MC.f_91080_);
        assertEquals("No spells on the staff", Rig.lastMessage());
        Rig.release(ArrowWheelClient.WHEEL_KEY);
    }

    /** Whether a message of that type went out (either way) while the input ran. */
    private static boolean sends(Class<?> type, Runnable input) {
        // Taking the sublist from the earlier count skips older messages, so only what the input
        // sent is inspected.
        int before = ModNetwork.CHANNEL.sentMessages().size();
        input.run();
        var sent = ModNetwork.CHANNEL.sentMessages();
        return sent.subList(before, sent.size()).stream().anyMatch(m -> type.isInstance(m.message()));
    }

    private static void click(int button) {
        Rig.MC.mouseHost(button, true);
        Rig.MC.mouseHost(button, false);
    }

    @Test
    void attackAndUseClicksReachTheStaffTheDaggersAndTheChain() {
        Rig.site(8070, 90);
        Rig.MC.f_91077_ = null; // aimed at nothing
        ItemStack staff = ToolItem.assemble(ToolType.ZAUBERSTAB, TorrarelMaterial.NETHERITE, TorrarelMaterial.WOOD, TorrarelMaterial.WOOD);
        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, Spells.apply(staff, ItemStack.f_41583_, Spell.values()[0]).stack());
        SpellClient.syncCooldown(0, 0, 0);
        // The cast goes out on the following tick, so the tick runs inside the measured input.
        assertTrue(sends(CastSpellPacket.class, () -> {
            click(0);
            Rig.tick(1);
        }), "the staff takes the attack click and casts on the tick");

        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, ToolType.DAGGER.assemble(TorrarelMaterial.IRON, TorrarelMaterial.STONE, null));
        Rig.PLAYER.m_21008_(InteractionHand.OFF_HAND, ToolType.DAGGER.assemble(TorrarelMaterial.IRON, TorrarelMaterial.STONE, null));
        // Both hands hold daggers and nothing is aimed at; the attack click alone, with no tick,
        // sends the air swing.
        assertTrue(sends(DaggerAirSwingPacket.class, () -> click(0)), "two daggers swing at the air");

        Rig.PLAYER.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        Rig.PLAYER.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        // The player sneaks with both hands empty, and a tick passes before the use click with
        // button 1 is measured.
        Rig.PLAYER.m_20260_(true);
        Rig.tick(1);
        assertTrue(sends(ChainPullPacket.class, () -> click(1)), "sneaking, the empty hand's use pulls the chain");
        Rig.PLAYER.m_20260_(false);
    }
}
