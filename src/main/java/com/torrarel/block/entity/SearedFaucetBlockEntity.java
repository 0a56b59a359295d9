/*
 * Keeps three pieces of state: the channel mode, a staged transfer between two MoltenTank block
 * entities, and a pour animation window. A caller starts a transfer with startChannelFlow;
 * serverTick then moves up to 144 mB every 10 ticks from the source's bottom molten layer into the
 * target. Each step refreshes the faucet's pour animation and each listed channel's flow, and the
 * transfer ends when it finishes or any check fails. The same tick runs an automatic pour every 10
 * ticks while idle, and every change goes through the m_6596_ override, whose save writer is
 * reused for sync tags.
 */
package com.torrarel.block.entity;

import com.torrarel.block.SearedFaucetBlock;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.smeltery.MoltenTank;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * State for the Seared Faucet: a synced pour animation (fluid, start tick and duration) for
 * the client renderer, the channel mode, and an in-progress channel flow that moves molten
 * fluid from a source tank to a target tank in steps.
 *
 * <p>While powered by redstone and otherwise idle, the faucet also tries to pour on its own
 * at a fixed interval.
 */
public class SearedFaucetBlockEntity extends BlockEntity {
    /**
     * How much of the available fluid one channel operation takes: everything, one ingot
     * (144 mB) or one block (1296 mB).
     */
    public static final int MODE_ALL = 0, MODE_INGOT = 1, MODE_BLOCK = 2;
    /**
     * Ticks between transfer steps, and the base of the 14-tick animation length each step sets.
     */
    private static final int STEP_TICKS = 10;
    /**
     * Most mB moved in one step, and the ingot unit that MODE_INGOT uses once and MODE_BLOCK uses
     * nine times.
     */
    private static final int STEP_MB = 144;

    private int channelMode = MODE_ALL;

    /** Fluid of the channel flow in progress; null when not channeling. */
    @Nullable
    private Fluid flowFluid;

    /**
     * mB still to move; isChannelFlowing needs this above zero as well as a non-null flowFluid.
     */
    private int flowRemaining;

    @Nullable
    private BlockPos flowSource;

    @Nullable
    private BlockPos flowTarget;

    /**
     * Positions whose SearedChannelBlockEntity gets a flow animation on each step; the elements
     * are copied in startChannelFlow, so later changes to the caller's list do not reach it.
     */
    private final List<BlockPos> flowChannels = new ArrayList<>();

    /**
     * Counts down to the next step; startChannelFlow sets it to 1 so the first step happens on the
     * next tick, and loading sets it to STEP_TICKS.
     */
    private int flowTimer;

    @Nullable
    private Fluid pouringFluid;
    private long pourStartTick = -1L;
    private int pourDurationTicks;

    public SearedFaucetBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SEARED_FAUCET.get(), pos, state);
    }

    public void startPouring(Fluid fluid, int durationTicks) {
        this.pouringFluid = fluid;
        // The start tick is absolute game time, so isPouring works on the same clock the caller
        // passes in.
        this.pourStartTick = f_58857_ != null ? f_58857_.m_46467_() : 0L;
        this.pourDurationTicks = durationTicks;
        m_6596_();
    }

    /** 0 {@link #MODE_ALL}, 1 {@link #MODE_INGOT}, 2 {@link #MODE_BLOCK}. */
    public int getChannelMode() {
        return channelMode;
    }

    /** Rotate All → 1 Ingot → 1 Block and sync the change. */
    public int cycleChannelMode() {
        // Example: from MODE_BLOCK (2), (2 + 1) % 3 gives MODE_ALL (0).
        this.channelMode = (channelMode + 1) % 3;
        m_6596_();
        return channelMode;
    }

    public static String channelModeName(int mode) {
        // Any value other than 1 or 2 reads as everything, matching the default in
        // channelAmountFor.
        return switch (mode) {
            case MODE_INGOT -> "1 Ingot (" + STEP_MB + " mB)";
            case MODE_BLOCK -> "1 Block (" + STEP_MB * 9 + " mB)";
            default -> "everything";
        };
    }

    /** How much of {@code available} the current mode takes per operation. */
    public int channelAmountFor(int available) {
        // Example with 500 mB available: MODE_ALL and MODE_BLOCK both give 500 (it is below 1296),
        // MODE_INGOT gives 144.
        return switch (channelMode) {
            case MODE_INGOT -> Math.min(available, STEP_MB);
            case MODE_BLOCK -> Math.min(available, STEP_MB * 9);
            default -> available;
        };
    }

    public boolean isChannelFlowing() {
        return flowFluid != null && flowRemaining > 0;
    }

    /** Starts moving {@code amount} mB of {@code fluid} from source to target, animating the given channels. */
    public void startChannelFlow(Fluid fluid, int amount, BlockPos source, BlockPos target, List<BlockPos> channels) {
        this.flowFluid = fluid;
        this.flowRemaining = amount;
        this.flowSource = source;
        this.flowTarget = target;
        this.flowChannels.clear();
        this.flowChannels.addAll(channels);
        this.flowTimer = 1;
        m_6596_();
    }

    public void stopChannelFlow() {
        this.flowFluid = null;
        this.flowRemaining = 0;
        this.flowSource = null;
        this.flowTarget = null;
        this.flowChannels.clear();
        m_6596_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, SearedFaucetBlockEntity be) {
        // Automatic pour attempt, only while powered and neither channeling nor pouring.
        if (++be.autoTimer >= AUTO_TICKS) {
            be.autoTimer = 0;
            // Being idle and m_276867_ at the faucet's position are both required; the pour itself
            // is delegated to the SearedFaucetBlock.
            if (!be.isChannelFlowing() && !be.isPouring(level.m_46467_()) && level.m_276867_(pos)
                    && state.m_60734_() instanceof SearedFaucetBlock faucet) {
                faucet.autoPour(level, pos);
            }
        }

        if (be.isChannelFlowing() && be.flowSource != null && be.flowTarget != null) {
            // Returns early until the countdown reaches zero; the auto-pour check above has
            // already run on this tick.
            if (--be.flowTimer > 0) return;
            be.flowTimer = STEP_TICKS;
            // Stops when either end is no longer a MoltenTank or the target is not formed; the
            // source's formed state is not checked.
            if (!(level.m_7702_(be.flowSource) instanceof MoltenTank source)
                    || !(level.m_7702_(be.flowTarget) instanceof MoltenTank target)
                    || !target.isFormed()) {
                be.stopChannelFlow();
                return;
            }

            Optional<FluidStack> available = source.getBottomMoltenLayer();
            // The source's bottom layer must still hold the flow's fluid; a different fluid at the
            // bottom ends the transfer rather than being moved.
            if (available.isEmpty() || available.get().getFluid() != be.flowFluid) {
                be.stopChannelFlow();
                return;
            }

            int capacity = target.getMoltenCapacity() - target.getMoltenAmount();
            // Step size is the smallest of 144, the remainder, the source's bottom layer and the
            // target's free space. Example: 300 remaining, 1000 available and 200 free gives 144,
            // leaving 156; the next steps move 144 and then 12.
            int amount = Math.min(STEP_MB, Math.min(be.flowRemaining, Math.min(available.get().getAmount(), capacity)));
            // A zero amount, from a full target or an empty layer, skips fillMolten and stops the
            // transfer below.
            int filled = amount > 0 ? target.fillMolten(be.flowFluid, amount) : 0;
            if (filled <= 0) {
                be.stopChannelFlow();
                return;
            }

            // Drains only what the target accepted, not what was requested, so a partial fill
            // takes no extra fluid from the source.
            source.drainBottomMolten(filled);
            be.flowRemaining -= filled;
            // Each animation lasts 14 ticks, 4 more than the step interval, so the stream and
            // channels stay shown without a gap between steps.
            be.startPouring(be.flowFluid, STEP_TICKS + 4);
            for (BlockPos channelPos : be.flowChannels) {
                if (level.m_7702_(channelPos) instanceof SearedChannelBlockEntity channel) {
                    channel.startFlow(be.flowFluid, STEP_TICKS + 4);
                }
            }
            // Stopping at zero makes isChannelFlowing false, which lets the automatic pour run
            // again.
            if (be.flowRemaining <= 0) be.stopChannelFlow();
        }
    }

    // ----- Automatic pour -----

    /** Ticks between automatic pour attempts. */
    private static final int AUTO_TICKS = 10;

    private int autoTimer;

    public boolean isPouring(long currentGameTime) {
        // Example: a start tick of 200 and a duration of 14 give true for game times 200 through
        // 213.
        return pouringFluid != null && currentGameTime < pourStartTick + pourDurationTicks;
    }

    @Nullable
    public Fluid getPouringFluid() {
        return pouringFluid;
    }

    /** Extends one block down so the stream below the faucet is rendered. */
    @Override
    public AABB getRenderBoundingBox() {
        // The box runs from one block below the faucet up to the top of the faucet block.
        return new AABB(f_58858_.m_123341_(), f_58858_.m_123342_() - 1, f_58858_.m_123343_(),
                f_58858_.m_123341_() + 1, f_58858_.m_123342_() + 1, f_58858_.m_123343_() + 1);
    }

    @Override
    public void m_6596_() {
        super.m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            // As in the channel, after the inherited m_6596_ a level whose f_46443_ flag is false
            // gets m_7260_ with the unchanged state and flag 2.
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
        // ChannelMode is always written, and Sync keeps the tag non-empty.
        tag.m_128379_("Sync", true);

        tag.m_128405_("ChannelMode", channelMode);

        // Flow state is written only when it is complete and the fluid has a registry key;
        // otherwise no FlowFluid key is written and the reader clears the transfer.
        if (flowFluid != null && flowRemaining > 0 && flowSource != null && flowTarget != null) {
            ResourceLocation id = ForgeRegistries.FLUIDS.getKey(flowFluid);
            if (id != null) {
                tag.m_128359_("FlowFluid", id.toString());
                tag.m_128405_("FlowRemaining", flowRemaining);
                tag.m_128365_("FlowSource", NbtUtils.m_129224_(flowSource));
                tag.m_128365_("FlowTarget", NbtUtils.m_129224_(flowTarget));
                ListTag channels = new ListTag();
                // Each channel position is stored as one long from m_121878_ and read back with
                // BlockPos.m_122022_.
                for (BlockPos channel : flowChannels) channels.add(LongTag.m_128882_(channel.m_121878_()));
                tag.m_128365_("FlowChannels", channels);
            }
        }

        if (pouringFluid != null) {
            ResourceLocation id = ForgeRegistries.FLUIDS.getKey(pouringFluid);
            if (id != null) {
                tag.m_128359_("PouringFluid", id.toString());
                tag.m_128356_("PourStartTick", pourStartTick);
                tag.m_128405_("PourDurationTicks", pourDurationTicks);
            }
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // floorMod keeps the mode in 0..2 even for out-of-range stored values: -1 becomes 2 and 4
        // becomes 1.
        channelMode = Math.floorMod(tag.m_128451_("ChannelMode"), 3);

        // Cleared before either branch, so channels from an earlier load never survive this one.
        flowChannels.clear();
        if (tag.m_128441_("FlowFluid")) {
            Fluid flow = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(tag.m_128461_("FlowFluid")));
            // An unknown id or Fluids.f_76191_ leaves flowFluid null, which makes isChannelFlowing
            // false even though source, target and remaining are still set.
            flowFluid = flow == null || flow == Fluids.f_76191_ ? null : flow;
            flowRemaining = tag.m_128451_("FlowRemaining");
            flowSource = NbtUtils.m_129239_(tag.m_128469_("FlowSource"));
            flowTarget = NbtUtils.m_129239_(tag.m_128469_("FlowTarget"));
            // Type id 4 is the NBT long tag type, matching how the channels are written, and the
            // cast depends on it.
            for (Tag channel : tag.m_128437_("FlowChannels", 4)) {
                flowChannels.add(BlockPos.m_122022_(((LongTag) channel).m_7046_()));
            }
            // A loaded transfer waits a full step interval before moving any fluid.
            flowTimer = STEP_TICKS;
        } else {
            flowFluid = null;
            flowRemaining = 0;
            flowSource = null;
            flowTarget = null;
        }

        if (tag.m_128441_("PouringFluid")) {
            Fluid fluid = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(tag.m_128461_("PouringFluid")));
            // An unknown id or Fluids.f_76191_ leaves pouringFluid null, so isPouring is false
            // whatever timing was read.
            if (fluid == null || fluid == Fluids.f_76191_) {
                fluid = null;
            }
            this.pouringFluid = fluid;
            this.pourStartTick = tag.m_128454_("PourStartTick");
            this.pourDurationTicks = tag.m_128451_("PourDurationTicks");
        } else {
            this.pouringFluid = null;
            this.pourStartTick = -1L;
            this.pourDurationTicks = 0;
        }
    }
}
