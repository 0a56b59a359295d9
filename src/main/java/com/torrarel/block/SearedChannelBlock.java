package com.torrarel.block;

import com.torrarel.block.entity.SearedChannelBlockEntity;
import com.torrarel.registry.ModBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A horizontal channel piece. It connects to neighbouring channels and seared
 * inlets, shapes its rim from those connections, and can search a channel
 * network for the inlet it leads to.
 */
public class SearedChannelBlock extends BaseEntityBlock
{
    public static final BooleanProperty NORTH = BlockStateProperties.f_61368_;
    public static final BooleanProperty EAST = BlockStateProperties.f_61369_;
    public static final BooleanProperty SOUTH = BlockStateProperties.f_61370_;
    public static final BooleanProperty WEST = BlockStateProperties.f_61371_;

    /** Upper bound on channel pieces visited by the network search. */
    private static final int MAX_CHANNELS = 256;

    // Open-topped trough: a floor, four low posts, and a wall on every side that
    // does not connect to a neighbour.
    private static final VoxelShape FLOOR = Block.m_49796_(0, 0, 0, 16, 2, 16);
    private static final VoxelShape POSTS = Shapes.m_83124_(
            Block.m_49796_(0, 0, 0, 2, 6, 2),
            Block.m_49796_(14, 0, 0, 16, 6, 2),
            Block.m_49796_(0, 0, 14, 2, 6, 16),
            Block.m_49796_(14, 0, 14, 16, 6, 16));
    private static final VoxelShape WALL_NORTH = Block.m_49796_(2, 0, 0, 14, 6, 2);
    private static final VoxelShape WALL_SOUTH = Block.m_49796_(2, 0, 14, 14, 6, 16);
    private static final VoxelShape WALL_WEST = Block.m_49796_(0, 0, 2, 2, 6, 14);
    private static final VoxelShape WALL_EAST = Block.m_49796_(14, 0, 2, 16, 6, 14);

    /**
     * Keyed by state; only the four connection flags vary, so it holds at most 16 shapes.
     */
    private final Map<BlockState, VoxelShape> shapeCache = new ConcurrentHashMap<>();

    public SearedChannelBlock(BlockBehaviour.Properties properties)
    {
        super(properties);
        // Placement starts from no connections; m_5573_ then sets them from the neighbours.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(NORTH, false).m_61124_(EAST, false)
                .m_61124_(SOUTH, false).m_61124_(WEST, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder)
    {
        builder.m_61104_(NORTH, EAST, SOUTH, WEST);
    }

    /** The connection property for a horizontal direction; non-horizontal directions map to NORTH. */
    public static BooleanProperty propertyFor(Direction dir)
    {
        return switch (dir)
        {
            case EAST -> EAST;
            case SOUTH -> SOUTH;
            case WEST -> WEST;
            // UP and DOWN fall through to NORTH, so callers passing a vertical direction read or
            // write the north flag.
            default -> NORTH;
        };
    }

    /** Channels connect to other channels and to seared inlets. */
    public static boolean connectsTo(BlockState neighbor)
    {
        return neighbor.m_60734_() == ModBlocks.SEARED_CHANNEL.get()
                || neighbor.m_60734_() == ModBlocks.SEARED_INLET.get();
    }

    private BlockState withConnections(BlockState state, BlockGetter level, BlockPos pos)
    {
        for (Direction dir : Direction.Plane.HORIZONTAL)
        {
            // Each flag depends only on the neighbour's block, not on its flags, so both pieces
            // show the link once each has been updated.
            state = state.m_61124_(propertyFor(dir), connectsTo(level.m_8055_(pos.m_121945_(dir))));
        }
        return state;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context)
    {
        return withConnections(m_49966_(), context.m_43725_(), context.m_8083_());
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_7417_(BlockState state, Direction dir, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos)
    {
        // Changes above or below leave the connection flags untouched.
        if (dir.m_122434_().m_122479_())
            return state.m_61124_(propertyFor(dir), connectsTo(neighborState));
        return state;
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context)
    {
        // One shape per connection state; there are 16 combinations.
        return shapeCache.computeIfAbsent(state, key ->
        {
            // A connected side stays open; each unconnected side gets a wall between the corner
            // posts, e.g. a straight north-south run keeps only the east and west walls.
            VoxelShape shape = Shapes.m_83110_(FLOOR, POSTS);
            if (!key.m_61143_(NORTH))
                shape = Shapes.m_83110_(shape, WALL_NORTH);
            if (!key.m_61143_(SOUTH))
                shape = Shapes.m_83110_(shape, WALL_SOUTH);
            if (!key.m_61143_(WEST))
                shape = Shapes.m_83110_(shape, WALL_WEST);
            if (!key.m_61143_(EAST))
                shape = Shapes.m_83110_(shape, WALL_EAST);
            return shape.m_83296_();
        });
    }

    @Override
    public RenderShape m_7514_(BlockState state)
    {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state)
    {
        return new SearedChannelBlockEntity(pos, state);
    }

    /** A found channel route: the inlet and the channel pieces leading to it. */
    public record ChannelPath(BlockPos inletPos, List<BlockPos> channels)
    {
    }

    /**
     * Walks the channel network outward from {@code start} via horizontal adjacency
     * and stops at the first seared inlet. Null when {@code start} is not a channel,
     * when there is no inlet, or when the search grows past the channel cap. The
     * returned channel list runs from {@code start} to the channel next to the inlet.
     */
    @Nullable
    public static ChannelPath findInlet(Level level, BlockPos start)
    {
        if (level.m_8055_(start).m_60734_() != ModBlocks.SEARED_CHANNEL.get())
            return null;

        // Each queued piece maps to the piece it was reached from; start has no entry, which ends
        // the path rebuild.
        Map<BlockPos, BlockPos> cameFrom = new HashMap<>();
        Set<BlockPos> visited = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        visited.add(start);

        // Breadth-first, so the inlet returned is one with the fewest channel steps from start,
        // ties going by direction order. The cap is checked before each poll, so visited can pass
        // 256 by a few before the search stops with null.
        while (!queue.isEmpty() && visited.size() <= MAX_CHANNELS)
        {
            BlockPos current = queue.poll();
            for (Direction dir : Direction.Plane.HORIZONTAL)
            {
                BlockPos next = current.m_121945_(dir);
                BlockState nextState = level.m_8055_(next);
                // Inlets are tested before channels on every side of current, including start
                // itself; if start touches an inlet the path is just start.
                if (nextState.m_60734_() == ModBlocks.SEARED_INLET.get())
                {
                    // Rebuild the channel chain from the start piece to the inlet-adjacent piece.
                    List<BlockPos> path = new ArrayList<>();
                    // Prepending yields start-first order: start A, then B, then C beside the
                    // inlet gives A, B, C.
                    for (BlockPos p = current; p != null; p = cameFrom.get(p))
                        path.add(0, p);
                    return new ChannelPath(next, path);
                }
                // add returns false for a piece already seen, so each channel is queued at most
                // once even where the network loops.
                if (nextState.m_60734_() == ModBlocks.SEARED_CHANNEL.get() && visited.add(next))
                {
                    cameFrom.put(next, current);
                    queue.add(next);
                }
            }
        }
        return null;
    }
}
