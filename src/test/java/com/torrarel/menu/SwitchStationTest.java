/*
 * Checks that a SwitchStationPacket sent from an open station menu replaces it with the menu of
 * the block at the packet's position. The test sets up a stencil table, part builder and part
 * assembler one after another along +z. It opens the table and sends packets to the builder and
 * then the assembler, checking the server menu and the client copy. The same open menu has to
 * remain when the target is a smeltery controller or a cabinet the player cannot reach.
 */
package com.torrarel.menu;

import static com.torrarel.menu.Bench.*;
import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.network.ModNetwork;
import com.torrarel.network.SwitchStationPacket;
import com.torrarel.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.junit.jupiter.api.Test;

/** J20: the station tabs switch between adjacent stations through SwitchStationPacket. */
class SwitchStationTest {

    @Test
    void packetOpensTheChosenStationOnly() {
        // This cabinet is placed 30 blocks along z from the row of stations, so only the later
        // change of player position matters for it.
        BlockPos far = site(2400, 30);
        place(far, ModBlocks.PATTERN_CABINET.get());
        BlockPos table = site(2400, 0).m_7918_(1, 0, 0);
        BlockPos builder = table.m_7918_(0, 0, 1);
        BlockPos assembler = builder.m_7918_(0, 0, 1);
        place(table, ModBlocks.STENCIL_TABLE.get());
        place(builder, ModBlocks.PART_BUILDER.get());
        place(assembler, ModBlocks.PART_ASSEMBLER.get());
        // Switching starts from an open station menu, here the stencil table's.
        open(table, StencilTableMenu.class);

        ModNetwork.sendToServer(new SwitchStationPacket(builder));
        assertInstanceOf(PartBuilderMenu.class, PLAYER.f_36096_);
        assertEquals(builder, ((PartBuilderMenu) PLAYER.f_36096_).getBlockPos());
        assertEquals(builder, ((PartBuilderMenu) client()).getBlockPos(), "the client copy got the position");
        ModNetwork.sendToServer(new SwitchStationPacket(assembler));
        assertInstanceOf(PartAssemblerMenu.class, PLAYER.f_36096_);

        // A menu block that is no station, a station out of reach: the open menu stays.
        AbstractContainerMenu before = PLAYER.f_36096_;
        // The controller is placed two blocks off in -x, which still puts it near the player.
        BlockPos controller = table.m_7918_(-2, 0, 0);
        place(controller, ModBlocks.SMELTERY_CONTROLLER.get());
        ModNetwork.sendToServer(new SwitchStationPacket(controller));
        assertSame(before, PLAYER.f_36096_);
        // From (2400.5, 20.5) the cabinet at z 30 is about 10 blocks away.
        PLAYER.m_8999_(LEVEL, 2400.5, 100, 20.5, 0, 0);
        ModNetwork.sendToServer(new SwitchStationPacket(far));
        assertSame(before, PLAYER.f_36096_);
    }
}
