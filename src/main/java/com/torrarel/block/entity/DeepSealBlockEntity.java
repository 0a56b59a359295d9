package com.torrarel.block.entity;

import com.torrarel.block.DeepSealBlock;
import com.torrarel.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Wall-clock timer behind a deep seal. {@link #startWaiting} captures
 * the ready time; the server checks once per second (by world time) and
 * flips the block state's READY property when the wait elapses. Uses real
 * milliseconds rather than game ticks.
 */
public class DeepSealBlockEntity extends BlockEntity {
    private long readyAt;                 // epoch millis

    public DeepSealBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DEEP_SEAL.get(), pos, state);
    }

    public void startWaiting(long millis) {
        // Negative waits clamp to 0, so the ready time is never earlier than now.
        readyAt = System.currentTimeMillis() + Math.max(0, millis);
        m_6596_();
    }

    /** Remaining wait in ms; 0 when ready (or never started). */
    public long remainingMillis() {
        return Math.max(0, readyAt - System.currentTimeMillis());
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, DeepSealBlockEntity seal) {
        // The READY flip can lag the real deadline by up to 20 world ticks.
        if (level.m_46467_() % 20 != 0) return; // once a second
        boolean shouldBeReady = seal.remainingMillis() <= 0;
        // Writing only on a mismatch makes the sound play once per transition. A later
        // startWaiting can also flip READY back to false.
        if (state.m_61143_(DeepSealBlock.READY) != shouldBeReady) {
            level.m_7731_(pos, state.m_61124_(DeepSealBlock.READY, shouldBeReady), 3);
            if (shouldBeReady) level.m_5594_(null, pos, SoundEvents.f_215740_,
                    SoundSource.BLOCKS, 2.0f, 0.7f);
        }
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // An absolute wall-clock time is stored, so the wait keeps running while the chunk is
        // unloaded or the server is down.
        tag.m_128356_("ReadyAt", readyAt);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        readyAt = tag.m_128454_("ReadyAt");
    }
}
