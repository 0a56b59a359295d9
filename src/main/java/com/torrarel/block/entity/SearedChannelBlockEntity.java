/*
 * Holds the fluid of a channel's flow animation and the absolute game tick at which it ends, and
 * passes every change on through the m_6596_ override. startFlow sets both fields, and isFlowing
 * compares a caller-supplied game time against the end tick. The save writer is reused for the
 * update tag and packet, so m_142466_ reads the same keys from saved and synced data.
 */
package com.torrarel.block.entity;

import com.torrarel.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/** Lightweight synced state for a visible molten-flow channel between faucet and tank. */
public class SearedChannelBlockEntity extends BlockEntity {
    @Nullable
    private Fluid flowingFluid;
    private long flowEndTick = -1L;

    public SearedChannelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEARED_CHANNEL.get(), pos, state);
    }

    public void startFlow(Fluid fluid, int durationTicks) {
        this.flowingFluid = fluid;
        // The end tick is absolute: at game time 1000 with a duration of 14 it is 1014, and
        // isFlowing is true for times 1000 through 1013; without a level the base is 0.
        this.flowEndTick = (f_58857_ != null ? f_58857_.m_46467_() : 0L) + durationTicks;
        m_6596_();
    }

    public boolean isFlowing(long currentGameTime) {
        return flowingFluid != null && currentGameTime < flowEndTick;
    }

    @Nullable
    public Fluid getFlowingFluid() {
        return flowingFluid;
    }

    /**
     * After the inherited m_6596_, when the level exists and its f_46443_ flag is false, m_7260_
     * is called with the unchanged state and flag 2 so each change is sent on.
     */
    @Override
    public void m_6596_() {
        super.m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        m_183515_(tag);
        return tag;
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Sync is always written, so the tag is never empty even when no flow is stored.
        tag.m_128379_("Sync", true);
        // Fluid and end tick are written together and only when the fluid has a registry key; a
        // fluid without one is saved as no flow.
        if (flowingFluid != null) {
            ResourceLocation id = ForgeRegistries.FLUIDS.getKey(flowingFluid);
            if (id != null) {
                tag.m_128359_("FlowingFluid", id.toString());
                tag.m_128356_("FlowEndTick", flowEndTick);
            }
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("FlowingFluid")) {
            Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(tag.m_128461_("FlowingFluid")));
            // An unknown id or Fluids.f_76191_ leaves flowingFluid null, so isFlowing is false
            // whatever end tick was read.
            if (fluid == null || fluid == Fluids.f_76191_) {
                fluid = null;
            }
            this.flowingFluid = fluid;
            this.flowEndTick = tag.m_128454_("FlowEndTick");
        } else {
            this.flowingFluid = null;
            this.flowEndTick = -1L;
        }
    }
}
