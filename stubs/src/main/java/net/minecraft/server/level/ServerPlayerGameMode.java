// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayerGameMode: plain replacement so torrarel builds and runs here.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/** How a server player acts on blocks; here: breaking one as survival or creative play does. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;

    private boolean isDestroyingBlock;
    private BlockPos destroyPos = BlockPos.f_121853_;
    private long destroyProgressStart;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Host: the block-breaking action the client sends while the attack button is held on a block
     * (START on press, STOP when its progress reaches 1, ABORT when the button goes up or the aim
     * leaves it), as handleBlockBreakAction does: Forge's LeftClickBlock first (cancel: nothing
     * happens); START breaks the block at once when one tick's progress reaches 1 (or in creative),
     * STOP breaks it when the progress over the game ticks held since START reaches 0.7. Returns
     * whether the block was broken.
     */
    public boolean handleBlockBreakAction(BlockPos pos, PlayerInteractEvent.LeftClickBlock.Action action, Direction face) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face, action))) return false;
        BlockState state = level.m_8055_(pos);
        switch (action) {
            case START -> {
                if (player.m_7500_()) return m_9280_(pos);
                if (!state.m_60795_() && state.m_60625_(player, level, pos) >= 1.0F) return m_9280_(pos);
                isDestroyingBlock = true;
                destroyPos = pos.m_7949_();
                destroyProgressStart = level.m_46467_();
                return false;
            }
            case STOP -> {
                if (!isDestroyingBlock || !pos.equals(destroyPos)) return false;
                isDestroyingBlock = false;
                if (state.m_60795_()) return false;
                float progress = state.m_60625_(player, level, pos) * (float) (level.m_46467_() - destroyProgressStart + 1);
                return progress >= 0.7F && m_9280_(pos);
            }
            default -> {
                isDestroyingBlock = false;
                return false;
            }
        }
    }

    /**
     * Breaks the block at pos as the player: Forge's BreakEvent (cancel keeps the block), the held
     * tool's mineBlock, the removal, and the drops when the player may harvest it.
     */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        BlockEntity blockEntity = level.m_7702_(pos);
        if (player.m_7500_()) {
            level.m_7731_(pos, level.m_6425_(pos).m_76188_(), 3);
            return true;
        }
        ItemStack held = player.m_21205_();
        ItemStack tool = held.m_41777_();
        boolean canHarvest = player.m_36298_(state);
        if (!held.m_41619_()) {
            held.m_41720_().m_6813_(held, level, state, pos, player);
        }
        boolean removed = level.m_7731_(pos, level.m_6425_(pos).m_76188_(), 3);
        if (removed && canHarvest) {
            for (ItemStack drop : Block.m_49874_(state, level, pos, blockEntity, player, tool)) {
                Block.m_49840_(level, pos, drop);
            }
        }
        // The experience the BreakEvent carries (the block's, unless a handler changed it) drops as orbs.
        int exp = event.getExpToDrop();
        if (removed && exp > 0) {
            ExperienceOrb.m_147082_(level, Vec3.m_82512_(pos), exp);
        }
        return removed;
    }
}
