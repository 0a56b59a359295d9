/*
 * Adds status lines to Jade block tooltips on the client for smeltery parts, casting blocks,
 * faucets and channels, and ore crops. registerClient registers four stateless enum providers.
 * Three are bound to every Block and check the block entity type themselves, while the ore crop
 * provider is bound to OreCropBlock. Each provider reads the accessor's block entity or block
 * state and appends coloured text lines. The shared static helpers format fluid names, totals and
 * numbers so all providers print amounts the same way.
 */
package com.torrarel.compat.jade;

import com.torrarel.block.entity.AlloyMixerBlockEntity;
import com.torrarel.block.entity.CastingContainerBlockEntity;
import com.torrarel.block.entity.CastingTableBlockEntity;
import com.torrarel.block.entity.SearedChannelBlockEntity;
import com.torrarel.block.entity.SearedFaucetBlockEntity;
import com.torrarel.block.entity.SearedTankBlockEntity;
import com.torrarel.block.entity.SmelteryControllerBlockEntity;
import com.torrarel.client.SmelteryControllerScreen;
import com.torrarel.compat.CreateSpoutCasting;
import com.torrarel.farming.OreCrop;
import com.torrarel.farming.OreCropBlock;
import com.torrarel.smeltery.MoltenMaterial;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/**
 * Torrarel's Jade integration. Shows smeltery state (not-formed / fuel /
 * molten tank / items melting), casting-container progress, faucet/channel
 * flow and ore-crop growth.
 */
@WailaPlugin
public class TorrarelJadePlugin implements IWailaPlugin {

    /**
     * Each identifier is returned by exactly one provider's getUid, so the four providers stay
     * distinct to Jade.
     */
    public static final ResourceLocation SMELTERY = new ResourceLocation("torrarel", "smeltery");
    public static final ResourceLocation CASTING = new ResourceLocation("torrarel", "casting");
    public static final ResourceLocation FLOW = new ResourceLocation("torrarel", "flow");
    public static final ResourceLocation ORE_CROP = new ResourceLocation("torrarel", "ore_crop");

    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Binding to Block means this provider runs for any block looked at; blocks whose entity
        // matches none of its type checks get no lines from it.
        registration.registerBlockComponent(SmelteryProvider.INSTANCE, Block.class);
        registration.registerBlockComponent(CastingProvider.INSTANCE, Block.class);
        registration.registerBlockComponent(FlowProvider.INSTANCE, Block.class);
        // Only ore crop blocks reach this provider, although its appendTooltip still checks the
        // block type before casting.
        registration.registerBlockComponent(OreCropProvider.INSTANCE, OreCropBlock.class);
    }

    /**
     * Handles smeltery controllers, alloy mixers and seared tanks; any other block entity falls
     * through every branch and adds nothing.
     */
    enum SmelteryProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            BlockEntity be = accessor.getBlockEntity();
            if (be instanceof SmelteryControllerBlockEntity smeltery) {
                if (!smeltery.isFormed()) {
                    // An unformed controller shows only this line; the return skips the molten and
                    // melting lines, which would describe a structure that does not exist.
                    tooltip.add(Component.m_237113_("Not formed").m_130940_(ChatFormatting.RED));
                    return;
                }
                // showDetails decides whether addMolten lists each layer or only a count of
                // metals.
                addMolten(tooltip, smeltery.getMoltenLayers(), smeltery.getMoltenAmount(),
                        smeltery.getMoltenCapacity(), accessor.showDetails());
                int melting = countMelting(smeltery);
                if (melting > 0) {
                    // With melting 1 this reads "Melting: 1 item", with 3 it reads "Melting: 3
                    // items"; zero adds no line.
                    tooltip.add(Component.m_237113_("Melting: " + melting + (melting == 1 ? " item" : " items"))
                            .m_130940_(ChatFormatting.GOLD));
                }
            } else if (be instanceof AlloyMixerBlockEntity mixer) {
                if (!mixer.isFormed()) {
                    tooltip.add(Component.m_237113_("Not formed").m_130940_(ChatFormatting.RED));
                    return;
                }
                addMolten(tooltip, mixer.getMoltenLayers(), mixer.getMoltenAmount(),
                        mixer.getMoltenCapacity(), accessor.showDetails());
            } else if (be instanceof SearedTankBlockEntity tank) {
                // Route to the owning controller for a quick fuel reading.
                net.minecraft.core.BlockPos controllerPos = tank.getControllerPos();
                // A tank with no controller position yields a null owner, which fails the
                // instanceof test below, as does a controller that is present but not formed; both
                // show "Not part of a smeltery".
                BlockEntity owner = controllerPos == null
                        ? null
                        : accessor.getLevel().m_7702_(controllerPos);
                if (owner instanceof SmelteryControllerBlockEntity controller && controller.isFormed()) {
                    tooltip.add(fuelLine(controller));
                } else {
                    tooltip.add(Component.m_237113_("Not part of a smeltery").m_130940_(ChatFormatting.GRAY));
                }
            }
        }

        @Override
        public ResourceLocation getUid() {
            return SMELTERY;
        }
    }

    /**
     * With fuel 0 and capacity 4000 the line is "Fuel: 0 / 4,000 mB (empty)" in red; any positive
     * fuel gives the plain line in gold.
     */
    private static Component fuelLine(SmelteryControllerBlockEntity smeltery) {
        int fuel = smeltery.getFuelAmount();
        MutableComponent line = Component.m_237113_("Fuel: " + num(fuel) + " / "
                + num(smeltery.getFuelCapacity()) + " mB");
        return fuel > 0
                ? line.m_130940_(ChatFormatting.GOLD)
                : line.m_7220_(Component.m_237113_(" (empty)")).m_130940_(ChatFormatting.RED);
    }

    /**
     * The total line is always added first, even for an empty structure; nothing else follows when
     * there are no layers.
     */
    private static void addMolten(ITooltip tooltip, List<FluidStack> layers, int amount, int capacity,
            boolean details) {
        tooltip.add(Component.m_237113_("Molten: " + num(amount) + " / " + num(capacity) + " mB")
                .m_130940_(ChatFormatting.GRAY));
        if (layers.isEmpty()) {
            return;
        }
        if (!details) {
            // Without details, two layers give "2 metals (hold Shift)".
            tooltip.add(Component.m_237113_(
                    layers.size() + (layers.size() == 1 ? " metal" : " metals") + " (hold Shift)")
                    .m_130940_(ChatFormatting.DARK_GRAY));
            return;
        }
        // With details, each layer gets its own line, and its amount is formatted by
        // SmelteryControllerScreen.formatAmount so the tooltip matches the screen.
        for (int i = 0; i < layers.size(); i++) {
            FluidStack layer = layers.get(i);
            MutableComponent line = Component.m_237113_(" " + fluidName(layer.getFluid()) + ": ")
                    .m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_(SmelteryControllerScreen.formatAmount(
                            layer.getFluid(), layer.getAmount())).m_130940_(ChatFormatting.GRAY));
            // The first layer is labelled "(pours next)" only when there is more than one layer; a
            // single layer gets no label.
            if (i == 0 && layers.size() > 1) {
                line.m_7220_(Component.m_237113_("  (pours next)").m_130940_(ChatFormatting.DARK_GRAY));
            }
            tooltip.add(line);
        }
    }

    /**
     * Only the first getActiveInputSlots slots are examined, and a slot counts when its progress
     * is above zero; zero active slots returns 0.
     */
    private static int countMelting(SmelteryControllerBlockEntity smeltery) {
        int count = 0;
        for (int i = 0; i < smeltery.getActiveInputSlots(); i++) {
            if (smeltery.getSlotProgress(i) > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lines are built in order: the cast (tables only), the spout, then either a filling line or
     * the state of the finished output.
     */
    enum CastingProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (accessor.getBlockEntity() instanceof CastingContainerBlockEntity casting) {
                // This single time value is passed to getFillProgress, isHot and
                // getHotSecondsRemaining, so all three are read at the same moment.
                long now = accessor.getLevel().m_46467_();
                if (casting instanceof CastingTableBlockEntity table && !table.getCastItem().m_41619_()) {
                    tooltip.add(Component.m_237113_("Cast: ").m_130940_(ChatFormatting.GRAY)
                            .m_7220_(table.getCastItem().m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE)));
                }
                // The plan is queried with a 1 mB stack of the spout fluid; a null plan drops the
                // "/ needed" part, so 250 mB with 1000 needed reads "Spout: <fluid> 250 / 1,000
                // mB" and without a plan "Spout: <fluid> 250 mB".
                if (casting.getSpoutAmount() > 0 && casting.getSpoutFluid() != null) {
                    CreateSpoutCasting.Plan plan = CreateSpoutCasting.plan(casting,
                            new net.minecraftforge.fluids.FluidStack(casting.getSpoutFluid(), 1));
                    tooltip.add(Component.m_237113_("Spout: " + fluidName(casting.getSpoutFluid()) + " "
                                    + num(casting.getSpoutAmount())
                                    + (plan != null ? " / " + num(plan.needed()) : "") + " mB")
                            .m_130940_(ChatFormatting.GOLD));
                }
                Fluid filling = casting.getFillingFluid();
                if (filling != null) {
                    // A fill progress of 0.456 becomes 45.6 and rounds to 46%.
                    int percent = Math.round(casting.getFillProgress(now) * 100f);
                    MutableComponent line = Component.m_237113_("Filling: " + fluidName(filling) + " "
                            + percent + "%").m_130940_(ChatFormatting.GOLD);
                    ItemStack result = casting.getPendingOutput();
                    if (!result.m_41619_()) {
                        line.m_7220_(Component.m_237113_(" \u2192 ").m_130940_(ChatFormatting.GRAY))
                                .m_7220_(result.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE));
                    }
                    tooltip.add(line);
                    // While filling, the cooling and ready lines are skipped, because the filling
                    // line already names the pending result.
                    return;
                }
                ItemStack output = casting.getOutputItem();
                if (output.m_41619_()) {
                    return;
                }
                // A hot output shows the seconds left with the item name in parentheses; otherwise
                // the same item is shown as ready.
                if (casting.isHot(now)) {
                    tooltip.add(Component.m_237113_("Cooling: " + casting.getHotSecondsRemaining(now) + "s")
                            .m_130940_(ChatFormatting.RED)
                            .m_7220_(Component.m_237113_(" (").m_130940_(ChatFormatting.GRAY))
                            .m_7220_(output.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE))
                            .m_7220_(Component.m_237113_(")").m_130940_(ChatFormatting.GRAY)));
                } else {
                    tooltip.add(Component.m_237113_("Ready: ").m_130940_(ChatFormatting.GREEN)
                            .m_7220_(output.m_41786_().m_6881_().m_130940_(ChatFormatting.WHITE)));
                }
            }
        }

        @Override
        public ResourceLocation getUid() {
            return CASTING;
        }
    }

    /**
     * Handles faucets and channels; faucets always add a channel-mode line, while channels add a
     * line only while flowing.
     */
    enum FlowProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            BlockEntity be = accessor.getBlockEntity();
            Level level = accessor.getLevel();
            long now = level.m_46467_();
            if (be instanceof SearedFaucetBlockEntity faucet) {
                Fluid pouring = faucet.getPouringFluid();
                // Pouring needs both a fluid and isPouring at the current time; failing that,
                // channel flow shows "Feeding channels", and if neither holds no status line is
                // added.
                if (pouring != null && faucet.isPouring(now)) {
                    tooltip.add(Component.m_237113_("Pouring: " + fluidName(pouring))
                            .m_130940_(ChatFormatting.GOLD));
                } else if (faucet.isChannelFlowing()) {
                    tooltip.add(Component.m_237113_("Feeding channels").m_130940_(ChatFormatting.GOLD));
                }
                tooltip.add(Component.m_237113_("Channel amount: "
                                + SearedFaucetBlockEntity.channelModeName(faucet.getChannelMode()))
                        .m_130940_(ChatFormatting.GRAY));
                // This level check at the faucet's own position adds the red auto-pouring line.
                if (level.m_276867_(accessor.getPosition())) {
                    tooltip.add(Component.m_237113_("Redstone: auto-pouring").m_130940_(ChatFormatting.RED));
                }
            } else if (be instanceof SearedChannelBlockEntity channel) {
                Fluid flowing = channel.getFlowingFluid();
                if (flowing != null && channel.isFlowing(now)) {
                    tooltip.add(Component.m_237113_("Flowing: " + fluidName(flowing))
                            .m_130940_(ChatFormatting.GOLD));
                }
            }
        }

        @Override
        public ResourceLocation getUid() {
            return FLOW;
        }
    }

    enum OreCropProvider implements IBlockComponentProvider {
        INSTANCE;

        @Override
        public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
            if (!(accessor.getBlock() instanceof OreCropBlock crop)) {
                return;
            }
            OreCrop.Rarity rarity = crop.getCrop().rarity();
            // Age comes from the block state through CropBlock's property, and the maximum from
            // the crop block; any age at or above the maximum counts as ripe.
            int age = accessor.getBlockState().m_61143_(CropBlock.f_52244_);
            int maxAge = crop.m_7419_();
            MutableComponent line = Component.m_237113_(rarity.displayName()).m_130940_(rarity.color());
            if (age >= maxAge) {
                line.m_7220_(Component.m_237113_(" - ripe").m_130940_(ChatFormatting.GREEN));
                tooltip.add(line);
                return;
            }
            // Rough estimate of the remaining growth time, at least one minute.
            double seconds = (maxAge - age) * rarity.growthChance() * 68.27;
            // An estimate of 20 seconds rounds 0.33 down to 0, which the floor of 1 turns into "~1
            // min left".
            int minutes = (int) Math.max(1, Math.round(seconds / 60.0));
            line.m_7220_(Component.m_237113_(" - ~" + minutes + " min left").m_130940_(ChatFormatting.GRAY));
            tooltip.add(line);
            // The darkness warning is only reached for unripe crops, since ripe crops return
            // above; a level value below 9 at the crop's position adds it.
            if (accessor.getLevel().m_45524_(accessor.getPosition(), 0) < 9) {
                tooltip.add(Component.m_237113_("Too dark to grow").m_130940_(ChatFormatting.RED));
            }
        }

        @Override
        public ResourceLocation getUid() {
            return ORE_CROP;
        }
    }

    /**
     * Fluids known to MoltenMaterial use getDisplayName. Any other fluid falls back to the display
     * name of a 1 mB stack, so every fluid gets a label.
     */
    private static String fluidName(Fluid fluid) {
        // The fallback stack is built only when MoltenMaterial has no entry for the fluid.
        return MoltenMaterial.byFluid(fluid)
                .map(MoltenMaterial::getDisplayName)
                .orElseGet(() -> new net.minecraftforge.fluids.FluidStack(fluid, 1)
                        .getDisplayName().getString());
    }

    /**
     * The root locale with grouping keeps output independent of the player's locale: 4000 becomes
     * "4,000" and -1500 becomes "-1,500".
     */
    private static String num(int value) {
        return String.format(java.util.Locale.ROOT, "%,d", value);
    }
}
