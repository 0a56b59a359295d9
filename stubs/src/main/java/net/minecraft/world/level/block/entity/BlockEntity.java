// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.entity.BlockEntity: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

/** Extra data and logic held at one block position. */
public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    @Nullable
    protected Level f_58857_;
    protected final BlockPos f_58858_;
    private boolean removed;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    @Nullable
    public Level m_58904_() {
        return f_58857_;
    }

    /** Set by the level when the block entity is added to it. */
    public void m_142339_(Level level) {
        this.f_58857_ = level;
    }

    public BlockPos m_58899_() {
        return f_58858_;
    }

    public BlockState m_58900_() {
        return blockState;
    }

    /** Set by the level when the state at this position changes but the block entity stays. */
    public void m_155250_(BlockState state) {
        this.blockState = state;
    }

    public BlockEntityType<?> m_58903_() {
        return type;
    }

    /** Reads the saved data. */
    public void m_142466_(CompoundTag tag) {
    }

    /** Writes the data to save. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** The saved data without id and position. */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    /** Marks the data as changed so the level saves it. */
    public void m_6596_() {
        // HOST: vanilla also marks the chunk dirty and updates comparators here; nothing is saved to disk.
    }

    /** The data sent to the client when the chunk is sent; empty by default. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    public boolean m_58901_() {
        return removed;
    }

    /** Called by the level when the block entity leaves it. */
    public void m_7651_() {
        this.removed = true;
        invalidateCaps();
    }

    public void m_6339_() {
        this.removed = false;
    }

    /** Forge: called by the level once the block entity is in place. */
    public void onLoad() {
    }

    /** Forge: the capability offered on the given side; none by default. */
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        return LazyOptional.empty();
    }

    /** Forge: capabilities handed out before become invalid; the base offers none. */
    public void invalidateCaps() {
    }

    /** Forge: the box a renderer draws within; the block's own cube by default. */
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_);
    }
}
