// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.BlockState: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One state of a block; the questions asked of it go to the block's behaviour. */
public class BlockState extends StateHolder<Block, BlockState> {

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    private BlockBehaviour.Properties props() {
        return ((BlockBehaviour) f_61112_).properties;
    }

    public Block m_60734_() {
        return f_61112_;
    }

    public boolean m_60713_(Block block) {
        return f_61112_ == block;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return tag.contains(f_61112_);
    }

    /** Whether placing a block here replaces this one (air, water, grass-like blocks). */
    public boolean m_247087_() {
        return props().replaceable;
    }

    /** The redstone signal this state sends toward side. */
    public int m_60746_(BlockGetter level, BlockPos pos, Direction side) {
        return f_61112_.m_6378_(this, level, pos, side);
    }

    public boolean m_60795_() {
        return f_61112_ instanceof AirBlock;
    }

    public boolean m_155947_() {
        return f_61112_ instanceof EntityBlock;
    }

    public boolean m_60823_() {
        return props().isRandomlyTicking;
    }

    public FluidState m_60819_() {
        return f_61112_.m_5888_(this);
    }

    public int m_60791_() {
        return props().lightEmission.applyAsInt(this);
    }

    public boolean m_60815_() {
        return props().canOcclude;
    }

    public float m_60800_(BlockGetter level, BlockPos pos) {
        return props().destroyTime;
    }

    /** Whether the block drops only for the correct tool. */
    public boolean m_60834_() {
        return props().requiresCorrectToolForDrops;
    }

    /** The share of the block one tick of mining by the player takes off (1 or more: at once). */
    public float m_60625_(net.minecraft.world.entity.player.Player player, BlockGetter level, BlockPos pos) {
        return f_61112_.m_5880_(this, player, level, pos);
    }

    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) {
        return m_60651_(level, pos, CollisionContext.m_82749_());
    }

    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_61112_.m_5940_(this, level, pos, context);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return m_60742_(level, pos, CollisionContext.m_82749_());
    }

    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_61112_.m_5939_(this, level, pos, context);
    }

    /** The collision shape fills the whole cube. */
    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        return m_60812_(level, pos).isFullBlock();
    }

    /** Occludes and its shape fills the whole cube. */
    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return props().canOcclude && m_60808_(level, pos).isFullBlock();
    }

    /** The collision shape covers the whole face on the given side. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction side) {
        return m_60812_(level, pos).coversFace(side);
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return f_61112_.m_7898_(this, level, pos);
    }

    /** A player's use (right-click) on this state at the hit block: the block's use. */
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return f_61112_.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }
}
