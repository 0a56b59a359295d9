package com.torrarel.compat;

import com.torrarel.block.entity.CastingContainerBlockEntity;
import com.torrarel.block.entity.CastingTableBlockEntity;
import com.torrarel.farming.ModCrops;
import com.torrarel.farming.OreCrop;
import com.torrarel.item.CastItem;
import com.torrarel.item.PartItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;
import com.torrarel.smeltery.SmelteryMelting;
import com.mojang.logging.LogUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fml.ModList;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Pours from a Create Spout straight into Torrarel casting. This registers a
 * {@code com.simibubi.create.api.behaviour.spouting.BlockSpoutingBehaviour} through Create's
 * registry for our two casting blocks.
 *
 * <p>Reflection keeps the add-on off the compile-time classpath. A dynamic proxy implements
 * {@code fillBlock} and leaves the interface's default methods in place. Everything fails soft:
 * any reflection miss just logs and leaves vanilla Create behaviour in place.
 */
public final class CreateSpoutCasting {
    /**
     * Static helpers only.
     */
    private CreateSpoutCasting() {}

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Once a pour completes the cast cures for this many ticks. */
    private static final int POUR_TICKS_TABLE = 40;
    /**
     * Basin pours cure three times as long as table pours.
     */
    private static final int POUR_TICKS_BASIN = 120;

    /** Hooks casting spouts into Create's spout registry. No-op if Create or the API isn't present. */
    public static void register() {
        // Without Create, nothing is looked up and nothing is logged.
        if (!ModList.get().isLoaded("create")) return;
        try {
            Class<?> behaviourType = Class.forName("com.simibubi.create.api.behaviour.spouting.BlockSpoutingBehaviour");
            Class<?> registryType = Class.forName("com.simibubi.create.api.registry.SimpleRegistry");
            // Read from a static field, so the instance argument is null.
            Object byBlock = behaviourType.getField("BY_BLOCK").get(null);
            // The generic register method erases to (Object, Object), so it is looked up with
            // those types.
            Method register = registryType.getMethod("register", Object.class, Object.class);

            // Calls on a proxy for equals, hashCode and toString also come through here. They are
            // answered by identity because they are not defaults and cannot go through
            // invokeDefault.
            InvocationHandler handler = (proxy, method, args) -> switch (method.getName()) {
                case "fillBlock" -> fill((Level) args[0], (BlockPos) args[1], (FluidStack) args[3], (Boolean) args[4]);
                case "equals" -> proxy == args[0];
                case "hashCode" -> System.identityHashCode(proxy);
                case "toString" -> "TorrarelSpoutCasting";
                // Every other default member stays Create's default.
                default -> method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
            };
            // The proxy is defined in the interface's own class loader so Create's classes see the
            // same type.
            Object behaviour = Proxy.newProxyInstance(behaviourType.getClassLoader(), new Class<?>[] {behaviourType}, handler);
            // One behaviour serves both blocks; fill tells them apart by the block entity at the
            // position.
            for (Block block : new Block[] {ModBlocks.CASTING_TABLE.get(), ModBlocks.CASTING_BASIN.get()}) {
                register.invoke(byBlock, block, behaviour);
            }
            LOGGER.info("Torrarel: Create Spout can now pour into Casting Tables and Basins");
        } catch (Throwable t) {
            // Catching Throwable also covers linkage errors from a mismatched Create. Only the
            // message is logged, with no stack trace.
            LOGGER.warn("Torrarel: could not hook into the Create Spout ({}). Spouts will not fill casting tables.", t.toString());
        }
    }

    /**
     * What filling a casting container needs and produces.
     *
     * @param needed           millibuckets of fluid required before casting starts
     * @param result           the item the cast produces
     * @param ticks            how long the cast takes once started
     * @param toCastSlot       the result lands in the table's cast slot instead of the output
     * @param consumeCast      on a completed fill, also take the cast item out of the table slot
     */
    public record Plan(int needed, ItemStack result, int ticks, boolean toCastSlot, boolean consumeCast) {}

    @Nullable
    public static Plan plan(CastingContainerBlockEntity be, FluidStack incoming) {
        // Basin or table is decided by the block, not by the block entity's type.
        boolean basin = be.m_58900_().m_60734_() == ModBlocks.CASTING_BASIN.get();
        // With a cast on a table, the cast decides what gets poured.
        if (!basin && be instanceof CastingTableBlockEntity table && !table.getCastItem().m_41619_()) {
            return planOntoCast(table.getCastItem(), incoming);
        }
        // Ingots on the table, blocks in the basin.
        int need = basin ? SmelteryMelting.basinAmountFor(incoming.getFluid()) : SmelteryMelting.MB_PER_INGOT;
        Optional<Item> item = basin
                ? SmelteryMelting.blockItemFor(incoming.getFluid())
                : SmelteryMelting.ingotItemFor(incoming.getFluid());
        // Null means fill accepts none of this fluid.
        if (item.isEmpty() || need <= 0) return null;
        return new Plan(need, new ItemStack(item.get()), basin ? POUR_TICKS_BASIN : POUR_TICKS_TABLE, false, false);
    }

    @Nullable
    private static Plan planOntoCast(ItemStack cast, FluidStack incoming) {
        // The cast is used up and becomes a 1296 mB seed pour. A fluid with no matching crop is
        // refused.
        if (cast.m_150930_(Items.f_42404_)) {
            // Casting onto this item yields the ore-crop seed matching the fluid.
            return OreCrop.byFluid(incoming.getFluid()).map(crop -> new Plan(
                    OreCrop.SEED_COST, new ItemStack(ModCrops.seed(crop)),
                    POUR_TICKS_TABLE, false, true)).orElse(null);
        }
        // The Nugget Cast stays in place, and each 16 mB pour cures in 20 ticks.
        if (cast.m_41720_() == ModItems.NUGGET_CAST.get()) {
            // A Nugget Cast makes a single nugget of the poured fluid.
            Optional<Item> nugget = SmelteryMelting.nuggetItemFor(incoming.getFluid());
            return nugget.map(item -> new Plan(16, new ItemStack(item), 20, false, false)).orElse(null);
        }
        // The nugget is consumed and the new cast lands in the cast slot.
        if (SmelteryMelting.isNugget(cast.m_41720_())) {
            // Gold poured onto a nugget forms a Nugget Cast in the cast slot.
            return SmelteryMelting.isGold(incoming.getFluid())
                    ? new Plan(144,
                            new ItemStack(ModItems.NUGGET_CAST.get()), POUR_TICKS_TABLE, true, true)
                    : null; // only gold forms a cast from a nugget
        }
        boolean partPattern = cast.m_41720_() == ModItems.PART.get();
        boolean goldCast = cast.m_41720_() == ModItems.GOLD_CAST.get();
        PartType partType = CastItem.getPartType(cast);
        // Gold is checked before partType, so gold over a shaped item with no part type still
        // copies its shape.
        if (SmelteryMelting.isGold(incoming.getFluid())) {
            // Gold forms a gold cast of the same shape; a gold cast can't be cast over again.
            if (goldCast) return null;
            ItemStack result = partPattern
                    ? CastItem.shaped(ModItems.GOLD_CAST.get(), partType)
                    : CastItem.withSameShape(ModItems.GOLD_CAST.get(), cast);
            return new Plan(144, result, POUR_TICKS_TABLE, true, true);
        }
        // Past this point the cast is a shaped, non-pattern item and the fluid is not gold.
        if (partPattern || partType == null) return null; // a plain mold only takes gold above
        Optional<TorrarelMaterial> material = SmelteryMelting.materialFor(incoming.getFluid());
        if (material.isEmpty()) return null;
        // For example, a part needing 2 takes 2 × 144 = 288 mB.
        int need = PartBuilding.requiredAmount(partType) * 144;
        // Gold casts are kept; other casts are used up by the part.
        return new Plan(need, PartItem.of(partType, material.get()), POUR_TICKS_TABLE, false, !goldCast);
    }

    /**
     * Accepts poured fluid into a casting container, starting the cast once enough has collected.
     * Returns the millibuckets consumed, 0 if none fits.
     */
    public static int fill(Level level, BlockPos pos, FluidStack available, boolean simulate) {
        // With no fluid offered, nothing is taken.
        if (level.f_46443_ || available.isEmpty()) return 0;
        if (!(level.m_7702_(pos) instanceof CastingContainerBlockEntity be)) return 0;
        // While the output is still occupied or a cast is curing, nothing is accepted.
        if (!be.getOutputItem().m_41619_() || be.isFilling()) return 0;
        // Fluid only accumulates if it matches what is already buffered; mixing is refused.
        if (be.getSpoutAmount() > 0 && be.getSpoutFluid() != available.getFluid()) return 0;
        Plan plan = plan(be, available);
        if (plan == null) return 0;
        // For example, needing 144 with 100 buffered and 1000 offered takes 44. A buffer over the
        // need takes 0.
        int take = Math.min(Math.max(0, plan.needed() - be.getSpoutAmount()), available.getAmount());
        // A simulated call reports the same amount but changes nothing.
        if (!simulate && take > 0) {
            int total = be.addSpoutFluid(available.getFluid(), take);
            if (total >= plan.needed()) {
                // The buffer is cleared before the cast starts, so no leftover counts toward the
                // next pour.
                be.clearSpoutFluid();
                // The cast is taken first so the slot is free when the result goes into it.
                if (plan.consumeCast() && be instanceof CastingTableBlockEntity table) table.takeCastItem();
                if (plan.toCastSlot()) be.startFillingToCastSlot(available.getFluid(), plan.result(), plan.ticks());
                else be.startFilling(available.getFluid(), plan.result(), plan.ticks());
            }
        }
        // Returned even when simulating, so the spout's dry run matches the real fill.
        return take;
    }
}
