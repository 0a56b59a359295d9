// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.CropBlock: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.PlantType;

/** A crop with an age from 0 to 7 that grows on random ticks and with bone meal. */
public class CropBlock extends BushBlock implements BonemealableBlock {
    public static final IntegerProperty f_52244_ = BlockStateProperties.f_61409_;

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(m_7959_(), 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_52244_);
    }

    protected IntegerProperty m_7959_() {
        return f_52244_;
    }

    public int m_7419_() {
        return 7;
    }

    public int m_52305_(BlockState state) {
        return state.m_61143_(m_7959_());
    }

    public BlockState m_52289_(int age) {
        return m_49966_().m_61124_(m_7959_(), age);
    }

    public final boolean m_52307_(BlockState state) {
        return m_52305_(state) >= m_7419_();
    }

    @Override
    protected boolean m_6266_(BlockState ground, BlockGetter level, BlockPos pos) {
        return ground.m_60713_(Blocks.f_50093_);
    }

    /** Needs light 8 (or open sky) and fitting ground. */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return (level.m_45524_(pos, 0) >= 8 || level.m_45527_(pos)) && super.m_7898_(state, level, pos);
    }

    /** One stage now and then while the light is at least 9; faster on fitting ground. */
    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (level.m_45524_(pos, 0) < 9) return;
        int age = m_52305_(state);
        if (age >= m_7419_()) return;
        BlockPos below = pos.m_7495_();
        // Speed is 3 on farmland and 1 otherwise; Minecraft instead adds up the farmland under and
        // around the crop, counting wet farmland higher and slowing crops planted in crowded rows,
        // so its crops grow at more rates than these two.
        float speed = m_6266_(level.m_8055_(below), level, below) ? 3.0F : 1.0F;
        if (random.m_188503_((int) (25.0F / speed) + 1) == 0) {
            level.m_7731_(pos, m_52289_(age + 1), 2);
        }
    }

    /** Bone meal: two to five stages, up to ripe. */
    public void m_52263_(Level level, BlockPos pos, BlockState state) {
        int age = Math.min(m_52305_(state) + 2 + level.f_46441_.m_188503_(4), m_7419_());
        level.m_7731_(pos, m_52289_(age), 2);
    }

    protected ItemLike m_6404_() {
        return Items.f_42404_;
    }

    @Override
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        return new ItemStack(m_6404_());
    }

    @Override
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean isClient) {
        return !m_52307_(state);
    }

    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return true;
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        m_52263_(level, pos, state);
    }

    @Override
    public PlantType getPlantType(BlockGetter level, BlockPos pos) {
        return PlantType.get("crop");
    }
}
