/*
 * Runs a casting container that turns a timed pour into an item, holds it in a one-slot output and
 * keeps it hot for a cooling period. startFilling records the fluid, pending item, start time and
 * duration. tickFill runs on the server each tick, plays the pour effects, and once the duration
 * has passed moves the pending item either into the output slot, starting the hot timer, or into a
 * casting table's cast slot. The item-handler capability lets automation extract only when no pour
 * is running and the item has cooled, while takeOutputItem skips those checks. Spout fluid is
 * pooled separately, and every change goes through m_6596_, which also sends the saved tag to
 * clients.
 */
package com.torrarel.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

/**
 * Base class for casting containers — the casting table and basin both
 * share this cast-completion / cooling / output protocol, differing
 * only in the fill geometry and how long a finished casting takes to
 * cool before it can be extracted.
 */
public abstract class CastingContainerBlockEntity extends BlockEntity {
    /**
     * The single output slot, shared by OutputHandler, takeOutputItem and the tick; an empty stack
     * means there is nothing to collect.
     */
    private ItemStack outputItem = ItemStack.f_41583_;
    /** Non-null while a pour is in progress. */
    @Nullable private Fluid fillingFluid;
    /**
     * Item produced when the current pour ends; it only has meaning while fillingFluid is set.
     */
    private ItemStack pendingOutput = ItemStack.f_41583_;
    /** Game time when the current pour began. */
    private long fillStartTick = -1L;
    /**
     * Pour length in ticks, measured from fillStartTick by both tickFill and getFillProgress.
     */
    private int fillDurationTicks;
    /** Game time until which a finished casting stays hot. */
    private long hotUntilTick = -1L;
    /** If true on completion, the finished item replaces the cast in-slot instead of entering the output slot. */
    private boolean resultReplacesCast = false;

    /**
     * Fluid pooled on the container by a spout, and its amount in mB;
     * null means nothing pooled.
     */
    @Nullable private net.minecraft.world.level.material.Fluid spoutFluid;
    /**
     * The amount grows without limit in addSpoutFluid, and it is saved only while a fluid is set
     * and the amount is above zero.
     */
    private int spoutAmount;

    @Nullable public net.minecraft.world.level.material.Fluid getSpoutFluid() { return spoutFluid; }
    public int getSpoutAmount() { return spoutAmount; }

    /** Adds to the pooled spout amount, switching fluid type if different. */
    public int addSpoutFluid(net.minecraft.world.level.material.Fluid fluid, int amount) {
        // A different fluid discards the pooled amount: for example, 100 mB of one fluid followed
        // by 50 mB of another leaves 50 mB of the second. The return value is the new total.
        if (this.spoutFluid != fluid) { this.spoutFluid = fluid; this.spoutAmount = 0; }
        this.spoutAmount += amount;
        this.m_6596_();
        return this.spoutAmount;
    }

    /** Clears all pooled spout fluid. */
    public void clearSpoutFluid() {
        this.spoutFluid = null;
        this.spoutAmount = 0;
        this.m_6596_();
    }

    protected CastingContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    // ---- IItemHandler (output slot: extract-only) ----

    private final LazyOptional<IItemHandler> outputCap = LazyOptional.of(() -> new OutputHandler());

    /**
     * The same output handler is returned for every side, including a null side, and all other
     * capabilities go to the superclass.
     */
    @Override
    public <T> LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return outputCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Invalidating the LazyOptional tells anyone holding it that the handler is gone once this
        // block entity's capabilities are invalidated.
        outputCap.invalidate();
    }

    private class OutputHandler implements IItemHandler {
        @Override public int getSlots() { return 1; }

        @Override
        public ItemStack getStackInSlot(int slot) {
            // The live stack is returned, not a copy, and the slot index is ignored because there
            // is only one slot.
            return outputItem;
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            // Output-only: automation can't push items INTO a casting container.
            return stack;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            // Cannot extract while pouring or while the casting is still hot.
            if (amount <= 0 || outputItem.m_41619_()) return ItemStack.f_41583_;
            // Extraction is refused while a pour is running, before hotUntilTick is reached, or
            // when there is no level to read the game time from.
            if (f_58857_ == null || isFilling() || isHot(f_58857_.m_46467_())) return ItemStack.f_41583_;

            // At most the stack count is taken. For example, 3 items and a request of 64 give 3: a
            // copy with that count is returned, and only a real extract shrinks the slot,
            // resetting it to the empty stack at zero.
            int toExtract = Math.min(amount, outputItem.m_41613_());
            ItemStack extracted = outputItem.m_255036_(toExtract);

            if (!simulate) {
                outputItem.m_41774_(toExtract);
                if (outputItem.m_41619_()) outputItem = ItemStack.f_41583_;
                m_6596_();
            }
            return extracted;
        }

        @Override public int getSlotLimit(int slot) { return 64; }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return false;
        }
    }

    public ItemStack getOutputItem() {
        return outputItem;
    }

    /** Player-removed output — immediate, no cooling gate (cooling is enforced via the capability only). */
    public ItemStack takeOutputItem() {
        // The same stack object is handed over and the slot is reset to empty; unlike extractItem,
        // pouring and heat are not checked.
        ItemStack taken = outputItem;
        outputItem = ItemStack.f_41583_;
        m_6596_();
        return taken;
    }

    // ---- Casting fill lifecycle ----

    /** Non-empty while this casting container is mid-pour. */
    public ItemStack getPendingOutput() {
        // Hides a leftover pendingOutput once the pour has ended.
        return fillingFluid != null ? pendingOutput : ItemStack.f_41583_;
    }

    public boolean isFilling() {
        return fillingFluid != null;
    }

    /** Start filling this container with metal. */
    public void startFilling(Fluid fluid, ItemStack finishedItem, int durationTicks) {
        this.fillingFluid = fluid;
        this.pendingOutput = finishedItem;
        // The start time is the game time, or 0 when no level is set yet; calling this during a
        // pour replaces the current pour.
        this.fillStartTick = f_58857_ != null ? f_58857_.m_46467_() : 0L;
        this.fillDurationTicks = durationTicks;
        this.resultReplacesCast = false;
        m_6596_();
    }

    /** Pour into the cast in-slot — the finished item replaces the cast, no output slot, no cooling. */
    public void startFillingToCastSlot(Fluid fluid, ItemStack goldCast, int durationTicks) {
        // The flag is set after startFilling because startFilling clears it.
        startFilling(fluid, goldCast, durationTicks);
        this.resultReplacesCast = true;
    }

    /** Pour progress 0..1, for fill-level rendering. */
    public float getFillProgress(long currentGameTime) {
        if (fillingFluid == null || fillDurationTicks <= 0) return 0f;
        // For example, start 100, duration 40 and current time 120 give 0.5; times before the
        // start or past the end clamp to 0 and 1, and a zero duration or no pour gives 0.
        float progress = (float) (currentGameTime - fillStartTick) / fillDurationTicks;
        return Math.max(0f, Math.min(1f, progress));
    }

    @Nullable public Fluid getFillingFluid() { return fillingFluid; }

    /** Fill geometry of the container and cooling duration of a finished casting. */
    public abstract double getFillMinY();
    public abstract double getFillMaxY();
    public abstract double getFillInsetXZ();
    public abstract int getCoolDurationTicks();

    public boolean isHot(long currentGameTime) {
        // A hotUntilTick of -1 means there is no hot casting.
        return hotUntilTick >= 0 && currentGameTime < hotUntilTick;
    }

    /** Seconds remaining until the casting stops being hot, rounded up; 0 if not hot. */
    public int getHotSecondsRemaining(long currentGameTime) {
        if (hotUntilTick < 0) return 0;
        // For example, hotUntilTick 1000 at game time 975 leaves 25 ticks; 25 / 20 = 1.25 rounds
        // up to 2 seconds. Once the deadline has passed, the remaining time clamps to 0.
        long remainingTicks = Math.max(0, hotUntilTick - currentGameTime);
        return (int) Math.ceil(remainingTicks / 20.0);
    }

    /**
     * Server tick: pour sounds and particles, pour completion, and the
     * cooling timer.
     */
    public static void tickFill(Level level, BlockPos pos, BlockState state, CastingContainerBlockEntity be) {
        // Runs only on the server; clients see the results through the synced tag.
        if (level.f_46443_) return;

        if (be.fillingFluid != null) {
            long elapsed = level.m_46467_() - be.fillStartTick;
            // The pour sound fires at elapsed 0, 18, 36 and so on, and the particles at elapsed 4,
            // 13, 22 and so on, so the two never fall on the same tick.
            if (elapsed % 18 == 0) {
                float pitch = 0.9f + level.m_213780_().m_188501_() * 0.2f;
                level.m_5594_(null, pos, com.torrarel.registry.ModSounds.SMELTERY_POUR.get(),
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.5f, pitch);
            }
            if (elapsed % 9 == 4 && level instanceof net.minecraft.server.level.ServerLevel sl) {
                // Particle height follows pour progress between the fill bounds: with 0.125 to
                // 0.625 and 70 of 140 ticks elapsed it is 0.125 + 0.5 x 0.5 = 0.375. Math.max(1,
                // ...) avoids dividing by a zero duration.
                double topY = be.getFillMinY() + (be.getFillMaxY() - be.getFillMinY())
                        * Math.min(1.0, (double) elapsed / Math.max(1, be.fillDurationTicks));
                com.torrarel.fx.ForgeFx.pourTick(sl, pos, topY);
            }
            // A pour of zero ticks ends on its first server tick. The pending item and the flag
            // are read into locals before the pour state is cleared, so the result is not lost.
            if (level.m_46467_() >= be.fillStartTick + be.fillDurationTicks) {
                ItemStack finished = be.pendingOutput;
                boolean toCastSlot = be.resultReplacesCast;
                be.pendingOutput = ItemStack.f_41583_;
                be.fillingFluid = null;
                be.fillStartTick = -1L;
                be.resultReplacesCast = false;
                // The cast-slot route is taken only for a casting table, which gets the result
                // straight into its cast slot with the done sound and steam and no cooling. Any
                // other case, including a flagged pour on a container that is not a table, puts
                // the item in the output slot and starts the hot timer at now plus the subclass's
                // cool duration.
                if (toCastSlot && be instanceof CastingTableBlockEntity table) {
                    table.setCastItem(finished);
                    level.m_5594_(null, pos, com.torrarel.registry.ModSounds.SMELTERY_FILL_DONE.get(),
                            net.minecraft.sounds.SoundSource.BLOCKS, 0.8f, 1.0f);
                    if (level instanceof net.minecraft.server.level.ServerLevel sl) {
                        com.torrarel.fx.ForgeFx.steam(sl, pos, be.getFillMaxY());
                    }
                } else {
                    be.outputItem = finished;
                    be.hotUntilTick = level.m_46467_() + be.getCoolDurationTicks();
                }
                be.m_6596_();
            }
        } else if (be.hotUntilTick >= 0) {
            // Cooling only advances while no pour is running, since this branch is the else of the
            // pour check. At the deadline the hiss and steam play once, and the timer resets to
            // -1.
            if (level.m_46467_() >= be.hotUntilTick) {
                // Cooled down — final hiss and steam.
                level.m_5594_(null, pos, com.torrarel.registry.ModSounds.SMELTERY_FILL_DONE.get(),
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.8f, 1.0f);
                if (level instanceof net.minecraft.server.level.ServerLevel sl) {
                    com.torrarel.fx.ForgeFx.steam(sl, pos, be.getFillMaxY());
                }
                be.hotUntilTick = -1L;
                be.m_6596_();
            } else if (level.m_46467_() % 10 == 0 && level instanceof net.minecraft.server.level.ServerLevel sl) {
                // Slow steam wisp while cooling.
                double midX = pos.m_123341_() + 0.5;
                double midY = pos.m_123342_() + be.getFillMaxY() + 0.2;
                double midZ = pos.m_123343_() + 0.5;
                sl.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123762_,
                        midX, midY, midZ, 1, 0.08, 0.05, 0.08, 0.01);
            }
        }
    }

    // ---- Sync, rendering ----

    @Override
    public void m_6596_() {
        // On the server, the extra m_7260_ call with the unchanged state and flag 2 pushes this
        // block's update packet to clients, which is how pour and spout state reach them.
        super.m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, this.m_58900_(), this.m_58900_(), 2);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full saved tag, so the client gets exactly what m_183515_ writes.
        CompoundTag tag = new CompoundTag();
        this.m_183515_(tag);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    // ---- NBT ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Sync", true);

        // Empty or inactive values are left out rather than written as defaults. Because m_142466_
        // resets any missing key, an update without a key clears that state on the client.
        if (!outputItem.m_41619_()) {
            tag.m_128365_("OutputItem", outputItem.m_41739_(new CompoundTag()));
        }
        if (fillingFluid != null) {
            // Pour state is written only when the fluid has a registry id, and then all five keys
            // are written together.
            ResourceLocation fluidId = ForgeRegistries.FLUIDS.getKey(fillingFluid);
            if (fluidId != null) {
                tag.m_128359_("FillingFluid", fluidId.toString());
                tag.m_128365_("PendingOutput", pendingOutput.m_41739_(new CompoundTag()));
                tag.m_128356_("FillStartTick", fillStartTick);
                tag.m_128405_("FillDurationTicks", fillDurationTicks);
                tag.m_128379_("ResultReplacesCast", resultReplacesCast);
            }
        }
        if (hotUntilTick >= 0) {
            tag.m_128356_("HotUntilTick", hotUntilTick);
        }
        // Spout state is written only for a registered fluid with a positive amount.
        if (spoutFluid != null && spoutAmount > 0) {
            ResourceLocation spoutId = ForgeRegistries.FLUIDS.getKey(spoutFluid);
            if (spoutId != null) {
                tag.m_128359_("SpoutFluid", spoutId.toString());
                tag.m_128405_("SpoutAmount", spoutAmount);
            }
        }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        outputItem = tag.m_128441_("OutputItem")
                ? ItemStack.m_41712_(tag.m_128469_("OutputItem"))
                : ItemStack.f_41583_;

        if (tag.m_128441_("FillingFluid")) {
            Fluid f = ForgeRegistries.FLUIDS.getValue(new ResourceLocation(tag.m_128461_("FillingFluid")));
            // A fluid id that resolves to null or to the empty fluid leaves no pour in progress,
            // though the other pour fields are still read.
            fillingFluid = (f != null && f != Fluids.f_76191_) ? f : null;
            pendingOutput = ItemStack.m_41712_(tag.m_128469_("PendingOutput"));
            fillStartTick = tag.m_128454_("FillStartTick");
            fillDurationTicks = tag.m_128451_("FillDurationTicks");
            resultReplacesCast = tag.m_128471_("ResultReplacesCast");
        } else {
            fillingFluid = null;
            pendingOutput = ItemStack.f_41583_;
            fillStartTick = -1L;
            fillDurationTicks = 0;
            resultReplacesCast = false;
        }
        // A missing key restores the -1 sentinel that means no hot casting.
        hotUntilTick = tag.m_128441_("HotUntilTick") ? tag.m_128454_("HotUntilTick") : -1L;

        net.minecraft.world.level.material.Fluid spout = tag.m_128441_("SpoutFluid")
                ? ForgeRegistries.FLUIDS.getValue(new ResourceLocation(tag.m_128461_("SpoutFluid"))) : null;
        spoutFluid = (spout != null && spout != Fluids.f_76191_) ? spout : null;
        // The amount is dropped when no usable spout fluid was read, so the amount and the fluid
        // stay consistent.
        spoutAmount = spoutFluid == null ? 0 : tag.m_128451_("SpoutAmount");
    }
}
