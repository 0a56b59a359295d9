/*
 * Lets a client ask to open another station's screen by block position. The server checks the
 * position, then the block with isStation, then the block entity, before opening anything. A
 * failure at any step ends the handler with no reply.
 */
package com.torrarel.network;

import com.torrarel.block.MaterialCrateBlock;
import com.torrarel.block.PartAssemblerBlock;
import com.torrarel.block.PartBuilderBlock;
import com.torrarel.block.PatternCabinetBlock;
import com.torrarel.block.StencilTableBlock;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Client → server: open a forge station's screen. Validated server-side: the position must be
 * loaded, within 8 blocks of the player, and hold a station block.
 */
public record SwitchStationPacket(BlockPos pos) {

    /** The station blocks a player can switch between. */
    public static boolean isStation(Block b) {
        // The checks use instanceof, so subclasses of these five block classes also count as
        // stations.
        return b instanceof StencilTableBlock
                || b instanceof PartBuilderBlock
                || b instanceof PartAssemblerBlock
                || b instanceof PatternCabinetBlock
                || b instanceof MaterialCrateBlock;
    }

    public static void encode(SwitchStationPacket m, FriendlyByteBuf buf) {
        buf.m_130064_(m.pos);
    }

    public static SwitchStationPacket decode(FriendlyByteBuf buf) {
        return new SwitchStationPacket(buf.m_130135_());
    }

    public static void handle(SwitchStationPacket m, Supplier<NetworkEvent.Context> ctx) {
        ServerPlayer sender = ctx.get().getSender();
        if (sender == null) {
            return;
        }
        // Both the m_46749_ test and the comparison against 64.0 must pass before any block is
        // read. Because this check comes first, the block and block entity lookups below run only
        // for positions that passed it.
        if (!sender.m_9236_().m_46749_(m.pos) || sender.m_20238_(Vec3.m_82512_(m.pos)) > 64.0) {
            return;
        }
        // A block entity that offers a menu is still refused when its block is not one of the
        // stations.
        if (!isStation(sender.m_9236_().m_8055_(m.pos).m_60734_())) {
            return;
        }
        // If the block entity is not a MenuProvider, nothing opens.
        if (sender.m_9236_().m_7702_(m.pos) instanceof MenuProvider provider) {
            // Passing pos makes openScreen write it into the extra data sent to the client when
            // the menu opens.
            NetworkHooks.openScreen(sender, provider, m.pos);
        }
    }
}
