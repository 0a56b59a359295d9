/*
 * Block with a TrophyBlockEntity. It keeps the boss type, sound, particle and figure height given
 * at construction, and bossType and figureHeight expose two of them to other code. ROTATION is set
 * once at placement from the placer's yaw. Use plays the stored sound and sends the particle
 * burst, both only on a ServerLevel.
 */
package com.torrarel.block;

import com.torrarel.block.entity.TrophyBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A boss trophy: shows a figure of its boss (TrophyBlockEntity) turned towards the player who
 * placed it in sixteen steps; use plays the boss's roar with its particles.
 */
public class TrophyBlock extends BaseEntityBlock {
    /**
     * The range 0 to 15 matches the & 15 mask at placement, so every computed value is a valid
     * state.
     */
    public static final IntegerProperty ROTATION = IntegerProperty.m_61631_("rotation", 0, 15);

    /**
     * The boss type and sound are Suppliers resolved at each call rather than at construction; the
     * particle is held as given.
     */
    private final Supplier<? extends EntityType<?>> bossType;
    private final Supplier<SoundEvent> sound;
    private final ParticleOptions particle;
    private final float figureHeight;

    public TrophyBlock(BlockBehaviour.Properties properties, Supplier<? extends EntityType<?>> bossType,
                       Supplier<SoundEvent> sound, ParticleOptions particle, float figureHeight) {
        super(properties);
        this.bossType = bossType;
        this.sound = sound;
        this.particle = particle;
        this.figureHeight = figureHeight;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(ROTATION, 0));
    }

    public EntityType<?> bossType() {
        return bossType.get();
    }

    public float figureHeight() {
        return figureHeight;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(ROTATION);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Sixteen steps of 22.5 degrees; the figure looks back at the placer.
        float yaw = ctx.m_43723_() != null ? ctx.m_43723_().m_146908_() : 0.0F;
        // Yaw 0 gives 8.5, floored to 8. Yaw -180 gives 0.5, floored to 0. Yaw 170 gives about
        // 16.06, floored to 16, and & 15 wraps it to 0. Yaw -200 floors to -1, and & 15 turns that
        // into 15.
        return this.m_49966_().m_61124_(ROTATION, Mth.m_14107_((yaw + 180.0F) * 16.0F / 360.0F + 0.5F) & 15);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TrophyBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level instanceof ServerLevel sl) {
            // No player is excluded from the sound. Twelve particles spread 0.3, 0.4 and 0.3
            // around a point 1.2 above the block's base, centred in x and z, at speed 0.02.
            level.m_5594_(null, pos, sound.get(), SoundSource.BLOCKS, 1.0F, 1.0F);
            sl.m_8767_(particle, pos.m_123341_() + 0.5, pos.m_123342_() + 1.2, pos.m_123343_() + 0.5,
                    12, 0.3, 0.4, 0.3, 0.02);
        }
        // Both sides return the side-dependent result of m_19078_, though only the server plays
        // anything.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
