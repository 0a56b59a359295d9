/*
 * Runs the smeltery controller, a block entity that checks its multiblock structure, melts items
 * into molten metal and exposes the results to other blocks and to its menu. Every tick the server
 * calls serverTick, which re-runs tryForm once per second and tryMeltSlots on every tick. tryForm
 * sizes the fuel tank, the molten storage and the count of usable input slots from the structure
 * it finds. tryMeltSlots moves each occupied slot through a per-slot progress counter. It pays
 * fuel to start, counts up to the item's melt time, then pours the outputs into the molten storage
 * once there is room. Every state change goes through the overridden m_6596_, which also pushes
 * the saved data to clients. NBT, the item and fluid capabilities and the menu all read the same
 * shared fields.
 */
package com.torrarel.block.entity;

import com.torrarel.advancement.EmberAdvancements;
import com.torrarel.block.SmelteryControllerBlock;
import com.torrarel.menu.SmelteryControllerMenu;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.registry.ModSounds;
import com.torrarel.smeltery.MoltenMetalStorage;
import com.torrarel.smeltery.MoltenTank;
import com.torrarel.smeltery.SmelteryMelting;
import com.torrarel.smeltery.SmelteryStructure;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

public class SmelteryControllerBlockEntity extends BlockEntity implements MenuProvider, MoltenTank {
    /**
     * Fuel capacity added by each tank block in the structure: three tanks give 24,000.
     */
    private static final int CAPACITY_PER_TANK = 8_000;
    /**
     * Molten capacity added by each interior block: 40 interior blocks give 80,000.
     */
    private static final int CAPACITY_PER_INTERIOR_BLOCK = 2_000;
    /**
     * Fixed size of the item handler and of slotProgress; only the first activeInputSlots entries
     * are ever processed.
     */
    private static final int MAX_INPUT_SLOTS = 270;
    /**
     * Number of server ticks between structure rechecks in serverTick.
     */
    private static final int AUTO_RECHECK_INTERVAL = 20; // 1 second

    /**
     * Only set by tryForm and loaded from NBT; while false, no melting happens and every slot is
     * closed to insertion.
     */
    private boolean formed = false;
    private BlockPos structureMin;
    private BlockPos structureMax;
    private int lastInteriorBlockCount = 0;
    private int lastTankCount = 0;
    private int activeInputSlots = 0; // slots available for input, capped by interior blocks
    private int autoRecheckCounter = 0;

    /**
     * The tank starts with capacity 0, so it holds no fuel until tryForm gives it a capacity from
     * the tank count.
     */
    private final FluidTank fuelTank = new FluidTank(0) {
        @Override
        protected void onContentsChanged() {
            SmelteryControllerBlockEntity.this.m_6596_();
        }

        @Override
        public boolean isFluidValid(FluidStack stack) {
            // Only this single fuel fluid may be inserted, whether through the capability or
            // through the drain block.
            return stack.getFluid() == Fluids.f_76195_;
        }
    };
    private final LazyOptional<IFluidHandler> fluidHandlerOptional = LazyOptional.of(() -> fuelTank);

    private final MoltenMetalStorage moltenStorage = new MoltenMetalStorage(0);

    // Input slots: capped at MAX_INPUT_SLOTS, only activeInputSlots are functional
    private final ItemStackHandler inputSlots = new ItemStackHandler(MAX_INPUT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            SmelteryControllerBlockEntity.this.m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only slots within activeInputSlots and items that can actually melt are valid
            return slot < activeInputSlots && !SmelteryMelting.getResult(stack).isEmpty();
        }

        @Override
        public int getSlotLimit(int slot) {
            // A stack size of 1 means each slot melts exactly one item per cycle, so shrinking the
            // stack by one in tryMeltSlots empties the slot.
            return 1; // 1 item per slot
        }
    };
    private final LazyOptional<IItemHandler> itemHandlerOptional = LazyOptional.of(() -> inputSlots);

    // Progress tracking per slot
    private final int[] slotProgress = new int[MAX_INPUT_SLOTS];

    public SmelteryControllerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SMELTERY_CONTROLLER.get(), pos, state);
    }

    // --- Server tick ---

    public static void serverTick(Level level, BlockPos pos, BlockState state, SmelteryControllerBlockEntity be) {
        // The recheck counter is not saved, so after a reload the first recheck can arrive up to
        // 20 ticks late; melting still runs every tick in between.
        be.autoRecheckCounter++;
        if (be.autoRecheckCounter >= AUTO_RECHECK_INTERVAL) {
            be.autoRecheckCounter = 0;
            be.tryForm();
        }
        be.tryMeltSlots();
    }

    // --- Structure detection ---

    public SmelteryStructure.Result tryForm() {
        // Without a level there is nothing to scan, so the formed state and the capacities are
        // left untouched.
        if (f_58857_ == null) return SmelteryStructure.Result.invalid("No level available.");
        Direction facing = m_58900_().m_61143_(SmelteryControllerBlock.FACING);
        // The structure is searched on the side opposite the way the controller faces.
        Direction interiorDirection = facing.m_122424_();

        boolean wasFormed = formed;
        // Result.min and max are stored even when the result is invalid, so the render box follows
        // whatever bounds detect returns.
        SmelteryStructure.Result result = SmelteryStructure.detect(f_58857_, f_58858_, interiorDirection);
        formed = result.valid();
        structureMin = result.min();
        structureMax = result.max();

        // The sound and the advancement fire only on the change from unformed to formed, not on
        // every one-second recheck.
        if (formed && !wasFormed) {
            f_58857_.m_5594_(null, f_58858_, ModSounds.SMELTERY_STRUCTURE_FORMED.get(), SoundSource.BLOCKS, 1.0f, 1.0f);
            EmberAdvancements.grantNearby(f_58857_, f_58858_, 16.0, "schmelzerei");
        }
        if (result.valid()) {
            lastInteriorBlockCount = result.interiorBlockCount();
            lastTankCount = result.tankCount();
            // Example: 300 interior blocks give min(300, 270) = 270 usable slots, while the molten
            // capacity still grows to 600,000.
            activeInputSlots = Math.min(lastInteriorBlockCount, MAX_INPUT_SLOTS);
            int newMoltenCapacity = lastInteriorBlockCount * CAPACITY_PER_INTERIOR_BLOCK;
            int newFuelCapacity = lastTankCount * CAPACITY_PER_TANK;
            // Shrinking the capacity does not remove fluid already in the tank, so any excess is
            // drained by hand. Example: 3 tanks drop to 2, so the capacity goes from 24,000 to
            // 16,000, and 20,000 held fuel loses 4,000.
            fuelTank.setCapacity(newFuelCapacity);
            int fuelOverflow = fuelTank.getFluidAmount() - newFuelCapacity;
            if (fuelOverflow > 0) {
                fuelTank.drain(fuelOverflow, IFluidHandler.FluidAction.EXECUTE);
            }
            moltenStorage.setCapacity(newMoltenCapacity);
        } else {
            // On failure only the slot count closes; the capacities and the stored fluids stay as
            // they were until the next valid scan.
            activeInputSlots = 0;
        }
        // The overridden m_6596_ runs on every check, even when nothing changed, so clients
        // receive an update once per second.
        m_6596_();
        return result;
    }

    // --- Melting logic ---

    private void tryMeltSlots() {
        // Progress counters freeze while the structure is broken and resume from the same values
        // once it forms again.
        if (!formed) return;
        boolean anyActivelyMelting = false;

        for (int i = 0; i < activeInputSlots; i++) {
            ItemStack stack = inputSlots.getStackInSlot(i);
            if (stack.m_41619_()) {
                // A slot emptied mid-melt resets its counter, so the fuel already spent on it is
                // lost.
                if (slotProgress[i] != 0) { slotProgress[i] = 0; m_6596_(); }
                continue;
            }

            Optional<SmelteryMelting.MeltingResult> resultOpt = SmelteryMelting.getResult(stack);
            if (resultOpt.isEmpty()) continue;

            SmelteryMelting.MeltingResult result = resultOpt.get();

            // Fuel is paid once, up front, when a slot starts. A slot that cannot pay stays at 0
            // and retries every tick.
            if (slotProgress[i] <= 0) {
                // Start progress when there is enough lava for this item.
                if (fuelTank.getFluidAmount() >= result.fuelCost()) {
                    fuelTank.drain(result.fuelCost(), IFluidHandler.FluidAction.EXECUTE);
                    slotProgress[i] = 1;
                    m_6596_();
                    anyActivelyMelting = true;
                }
            } else {
                // Example: with a melt time of 100, the counter runs 1 to 100 across 99 ticks,
                // then stays at 100 until the pour succeeds.
                int meltTicks = SmelteryMelting.meltTicksFor(result);
                if (slotProgress[i] < meltTicks) {
                    // Still melting
                    anyActivelyMelting = true;
                    slotProgress[i]++;
                    if (slotProgress[i] >= meltTicks) {
                        m_6596_(); // ready to pour
                    }
                } else {
                    // Ready: try to pour (finish melting).
                    anyActivelyMelting = true;
                    int freeRoom = moltenStorage.getCapacity() - moltenStorage.getTotalAmount();
                    // The room check uses the result's amount while the fill loop pours every
                    // output. A full storage leaves the slot waiting at its melt time, and it
                    // still counts as active for the sound.
                    if (freeRoom >= result.amount()) {
                        for (SmelteryMelting.MeltingResult output : SmelteryMelting.getOutputs(stack)) {
                            moltenStorage.fill(output.fluid(), output.amount());
                        }
                        stack.m_41774_(1);
                        slotProgress[i] = 0;
                        m_6596_();
                    }
                }
            }
        }

        // Ambient sounds
        if (anyActivelyMelting && f_58857_.m_213780_().m_188501_() < 0.02f) {
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_11907_, SoundSource.BLOCKS, 0.5f, 1.0f);
        }
        if (fuelTank.getFluidAmount() > 0 && f_58857_.m_213780_().m_188501_() < 0.006f) {
            // The pitch is drawn evenly from 0.9 to 1.1.
            float pitch = 0.9f + f_58857_.m_213780_().m_188501_() * 0.2f;
            f_58857_.m_5594_(null, f_58858_, SoundEvents.f_12032_, SoundSource.BLOCKS, 0.4f, pitch);
        }
    }

    // --- Public accessors ---

    @Override
    public boolean isFormed() { return formed; }
    @Override
    public BlockPos getStructureMin() { return structureMin; }
    @Override
    public BlockPos getStructureMax() { return structureMax; }
    public int getFuelAmount() { return fuelTank.getFluidAmount(); }
    public int getFuelCapacity() { return fuelTank.getCapacity(); }
    /**
     * Returns the live tank, so fills through it, such as those made by the drain block, change
     * the stored fuel directly.
     */
    public IFluidHandler getFuelHandler() { return fuelTank; }

    @Override
    public int getMoltenAmount() { return moltenStorage.getTotalAmount(); }
    @Override
    public int getMoltenCapacity() { return moltenStorage.getCapacity(); }
    @Override
    public List<FluidStack> getMoltenLayers() { List<FluidStack> copy = new ArrayList<>(); for (FluidStack stack : moltenStorage.getLayers()) copy.add(stack.copy()); return copy; }
    @Override
    public Optional<FluidStack> getBottomMoltenLayer() { return moltenStorage.getBottomLayer(); }
    @Override
    public int drainBottomMolten(int amount) { int drained = moltenStorage.drain(amount); if (drained > 0) m_6596_(); return drained; }
    @Override
    public int fillMolten(Fluid fluid, int amount) { int accepted = moltenStorage.fill(fluid, amount); if (accepted > 0) m_6596_(); return accepted; }
    public boolean moveMoltenLayerToBottom(int index) { boolean moved = moltenStorage.moveToBottom(index); if (moved) m_6596_(); return moved; }

    public static int getMaxInputSlots() { return MAX_INPUT_SLOTS; }
    public boolean hasMeltingInput() {
        // Checks only the usable slots, so items left beyond a shrunken slot count do not count as
        // input.
        for (int i = 0; i < Math.min(activeInputSlots, inputSlots.getSlots()); i++) if (!inputSlots.getStackInSlot(i).m_41619_()) return true;
        return false;
    }
    public int getActiveInputSlots() { return activeInputSlots; }
    /**
     * Any index outside the array reads as 0 instead of throwing.
     */
    public int getSlotProgress(int slot) { return slot >= 0 && slot < slotProgress.length ? slotProgress[slot] : 0; }

    @Override
    public AABB getRenderBoundingBox() {
        if (structureMin == null || structureMax == null) return super.getRenderBoundingBox();
        // The stored max is a block position, so 1 is added on each axis to include the whole last
        // block in the render box.
        return new AABB(structureMin.m_123341_(), structureMin.m_123342_(), structureMin.m_123343_(), structureMax.m_123341_() + 1.0, structureMax.m_123342_() + 1.0, structureMax.m_123343_() + 1.0);
    }

    // --- Network sync ---

    @Override
    public void m_6596_() { super.m_6596_(); if (f_58857_ != null && !f_58857_.f_46443_) f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 2); }
    @Override
    public CompoundTag m_5995_() { CompoundTag tag = new CompoundTag(); m_183515_(tag); return tag; }
    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() { return ClientboundBlockEntityDataPacket.m_195640_(this); }

    // --- Capabilities ---

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.FLUID_HANDLER) return fluidHandlerOptional.cast();
        if (cap == ForgeCapabilities.ITEM_HANDLER) return itemHandlerOptional.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() { super.invalidateCaps(); fluidHandlerOptional.invalidate(); itemHandlerOptional.invalidate(); }

    // --- MenuProvider ---

    @Override
    public Component m_5446_() { return Component.m_237113_("Smeltery Controller"); }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        // Indices 0 to 10 must match the count of 11 below and the menu's reads. The sync sends
        // each value as a short, so 7 to 10 carry the high 16 bits of 2 to 5. Writes from the
        // menu are ignored.
        return new SmelteryControllerMenu(windowId, playerInventory, new ContainerData() {
            @Override
            public int m_6413_(int index) {
                return switch (index) {
                    case 0 -> formed ? 1 : 0;
                    case 1 -> lastInteriorBlockCount;
                    case 2 -> fuelTank.getFluidAmount();
                    case 3 -> fuelTank.getCapacity();
                    case 4 -> moltenStorage.getTotalAmount();
                    case 5 -> moltenStorage.getCapacity();
                    case 6 -> activeInputSlots;
                    // Example: 70,000 fuel makes index 7 return 70,000 >>> 16 = 1, and the menu
                    // rebuilds the amount from that and the low 16 bits of index 2.
                    case 7, 8, 9, 10 -> m_6413_(index - 5) >>> 16;
                    default -> 0;
                };
            }
            @Override public void m_8050_(int index, int value) {}
            @Override public int m_6499_() { return 11; }
        }, inputSlots, this.f_58858_);
    }

    // --- NBT ---

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128379_("Formed", formed);
        if (structureMin != null) tag.m_128365_("StructureMin", NbtUtils.m_129224_(structureMin));
        if (structureMax != null) tag.m_128365_("StructureMax", NbtUtils.m_129224_(structureMax));
        // The capacity is saved on its own because the tank's own tag holds only its fluid.
        tag.m_128405_("FuelCapacity", fuelTank.getCapacity());
        tag.m_128365_("FuelTank", fuelTank.writeToNBT(new CompoundTag()));
        tag.m_128365_("MoltenStorage", moltenStorage.writeToNBT());
        tag.m_128405_("ActiveInputSlots", activeInputSlots);
        tag.m_128365_("InputSlots", inputSlots.serializeNBT());
        tag.m_128385_("SlotProgress", slotProgress);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        formed = tag.m_128471_("Formed");
        structureMin = tag.m_128441_("StructureMin") ? NbtUtils.m_129239_(tag.m_128469_("StructureMin")) : null;
        structureMax = tag.m_128441_("StructureMax") ? NbtUtils.m_129239_(tag.m_128469_("StructureMax")) : null;
        // The capacity is restored before the contents, so a loaded tank has the right size before
        // any later tryForm.
        if (tag.m_128441_("FuelCapacity")) fuelTank.setCapacity(tag.m_128451_("FuelCapacity"));
        if (tag.m_128441_("FuelTank")) fuelTank.readFromNBT(tag.m_128469_("FuelTank"));
        if (tag.m_128441_("MoltenStorage")) moltenStorage.readFromNBT(tag.m_128469_("MoltenStorage"));
        // A missing key reads as 0, which leaves every slot closed until the next tryForm.
        activeInputSlots = Math.min(tag.m_128451_("ActiveInputSlots"), MAX_INPUT_SLOTS);
        if (tag.m_128441_("InputSlots")) {
            // Copy the saved slots and force the full slot count before deserializing
            CompoundTag slotsTag = tag.m_128469_("InputSlots").m_6426_();
            // The item handler resizes itself to the saved "Size" on load; forcing 270 keeps the
            // handler at its fixed size so that slotProgress and the slot indices stay aligned.
            slotsTag.m_128405_("Size", MAX_INPUT_SLOTS);
            inputSlots.deserializeNBT(slotsTag);
        }
        if (tag.m_128441_("SlotProgress")) {
            int[] loaded = tag.m_128465_("SlotProgress");
            // A shorter saved array fills only its own length; the remaining entries keep their
            // current values.
            System.arraycopy(loaded, 0, slotProgress, 0, Math.min(loaded.length, slotProgress.length));
        }
    }
}
