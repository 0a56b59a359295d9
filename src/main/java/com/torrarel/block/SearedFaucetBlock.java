/*
 * Handles the faucet that moves the bottom molten layer of a drain-connected tank into whatever
 * sits directly below it. A click (main hand, server only) or autoPour leads to tryPour. tryPour
 * finds the adjacent drain, then the MoltenTank controller behind it, then the block below. It
 * then hands off to one of three places: the channel flow in pourIntoChannel, the cast-item rules
 * in tryPourOntoCast, or a plain ingot or block cast. Every refusal returns before
 * drainBottomMolten, so metal is only removed once the casting container and the faucet entity are
 * told to start.
 */
package com.torrarel.block;

import com.torrarel.block.entity.AlloyMixerBlockEntity;
import com.torrarel.block.entity.CastingContainerBlockEntity;
import com.torrarel.block.entity.CastingTableBlockEntity;
import com.torrarel.block.entity.SearedFaucetBlockEntity;
import com.torrarel.item.CastItem;
import com.torrarel.item.PartItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.partbuilder.PartBuilding;
import com.torrarel.partbuilder.PartType;
import com.torrarel.registry.ModBlockEntities;
import com.torrarel.registry.ModBlocks;
import com.torrarel.smeltery.MoltenTank;
import com.torrarel.smeltery.SmelteryMelting;
import com.torrarel.smeltery.SmelteryStructure;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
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
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fluids.FluidStack;

import org.jetbrains.annotations.Nullable;

/**
 * Seared Faucet. Attaches next to a Smeltery Drain; right-clicking pours the
 * bottom layer from the Smeltery Controller onto the Casting Table or Basin
 * directly below, or through a Seared Channel into an Alloy Mixer.
 */
public class SearedFaucetBlock extends BaseEntityBlock {

    /**
     * FACING is the faucet's only state property; getStateForPlacement points it at the adjacent
     * drain.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /** Pour durations in ticks for the table and the basin. */
    private static final int POUR_TICKS_TABLE = 40;
    /**
     * The basin pour takes three times the table pour (120 vs 40 ticks), and nugget pours use half
     * the table value (20 ticks).
     */
    private static final int POUR_TICKS_BASIN = 120;

    /**
     * In each of the four facing shapes only the first box, the bracket, moves between facings;
     * the connector and spout boxes are identical in all four.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83124_(
            Block.m_49796_(6, 10, 0, 10, 14, 8),   // trough bracket
            Block.m_49796_(6, 6, 6, 10, 10, 10),    // tank connector
            Block.m_49796_(7, 4, 7, 9, 6, 9)        // spout over the basin
    ).m_83296_();
    private static final VoxelShape SHAPE_SOUTH = Shapes.m_83124_(
            Block.m_49796_(6, 10, 8, 10, 14, 16),
            Block.m_49796_(6, 6, 6, 10, 10, 10),
            Block.m_49796_(7, 4, 7, 9, 6, 9)
    ).m_83296_();
    private static final VoxelShape SHAPE_EAST = Shapes.m_83124_(
            Block.m_49796_(8, 10, 6, 16, 14, 10),
            Block.m_49796_(6, 6, 6, 10, 10, 10),
            Block.m_49796_(7, 4, 7, 9, 6, 9)
    ).m_83296_();
    private static final VoxelShape SHAPE_WEST = Shapes.m_83124_(
            Block.m_49796_(0, 10, 6, 8, 14, 10),
            Block.m_49796_(6, 6, 6, 10, 10, 10),
            Block.m_49796_(7, 4, 7, 9, 6, 9)
    ).m_83296_();

    public SearedFaucetBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north, which is also the shape used for any facing not listed in
        // the shape switch.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING must be registered here, or the state calls that set or read it in the
        // constructor, placement and shape code would have no property to work with.
        builder.m_61104_(FACING);
    }

    /**
     * Automatically orients the faucet so it is attached to an adjacent
     * Smeltery Drain.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockPos pos = ctx.m_8083_();
        Level level = ctx.m_43725_();
        // Checks the four horizontal neighbours in a fixed order, and the first drain found wins,
        // so a faucet placed between two drains faces the earlier one in that order.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (level.m_8055_(pos.m_121945_(dir)).m_60734_() == ModBlocks.SMELTERY_DRAIN.get()) {
                return this.m_49966_().m_61124_(FACING, dir);
            }
        }
        // With no neighbouring drain, the facing comes from the placement context instead, so the
        // faucet can still be placed but tryPour will refuse until a drain is next to it.
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_());
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Vertical facings cannot arise from placement, but they would fall to the default and get
        // the north shape.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            default -> SHAPE_NORTH;
        };
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SearedFaucetBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // A ticker is only returned when level.f_46443_ is false, and it forwards every tick to
        // SearedFaucetBlockEntity.serverTick, which drives the timed pour and channel flow started
        // below.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.SEARED_FAUCET.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> SearedFaucetBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Off-hand clicks pass, so one click never triggers two pours.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (!level.f_46443_) {
            // Sneaking cycles the amount poured into a channel - this is tuned
            // directly at the faucet, no GUI needed.
            if (player.m_6144_() && level.m_7702_(pos) instanceof SearedFaucetBlockEntity fbe) {
                // The mode returned by cycleChannelMode is what channelAmountFor later uses to
                // size a channel flow; sneaking only changes this setting and never pours.
                int mode = fbe.cycleChannelMode();
                level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.5f, 1.4f);
                player.m_5661_(
                        net.minecraft.network.chat.Component.m_237113_("§eChannel amount: "
                                + SearedFaucetBlockEntity.channelModeName(mode)), true);
            } else {
                tryPour(level, pos, player);
            }
        }
        // The same result is returned whether or not the pour succeeded, since failures are
        // reported by message rather than by the interaction result.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** Pours automatically if a table or basin is below. */
    public void autoPour(Level level, BlockPos pos) {
        // Automatic pours go only to a table or basin; a channel below is never fed this way, and
        // tryPour would ignore it anyway with a null player.
        Block below = level.m_8055_(pos.m_7495_()).m_60734_();
        if (below == ModBlocks.CASTING_TABLE.get() || below == ModBlocks.CASTING_BASIN.get()) {
            tryPour(level, pos, null);
        }
    }

    private static void tell(@Nullable Player player, net.minecraft.network.chat.Component msg, boolean actionBar) {
        // With a null player (automatic pour) every message is silently dropped, so tryPour can
        // share one code path for both callers.
        if (player != null) player.m_5661_(msg, actionBar);
    }

    /**
     * Pours the controller's bottom layer into whatever is below the faucet:
     * a Seared Channel, a Casting Table (ingot, or onto a cast item) or a
     * Casting Basin (block).
     *
     * The faucet must be attached to a Smeltery Drain.
     */
    private void tryPour(Level level, BlockPos pos, @Nullable Player player) {
        // The click sound plays for player pours only, even when the pour then fails.
        if (player != null) {
            level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.6f, 1.1f);
        }
        // The drain is found by scanning neighbours again rather than by reading FACING, so a
        // faucet whose facing does not point at a drain still works if any horizontal neighbour is
        // one.
        BlockPos drainPos = findAdjacentDrain(level, pos);
        if (drainPos == null) {
            tell(player, net.minecraft.network.chat.Component.m_237113_(
                    "§cThis faucet is not attached to a Smeltery Drain."), true);
            return;
        }
        // The controller found may be any MoltenTank, which per the message can be a Smeltery
        // Controller or an Alloy Mixer; only getBottomMoltenLayer and drainBottomMolten are needed
        // from it.
        BlockPos controllerPos = SmelteryStructure.findAnyController(level, drainPos);
        if (controllerPos == null || !(level.m_7702_(controllerPos) instanceof MoltenTank controller)) {
            tell(player, net.minecraft.network.chat.Component.m_237113_(
                    "§cNo Smeltery Controller or Alloy Mixer found nearby."), true);
            return;
        }
        // Output is always the block directly beneath the faucet.
        BlockPos outputPos = pos.m_7495_();
        Block outputBlock = level.m_8055_(outputPos).m_60734_();

        // Seared Channel: the pour goes into an Alloy Mixer - the channels
        // must lead to an inlet and the mixer must be standing.
        if (outputBlock == ModBlocks.SEARED_CHANNEL.get()) {
            // Channel handling requires a player, because pourIntoChannel messages it directly and
            // toggles the flow on each click.
            if (player != null) pourIntoChannel(level, pos, outputPos, player, controller);
            return;
        }

        boolean isTable = outputBlock == ModBlocks.CASTING_TABLE.get();
        boolean isBasin = outputBlock == ModBlocks.CASTING_BASIN.get();
        BlockEntity below = level.m_7702_(outputPos);
        // Both the block type and its entity are checked: a table or basin block whose entity is
        // not a CastingContainerBlockEntity is refused like any other block.
        if (!(isTable || isBasin) || !(below instanceof CastingContainerBlockEntity casting)) {
            tell(player, net.minecraft.network.chat.Component.m_237113_(
                    "§cThere is no Casting Table, Casting Basin or Seared Channel below the faucet."), true);
            return;
        }
        // A container that still holds a finished item or is mid-fill is refused, so one pour can
        // never overwrite another's result.
        if (!casting.getOutputItem().m_41619_() || casting.isFilling()) {
            tell(player, net.minecraft.network.chat.Component.m_237113_(
                    "§cThere is already something in there - pick it up first."), true);
            return;
        }
        // Only the bottom layer is ever poured; other layers in the tank are reached only after it
        // is used up.
        Optional<FluidStack> bottomLayer = controller.getBottomMoltenLayer();
        if (bottomLayer.isEmpty()) {
            tell(player, net.minecraft.network.chat.Component.m_237113_("§cNo molten metal available."), true);
            return;
        }
        FluidStack bottom = bottomLayer.get();

        // Table with a cast item inside: pour onto the cast.
        if (isTable && casting instanceof CastingTableBlockEntity table && !table.getCastItem().m_41619_()) {
            tryPourOntoCast(level, pos, player, controller, table, casting, bottom);
            return;
        }

        // Basin casts a block, table one ingot (144 mB) - the bottom layer
        // must hold enough metal.
        int needed = isBasin ? SmelteryMelting.basinAmountFor(bottom.getFluid()) : SmelteryMelting.MB_PER_INGOT;
        // The amount check comes before the output lookup, so a fluid without an ingot or block
        // form is first reported as too little if the layer is small.
        if (bottom.getAmount() < needed) {
            tell(player, net.minecraft.network.chat.Component.m_237113_(
                    "§cNot enough of the bottom layer (" + bottom.getAmount() + " / " + needed + " mB)."), true);
            return;
        }
        // The basin looks up a block item and the table an ingot item; a fluid may have one but
        // not the other, which is why the two refusal messages differ.
        Optional<Item> outputItem = isBasin
                ? SmelteryMelting.blockItemFor(bottom.getFluid())
                : SmelteryMelting.ingotItemFor(bottom.getFluid());
        if (outputItem.isEmpty()) {
            tell(player, net.minecraft.network.chat.Component.m_237113_(isBasin
                    ? "§cThis cannot be cast into a block."
                    : "§cThis only works in the Casting Basin (or with a cast in the table)."), true);
            return;
        }
        int pourTicks = isBasin ? POUR_TICKS_BASIN : POUR_TICKS_TABLE;
        // Draining happens only after every check has passed; the drained amount equals exactly
        // what was checked, e.g. MB_PER_INGOT for a table.
        controller.drainBottomMolten(needed);
        casting.startFilling(bottom.getFluid(), new ItemStack(outputItem.get()), pourTicks);
        // The faucet entity's pour uses the same fluid and tick count as the container, so the
        // stream and the fill finish together; a missing faucet entity skips only this step, not
        // the cast.
        if (level.m_7702_(pos) instanceof SearedFaucetBlockEntity faucetBe) {
            faucetBe.startPouring(bottom.getFluid(), pourTicks);
        }
        tell(player, net.minecraft.network.chat.Component.m_237113_("§aCasting "
                + outputItem.get().m_41466_().getString() + " ..."), true);
    }

    /** Pour variant for a table with a cast item inside. */
    private void tryPourOntoCast(Level level, BlockPos pos, @Nullable Player player, MoltenTank controller,
                                 CastingTableBlockEntity table, CastingContainerBlockEntity casting, FluidStack bottom) {
        // The branches below are tried in a fixed order (seeds, Nugget Cast, nugget, gold, then
        // shaped casts), and the first one that matches either casts or refuses, so a cast item is
        // never handled by two rules.
        ItemStack castStack = table.getCastItem();

        // Seeds on the table: molten ore turns them into an ore-crop seed.
        if (castStack.m_150930_(Items.f_42404_)) {
            // Only fluids with an OreCrop count as molten ore here; any other fluid is refused
            // before any amount check.
            Optional<com.torrarel.farming.OreCrop> crop =
                    com.torrarel.farming.OreCrop.byFluid(bottom.getFluid());
            if (crop.isEmpty()) {
                tell(player, net.minecraft.network.chat.Component.m_237113_(
                        "§cOnly molten ore can be poured onto seeds."), true);
                return;
            }
            int needed = com.torrarel.farming.OreCrop.SEED_COST;
            if (bottom.getAmount() < needed) {
                tell(player, net.minecraft.network.chat.Component.m_237113_(
                        "§cNot enough of the bottom layer (" + bottom.getAmount() + " / " + needed + " mB)."), true);
                return;
            }
            net.minecraft.world.item.Item seed = com.torrarel.farming.ModCrops.seed(crop.get());
            // The seed branch consumes the seed item from the cast slot and drains SEED_COST, then
            // fills the normal output with the crop's seed over the table duration.
            controller.drainBottomMolten(needed);
            table.takeCastItem();
            casting.startFilling(bottom.getFluid(), new ItemStack(seed), POUR_TICKS_TABLE);
            if (level.m_7702_(pos) instanceof SearedFaucetBlockEntity fbe) {
                fbe.startPouring(bottom.getFluid(), POUR_TICKS_TABLE);
            }
            tell(player, net.minecraft.network.chat.Component.m_237113_("§aCasting "
                    + seed.m_41466_().getString() + " ..."), true);
            return;
        }

        // Pouring into a Nugget Cast casts a nugget (16 mB); the cast stays.
        if (castStack.m_41720_() == com.torrarel.registry.ModItems.NUGGET_CAST.get()) {
            Optional<Item> nugget = SmelteryMelting.nuggetItemFor(bottom.getFluid());
            if (nugget.isEmpty()) {
                tell(player, net.minecraft.network.chat.Component.m_237113_(
                        "§cThis cannot be cast into nuggets."), true);
                return;
            }
            int needed = SmelteryMelting.MB_PER_NUGGET;
            if (bottom.getAmount() < needed) {
                tell(player, net.minecraft.network.chat.Component.m_237113_(
                        "§cNot enough metal (" + bottom.getAmount() + " / " + needed + " mB)."), true);
                return;
            }
            // Nuggets fill in half the table time: 40 / 2 = 20 ticks.
            int pourTicks = POUR_TICKS_TABLE / 2;
            controller.drainBottomMolten(needed);
            casting.startFilling(bottom.getFluid(), new ItemStack(nugget.get()), pourTicks);
            if (level.m_7702_(pos) instanceof SearedFaucetBlockEntity fbe) {
                fbe.startPouring(bottom.getFluid(), pourTicks);
            }
            tell(player, net.minecraft.network.chat.Component.m_237113_("§aCasting "
                    + nugget.get().m_41466_().getString() + " ..."), true);
            return;
        }

        // A nugget as the cast item: gold poured onto it makes a Nugget Cast.
        if (SmelteryMelting.isNugget(castStack.m_41720_())) {
            // This branch checks only that the cast item is a nugget and that the fluid is gold,
            // so gold on any nugget yields a Nugget Cast for MB_PER_INGOT.
            if (!SmelteryMelting.isGold(bottom.getFluid())) {
                tell(player, net.minecraft.network.chat.Component.m_237113_(
                        "§cOnly gold can be poured onto a nugget - this makes a Nugget Cast."), true);
                return;
            }
            int needed = SmelteryMelting.MB_PER_INGOT;
            if (bottom.getAmount() < needed) {
                tell(player, net.minecraft.network.chat.Component.m_237113_(
                        "§cNot enough gold (" + bottom.getAmount() + " / " + needed + " mB)."), true);
                return;
            }
            // The nugget is consumed and the result goes through startFillingToCastSlot rather
            // than startFilling, unlike the nugget-casting branch above.
            controller.drainBottomMolten(needed);
            table.takeCastItem();
            casting.startFillingToCastSlot(bottom.getFluid(),
                    new ItemStack(com.torrarel.registry.ModItems.NUGGET_CAST.get()), POUR_TICKS_TABLE);
            if (level.m_7702_(pos) instanceof SearedFaucetBlockEntity fbe) {
                fbe.startPouring(bottom.getFluid(), POUR_TICKS_TABLE);
            }
            tell(player, net.minecraft.network.chat.Component.m_237113_("§aCasting Nugget Cast ..."), true);
            return;
        }

        // Gold poured onto a part or a cast pattern makes a Gold Cast of the
        // same shape.
        boolean isPartPattern = castStack.m_41720_() == com.torrarel.registry.ModItems.PART.get();
        // shapedType may be null when the cast item carries no part type; it is only used after
        // the pattern or gold checks below decide it is needed.
        boolean isGoldCast = castStack.m_41720_() == com.torrarel.registry.ModItems.GOLD_CAST.get();
        PartType shapedType = CastItem.getPartType(castStack);

        // Gold is handled before the part-pattern and shape checks, so gold poured onto any
        // remaining cast item tries to make a Gold Cast rather than a gold part.
        if (SmelteryMelting.isGold(bottom.getFluid())) {
            if (isGoldCast) {
                tell(player, net.minecraft.network.chat.Component.m_237113_("§cThis cast is already made of gold."), true);
                return;
            }
            int needed = SmelteryMelting.MB_PER_INGOT;
            if (bottom.getAmount() < needed) {
                tell(player, net.minecraft.network.chat.Component.m_237113_(
                        "§cNot enough gold (" + bottom.getAmount() + " / " + needed + " mB)."), true);
                return;
            }
            controller.drainBottomMolten(needed);
            // A part pattern is turned into a Gold Cast of its part type, while any other cast
            // copies its shape from the consumed stack through withSameShape.
            ItemStack goldCast = isPartPattern
                    ? CastItem.shaped(com.torrarel.registry.ModItems.GOLD_CAST.get(), shapedType)
                    : CastItem.withSameShape(com.torrarel.registry.ModItems.GOLD_CAST.get(), castStack);
            table.takeCastItem();
            casting.startFillingToCastSlot(bottom.getFluid(), goldCast, POUR_TICKS_TABLE);
            if (level.m_7702_(pos) instanceof SearedFaucetBlockEntity fbe) {
                fbe.startPouring(bottom.getFluid(), POUR_TICKS_TABLE);
            }
            tell(player, net.minecraft.network.chat.Component.m_237113_("§aCasting Gold Cast ..."), true);
            return;
        }

        // Other metals need a shaped cast to become a tool part.
        if (isPartPattern) {
            // Non-gold metals on a part pattern are refused, so a part can only be reproduced by
            // first making a Gold Cast from it.
            tell(player, net.minecraft.network.chat.Component.m_237113_(
                    "§cOnly gold can be poured onto a part - cast a Gold Cast from it first."), true);
            return;
        }
        // A cast with no part type cannot produce a part from a non-gold metal.
        if (shapedType == null) {
            tell(player, net.minecraft.network.chat.Component.m_237113_(
                    "§cOnly molten gold can be poured into this cast."), true);
            return;
        }
        Optional<TorrarelMaterial> materialOpt = SmelteryMelting.materialFor(bottom.getFluid());
        if (materialOpt.isEmpty()) {
            tell(player, net.minecraft.network.chat.Component.m_237113_("§cThis metal cannot be cast into a part."), true);
            return;
        }
        // The cost is the part's required ingot count times MB_PER_INGOT; if requiredAmount
        // returned 3, three ingots' worth is needed.
        int needed = PartBuilding.requiredAmount(shapedType) * SmelteryMelting.MB_PER_INGOT;
        if (bottom.getAmount() < needed) {
            tell(player, net.minecraft.network.chat.Component.m_237113_(
                    "§cNot enough metal (" + bottom.getAmount() + " / " + needed + " mB)."), true);
            return;
        }
        controller.drainBottomMolten(needed);
        if (!isGoldCast) table.takeCastItem();   // Gold Cast stays reusable
        ItemStack part = PartItem.of(shapedType, materialOpt.get());
        casting.startFilling(bottom.getFluid(), part, POUR_TICKS_TABLE);
        if (level.m_7702_(pos) instanceof SearedFaucetBlockEntity fbe) {
            fbe.startPouring(bottom.getFluid(), POUR_TICKS_TABLE);
        }
        tell(player, net.minecraft.network.chat.Component.m_237113_("§aCasting "
                + part.m_41786_().getString() + " ..."), true);
    }

    /**
     * Starts the timed flow through the channels into an Alloy Mixer, or
     * stops a flow that is already running.
     */
    private void pourIntoChannel(Level level, BlockPos faucetPos, BlockPos channelPos,
                                 Player player, MoltenTank source) {
        // Without a faucet entity the click does nothing, because the flow state lives on that
        // entity.
        if (!(level.m_7702_(faucetPos) instanceof SearedFaucetBlockEntity faucetBe)) return;
        // A running flow is cancelled before any path or mixer checks, so a second click always
        // stops the flow even if the channels have changed since.
        if (faucetBe.isChannelFlowing()) {
            // Clicking again cancels.
            faucetBe.stopChannelFlow();
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§eFlow stopped."), true);
            return;
        }
        // The channel path is traced from the block below the faucet; its list of channels is
        // passed on to the flow so the entity knows the route.
        SearedChannelBlock.ChannelPath path = SearedChannelBlock.findInlet(level, channelPos);
        if (path == null) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§cThe channel does not lead to a Seared Inlet."), true);
            return;
        }
        // The mixer is located from the inlet found at the end of the path, not from the faucet.
        BlockPos mixerPos = SmelteryStructure.findMixerController(level, path.inletPos());
        if (mixerPos == null || !(level.m_7702_(mixerPos) instanceof AlloyMixerBlockEntity mixer)) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§cThe inlet does not belong to an Alloy Mixer."), true);
            return;
        }
        // This compares identity, so a faucet on a mixer's own drain cannot pour back into that
        // mixer.
        if (mixer == (Object) source) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§cThat would only flow back into the same mixer."), true);
            return;
        }
        // The mixer must be fully built.
        if (!mixer.isFormed()) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§cThe Alloy Mixer is not fully built (right-click the controller)."), true);
            return;
        }
        java.util.Optional<net.minecraftforge.fluids.FluidStack> bottomLayer = source.getBottomMoltenLayer();
        if (bottomLayer.isEmpty()) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§cNo molten metal available."), true);
            return;
        }
        net.minecraftforge.fluids.FluidStack bottom = bottomLayer.get();
        // Pour the selected amount, but no more than fits in the mixer.
        int free = mixer.getMoltenCapacity() - mixer.getMoltenAmount();
        // The free space is the mixer's molten capacity minus what it already holds; zero or less
        // is refused before anything starts.
        if (free <= 0) {
            player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                    "§cThe Alloy Mixer is full."), true);
            return;
        }
        // The flow is the channel-mode amount for the current layer size, clamped to free space;
        // if the mode gives 1000 mB but only 500 mB is free, 500 mB flows.
        int amount = Math.min(faucetBe.channelAmountFor(bottom.getAmount()), free);
        // The source is passed by position rather than by reference, so the running flow
        // presumably finds the tank again at that position as it goes.
        net.minecraft.core.BlockPos sourcePos = ((net.minecraft.world.level.block.entity.BlockEntity) source).m_58899_();
        faucetBe.startChannelFlow(bottom.getFluid(), amount, sourcePos, mixerPos, path.channels());
        level.m_5594_(null, faucetPos, net.minecraft.sounds.SoundEvents.f_11780_,
                net.minecraft.sounds.SoundSource.BLOCKS, 0.6f, 1.0f);
        String name = com.torrarel.smeltery.MoltenMaterial.byFluid(bottom.getFluid())
                .map(com.torrarel.smeltery.MoltenMaterial::getDisplayName).orElse("metal");
        // Estimate: half a second per started 144 mB.
        float seconds = (float) Math.ceil(amount / 144.0) * 0.5f;
        // The time estimate rounds up to whole 144 mB portions: 300 mB gives ceil(300/144) = 3
        // portions, which is 1.5 s.
        player.m_5661_(net.minecraft.network.chat.Component.m_237113_(
                "§aPouring " + amount + " mB " + name + " into the mixer (approx. "
                        + String.format(java.util.Locale.ROOT, "%.1f", seconds) + " s) - click to stop."), true);
    }

    @Nullable
    private static BlockPos findAdjacentDrain(Level level, BlockPos faucetPos) {
        // Uses the same neighbour order as placement, so on a faucet placed next to a drain it
        // returns that same drain when only one drain is adjacent.
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos candidate = faucetPos.m_121945_(dir);
            if (level.m_8055_(candidate).m_60734_() == ModBlocks.SMELTERY_DRAIN.get()) {
                return candidate;
            }
        }
        return null;
    }
}
