// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.ChestBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A single chest holding a 27-slot container. */
public class ChestBlock extends BaseEntityBlock {
    public static final DirectionProperty f_51478_ = BlockStateProperties.f_61374_;
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 14, 15);

    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_51478_, Direction.NORTH));
    }

    /**
     * Only FACING is added; Minecraft's chest also has chest-type and waterlogged properties, so
     * chests here never join into double chests.
     */
    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_51478_);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }

    /** Opens the chest's menu on the player. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Opens even with a block or a cat on top, unlike Minecraft, which keeps such a chest
        // shut.
        if (!level.f_46443_ && player instanceof ServerPlayer server && level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            server.m_5893_(chest);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }
}
