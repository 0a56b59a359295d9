// Stand-in for Forge 47 net.minecraftforge.event.entity.player.PlayerInteractEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.fml.LogicalSide;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    @Nullable
    private final Direction face;

    protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
        super(player);
        this.hand = hand;
        this.pos = pos;
        this.face = face;
    }

    public InteractionHand getHand() {
        return hand;
    }

    public ItemStack getItemStack() {
        return getEntity().m_21120_(hand);
    }

    public BlockPos getPos() {
        return pos;
    }

    @Nullable
    public Direction getFace() {
        return face;
    }

    public Level getLevel() {
        return getEntity().m_9236_();
    }

    public LogicalSide getSide() {
        return getLevel().f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER;
    }

    /** Posted when a player starts, stops or aborts hitting a block; canceling stops the hit. */
    @Cancelable
    public static class LeftClickBlock extends PlayerInteractEvent {
        /**
         * Unlike Forge's LeftClickBlock, this stub has no useBlock or useItem result and no
         * setters for them; it stores only the action.
         */
        private final Action action;

        public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
            super(player, InteractionHand.MAIN_HAND, pos, face);
            this.action = action;
        }

        public Action getAction() {
            return action;
        }

        public enum Action { START, STOP, ABORT, CLIENT_HOLD }
    }
}
