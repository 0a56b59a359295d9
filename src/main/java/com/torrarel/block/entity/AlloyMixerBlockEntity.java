/*
 * Runs the controller of a multiblock alloy mixer: serverTick rescans the shell every 20 ticks
 * through tryForm and tries mixing every 10 ticks through tryMix. tryForm sets the formed flag and
 * the bounds, and on a valid scan it also sets the capacity of the MoltenMetalStorage. tryMix then
 * turns stored inputs into recipe outputs inside that same storage. Other blocks reach the storage
 * through the MoltenTank methods, and a menu reads live values through a ContainerData. State
 * changes go through the overridden m_6596_, which also sends a block update so clients receive
 * the tag written by m_183515_.
 */
package com.torrarel.block.entity;

import com.torrarel.block.AlloyMixerControllerBlock;
import com.torrarel.menu.AlloyMixerMenu;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.smeltery.AlloyRecipes;
import com.torrarel.smeltery.MoltenMetalStorage;
import com.torrarel.smeltery.MoltenTank;
import com.torrarel.smeltery.SmelteryStructure;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * Controller block entity for the Alloy Mixer. Behaves as a
 * multiblock basin: takes incoming molten metals via the shared
 * {@link MoltenTank} layer API, auto-combines recognized metal
 * combinations into alloys in place, and stores the result as molten.
 * <p>
 * Capacity scales linearly with the Alloy Mixer's formed interior
 * volume.
 */
public class AlloyMixerBlockEntity extends BlockEntity implements MenuProvider, MoltenTank {
    /**
     * Ticks between structure rechecks in serverTick, so the shell is rescanned about once a
     * second of game time.
     */
    private static final int AUTO_RECHECK_INTERVAL = 20;
    /** Ticks between alloy mixing attempts. */
    private static final int MIX_INTERVAL = 10;
    /** Molten capacity in mB per interior block. */
    private static final int CAPACITY_PER_INTERIOR_BLOCK = 2000;

    /**
     * Cached result of the last tryForm scan, also restored from NBT; fillMolten and tryMix do
     * nothing while it is false.
     */
    private boolean formed = false;
    /**
     * Corners of the detected structure as returned by the last scan, possibly null; together they
     * bound the render box.
     */
    @Nullable private BlockPos structureMin;
    @Nullable private BlockPos structureMax;
    /**
     * Interior size from the last valid scan; an invalid scan leaves it and the capacity
     * unchanged, so the menu keeps showing the last formed size.
     */
    private int lastInteriorBlockCount = 0;
    /**
     * Both counters advance once per server tick and reset when they reach their interval. They
     * are not saved, so after a reload the first recheck and the first mix each happen within one
     * interval.
     */
    private int autoRecheckCounter = 0;
    private int mixCounter = 0;

    /** Molten metals currently held by the mixer. */
    private final MoltenMetalStorage moltenStorage = new MoltenMetalStorage(0);

    public AlloyMixerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALLOY_MIXER.get(), pos, state);
    }

    // ---- Ticking ----

    public static void serverTick(Level level, BlockPos pos, BlockState state, AlloyMixerBlockEntity be) {
        // The timers start together at zero, so on every 20th tick both fire, and the shell is
        // rescanned first. Mixing on that tick therefore sees the new formed flag and capacity.
        be.autoRecheckCounter++;
        if (be.autoRecheckCounter >= AUTO_RECHECK_INTERVAL) {
            be.autoRecheckCounter = 0;
            be.tryForm();
        }
        be.mixCounter++;
        if (be.mixCounter >= MIX_INTERVAL) {
            be.mixCounter = 0;
            be.tryMix();
        }
    }

    /**
     * Scans for a valid Alloy Mixer shell and updates formed state,
     * bounds, and capacity.
     */
    public SmelteryStructure.Result tryForm() {
        // Without a level there is nothing to scan, and the stored state is left as it is.
        if (f_58857_ == null) {
            return SmelteryStructure.Result.invalid("No level available.");
        }

        Direction facing = this.m_58900_().m_61143_(AlloyMixerControllerBlock.FACING);
        // FACING points outward from the controller; detect() is given the inward direction.
        boolean wasFormed = formed;

        SmelteryStructure.Result result = SmelteryStructure.detect(f_58857_, f_58858_, facing.m_122424_());

        // The formed flag and the bounds always follow the latest scan, whether it was valid or
        // not.
        formed = result.valid();
        structureMin = result.min();
        structureMax = result.max();
        // The sound and the grant to nearby players happen only on the change from unformed to
        // formed, not on each recheck of a structure that is already standing.
        if (formed && !wasFormed) {
            f_58857_.m_5594_(null, f_58858_, com.torrarel.registry.ModSounds.SMELTERY_STRUCTURE_FORMED.get(),
                    net.minecraft.sounds.SoundSource.BLOCKS, 1.0F, 1.2F);
            com.torrarel.advancement.EmberAdvancements.grantNearby(f_58857_, f_58858_, 16.0, "mixer");
        }

        // Capacity is interior blocks times 2000 mB; for example, a 3x3x3 interior of 27 blocks
        // holds 54000 mB.
        if (result.valid()) {
            lastInteriorBlockCount = result.interiorBlockCount();
            moltenStorage.setCapacity(lastInteriorBlockCount * CAPACITY_PER_INTERIOR_BLOCK);
        }

        // The block is marked changed on every call, valid or not, so each recheck also pushes a
        // block update to clients.
        m_6596_();
        return result;
    }

    // ---- Alloy mixing ----

    private void tryMix() {
        // Mixing needs a formed structure; an unformed mixer leaves its metals untouched.
        if (!formed || f_58857_ == null) return;
        boolean changed = false;

        // Recipes are tried in list order and each fires at most once per call. An earlier recipe
        // gets first claim on shared inputs, and several different recipes can fire in the same
        // pass.
        for (AlloyRecipes.AlloyRecipe recipe : AlloyRecipes.RECIPES) {
            boolean canFill = true;
            int totalNeeded = 0;
            for (AlloyRecipes.Ingredient ing : recipe.inputs()) {
                // Every input must be fully present, so the first ingredient that falls short
                // rejects the recipe; totalNeeded is only used once all inputs have passed.
                if (moltenStorage.getAmount(ing.get()) < ing.amount()) {
                    canFill = false;
                    break;
                }
                totalNeeded += ing.amount();
            }
            if (!canFill) continue;

            // Simulate capacity after consuming inputs and adding output.
            int afterDrain = moltenStorage.getTotalAmount() - totalNeeded;
            int outputAmount = recipe.outputAmount();
            // The recipe is skipped if its output would not fit once the inputs are removed. For
            // example, with 8000 of 8000 mB stored, inputs of 144 and 144 mB and an output of 288
            // mB give 7712 + 288 = 8000, which fits.
            if (afterDrain + outputAmount > moltenStorage.getCapacity()) continue;

            // Commit.
            for (AlloyRecipes.Ingredient ing : recipe.inputs()) {
                moltenStorage.drainFluid(ing.get(), ing.amount());
            }
            // The inputs were checked as present above, so the drains take their full amounts, and
            // the output is added as another fluid in the same storage.
            moltenStorage.fill(recipe.getOutput(), outputAmount);
            changed = true;
        }

        // Each pass makes one mark and at most two sounds, however many recipes fired. The two
        // sounds roll independently at 35% and 20% chance, each with a randomised pitch.
        if (changed) {
            m_6596_();
            if (f_58857_.m_213780_().m_188501_() < 0.35F) {
                f_58857_.m_5594_(null, f_58858_, net.minecraft.sounds.SoundEvents.f_12032_,
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.5F, 0.8F + f_58857_.m_213780_().m_188501_() * 0.3F);
            }
            if (f_58857_.m_213780_().m_188501_() < 0.2F) {
                f_58857_.m_5594_(null, f_58858_, net.minecraft.sounds.SoundEvents.f_11772_,
                        net.minecraft.sounds.SoundSource.BLOCKS, 0.3F, 0.65F + f_58857_.m_213780_().m_188501_() * 0.15F);
            }
        }
    }

    // ---- MoltenTank ----

    @Override public boolean isFormed() { return formed; }
    @Nullable @Override public BlockPos getStructureMin() { return structureMin; }
    @Nullable @Override public BlockPos getStructureMax() { return structureMax; }

    @Override
    public List<FluidStack> getMoltenLayers() {
        // Defensive copy so callers can't mutate the storage's stacks.
        List<FluidStack> copy = new ArrayList<>();
        for (FluidStack stack : moltenStorage.getLayers()) {
            copy.add(stack.copy());
        }
        return copy;
    }

    @Override public int getMoltenCapacity() { return moltenStorage.getCapacity(); }
    @Override public int getMoltenAmount() { return moltenStorage.getTotalAmount(); }

    @Override
    public java.util.Optional<FluidStack> getBottomMoltenLayer() {
        return moltenStorage.getBottomLayer();
    }

    /**
     * Delegates to the storage's drain; unlike fillMolten, it does not check the formed flag. Only
     * a non-zero drain marks the block changed.
     */
    @Override
    public int drainBottomMolten(int maxAmount) {
        int drained = moltenStorage.drain(maxAmount);
        if (drained > 0) m_6596_();
        return drained;
    }

    @Override
    public int fillMolten(Fluid fluid, int amount) {
        if (!formed) return 0; // only a formed mixer accepts molten metal
        int accepted = moltenStorage.fill(fluid, amount);
        if (accepted > 0) m_6596_();
        return accepted;
    }

    /**
     * Reorders a molten layer to the bottom (see
     * {@link MoltenMetalStorage#moveToBottom(int)}).
     *
     * @return {@code true} if the layer was reordered
     */
    public boolean moveMoltenLayerToBottom(int index) {
        // Only a successful reorder marks the block changed and syncs clients.
        boolean moved = moltenStorage.moveToBottom(index);
        if (moved) m_6596_();
        return moved;
    }

    // ---- Rendering & sync ----

    @Override
    public net.minecraft.world.phys.AABB getRenderBoundingBox() {
        // The render box covers the whole structure, with +1 on the max corner so the last block
        // is included. For example, min (0,0,0) and max (2,3,2) give a box from 0,0,0 to 3,4,3;
        // without both bounds the default box is used.
        if (structureMin != null && structureMax != null) {
            return new net.minecraft.world.phys.AABB(
                    structureMin.m_123341_(), structureMin.m_123342_(), structureMin.m_123343_(),
                    structureMax.m_123341_() + 1, structureMax.m_123342_() + 1, structureMax.m_123343_() + 1);
        }
        return super.getRenderBoundingBox();
    }

    @Override
    public void m_6596_() {
        // On the server it also calls m_7260_ on the level with the unchanged state and flag 2,
        // which sends this block's update packet to clients; on the client that extra call is
        // skipped.
        super.m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            f_58857_.m_7260_(f_58858_, this.m_58900_(), this.m_58900_(), 2);
        }
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag is the full saved tag, so clients receive exactly the fields m_183515_
        // writes.
        CompoundTag tag = new CompoundTag();
        this.m_183515_(tag);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this block entity and carries the tag from m_5995_.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    // ---- MenuProvider ----

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Alloy Mixer");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInventory, Player player) {
        // Index order is 0 formed flag, 1 interior blocks, 2 total mB, 3 capacity, 4 and 5 the
        // high 16 bits of 2 and 3, and the menu must read them in this order. Unknown indices
        // read 0. Values are computed on each read, so they follow live state.
        ContainerData data = new ContainerData() {
            @Override
            public int m_6413_(int index) {
                return switch (index) {
                    case 0 -> formed ? 1 : 0;
                    case 1 -> lastInteriorBlockCount;
                    case 2 -> moltenStorage.getTotalAmount();
                    case 3 -> moltenStorage.getCapacity();
                    // Derived from the value two indices lower. For example, 70000 mB at index 2
                    // gives 70000 >>> 16 = 1 at index 4, which the menu combines with the low 16
                    // bits of index 2.
                    case 4, 5 -> m_6413_(index - 2) >>> 16;
                    default -> 0;
                };
            }

            @Override
            public void m_8050_(int index, int value) {
                // server-authoritative; client-side set is ignored
            }

            @Override
            public int m_6499_() {
                // Must match the six cases 0 through 5 above for the menu to track all of them.
                return 6;
            }
        };

        return new AlloyMixerMenu(windowId, playerInventory, data, f_58858_);
    }

    // ---- NBT ----

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        tag.m_128379_("Formed", formed);
        // Bounds are written only when present, and a missing key loads back as null.
        if (structureMin != null) tag.m_128365_("StructureMin", NbtUtils.m_129224_(structureMin));
        if (structureMax != null) tag.m_128365_("StructureMax", NbtUtils.m_129224_(structureMax));
        tag.m_128405_("InteriorBlocks", lastInteriorBlockCount);

        tag.m_128365_("MoltenStorage", moltenStorage.writeToNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        // Each field falls back to its default when its key is missing, so an update tag from a
        // structure without bounds clears the client's old bounds.
        formed = tag.m_128471_("Formed");
        structureMin = tag.m_128441_("StructureMin") ? NbtUtils.m_129239_(tag.m_128469_("StructureMin")) : null;
        structureMax = tag.m_128441_("StructureMax") ? NbtUtils.m_129239_(tag.m_128469_("StructureMax")) : null;
        lastInteriorBlockCount = tag.m_128451_("InteriorBlocks");

        // The storage is replaced only when the tag carries it; otherwise its current contents
        // stay.
        if (tag.m_128441_("MoltenStorage")) {
            moltenStorage.readFromNBT(tag.m_128469_("MoltenStorage"));
        }
    }
}
