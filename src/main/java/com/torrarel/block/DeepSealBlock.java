/*
 * Block of the deep seal. READY lives in the block state, the DeepSealBlockEntity ticks through
 * serverTick when the level's f_46443_ flag is unset, and use of a ready seal spawns a
 * DeepWardenEntity at the seal. Use and the block entity take turns: use clears READY and calls
 * startWaiting with EmberConfig.deepWardenWaitMillis(), and the rest of the cycle is left to the
 * block entity. All spawning and state writes happen only on a ServerLevel.
 */
package com.torrarel.block;

import com.torrarel.EmberConfig;
import com.torrarel.block.entity.DeepSealBlockEntity;
import com.torrarel.entity.DeepWardenEntity;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The deep seal the Deep Warden leaves behind; READY turns true once its block entity's wait ends. */
public class DeepSealBlock extends BaseEntityBlock {
    /**
     * False in the default state set by the constructor, so a freshly placed seal does not respond
     * to use.
     */
    public static final BooleanProperty READY = BooleanProperty.m_61465_("ready");

    public DeepSealBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(READY, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Registers READY in the state definition; the constructor's default state can only set
        // READY because it is registered here.
        builder.m_61104_(READY);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DeepSealBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /** A ready seal raises the Deep Warden out of the ground at its position and starts waiting again. */
    @Override
    @SuppressWarnings("deprecation")
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A seal whose READY is false passes without spawning anything.
        if (!state.m_61143_(READY)) return InteractionResult.PASS;
        if (level instanceof ServerLevel sl) {
            // m_20615_ may return null. Then no warden appears, but the wait below still restarts
            // and READY still drops.
            DeepWardenEntity warden = ModEntities.DEEP_WARDEN.get().m_20615_(sl);
            if (warden != null) {
                // The warden stands centred on the block in x and z at the seal's own y, with yaw
                // and pitch 0. It records pos as its home and is set up as MOB_SUMMONED before
                // startRising. Only then is it added with m_7967_.
                warden.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0f, 0);
                warden.setHome(pos);
                warden.m_6518_(sl, sl.m_6436_(pos), MobSpawnType.MOB_SUMMONED, null, null);
                warden.startRising();
                sl.m_7967_(warden);
            }
            // The wait restarts only if the block entity at pos is a DeepSealBlockEntity. Flag 3
            // on the state write below both updates neighbours and sends the change to clients.
            if (sl.m_7702_(pos) instanceof DeepSealBlockEntity seal) seal.startWaiting(EmberConfig.deepWardenWaitMillis());
            // READY drops at once, so a second use before the next once-a-second check raises no second warden.
            sl.m_7731_(pos, state.m_61124_(READY, false), 3);
        }
        // Returns the side-dependent result of m_19078_ on both sides, so the client answers the
        // use as well.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // With f_46443_ set, no ticker is returned. Otherwise m_152132_ gives serverTick only for
        // the registered DEEP_SEAL type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.DEEP_SEAL.get(), DeepSealBlockEntity::serverTick);
    }
}
