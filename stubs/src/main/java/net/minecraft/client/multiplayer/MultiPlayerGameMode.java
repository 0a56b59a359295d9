// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.MultiPlayerGameMode: plain replacement so torrarel builds and runs here.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.event.entity.player.PlayerInteractEvent.LeftClickBlock;

/**
 * The client's side of the player's actions. In this one-JVM host the server handles each action
 * at once, on the player that owns the open menu.
 */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    /** Whether a block is being broken right now. */
    public boolean isDestroying;
    /** The block being broken, and the player's destroy progress on it so far (1 breaks it). */
    private BlockPos destroyPos;
    private float destroyProgress;

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** The server's player for the client's player: the one the client player mirrors. */
    protected Player serverPlayer() {
        return minecraft.f_91074_ == null ? null : minecraft.f_91074_.view();
    }

    public boolean m_105296_() {
        return isDestroying;
    }

    /**
     * Host: the attack key goes down on a block: ABORT to another block being broken, then START;
     * unless that broke it, this block is being broken, from no progress.
     */
    public void startDestroyBlock(BlockPos pos, Direction face) {
        ServerPlayer player = (ServerPlayer) serverPlayer();
        if (isDestroying && !pos.equals(destroyPos)) player.f_8941_.handleBlockBreakAction(destroyPos, LeftClickBlock.Action.ABORT, face);
        isDestroying = !player.f_8941_.handleBlockBreakAction(pos, LeftClickBlock.Action.START, face) && !player.m_9236_().m_8055_(pos).m_60795_();
        destroyPos = pos;
        destroyProgress = 0;
    }

    /**
     * Host: a client tick with the attack key held on a block: the block being broken gets the
     * player's destroy progress for it, and at 1 STOP breaks it; any other block is started.
     */
    public void continueDestroyBlock(BlockPos pos, Direction face) {
        if (!isDestroying || !pos.equals(destroyPos)) {
            startDestroyBlock(pos, face);
            return;
        }
        ServerPlayer player = (ServerPlayer) serverPlayer();
        destroyProgress += player.m_9236_().m_8055_(pos).m_60625_(player, player.m_9236_(), pos);
        if (destroyProgress >= 1.0F) {
            isDestroying = false;
            player.f_8941_.handleBlockBreakAction(pos, LeftClickBlock.Action.STOP, face);
        }
    }

    /** Host: the attack key up or aimed off the block: ABORT to the block being broken. */
    public void stopDestroyBlock() {
        if (!isDestroying) return;
        isDestroying = false;
        ((ServerPlayer) serverPlayer()).f_8941_.handleBlockBreakAction(destroyPos, LeftClickBlock.Action.ABORT, Direction.DOWN);
    }

    /** A click on a menu button: the open menu with that id handles it and sends its changes. */
    public void m_105208_(int containerId, int buttonId) {
        Player player = serverPlayer();
        if (player == null) return;
        AbstractContainerMenu menu = player.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && !player.m_5833_() && menu.m_6875_(player)) {
            if (menu.m_6366_(player, buttonId)) menu.m_38946_();
        }
    }

    /** A click on a slot of the open menu. */
    public void m_171799_(int containerId, int slotId, int button, ClickType clickType, Player player) {
        Player server = serverPlayer();
        if (server == null) return;
        AbstractContainerMenu menu = server.f_36096_;
        if (menu != null && menu.f_38840_ == containerId && !server.m_5833_() && menu.m_6875_(server)) {
            menu.m_150399_(slotId, button, clickType, server);
            menu.m_38946_();
        }
    }
}
