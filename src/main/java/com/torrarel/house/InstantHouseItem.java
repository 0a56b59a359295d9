package com.torrarel.house;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The kit item for an instant house, in two phases:
 * <ol>
 *   <li>right-click on a spot where the whole footprint fits: the outline locks
 *       there and stops following your view</li>
 *   <li>right-click again inside the outline: the house is built. Anywhere
 *       outside it: the lock is released.</li>
 * </ol>
 * Sneak + right-click rotates by 90 degrees: the locked outline if there is
 * one, otherwise the rotation offset stored on the stack. One item is used up
 * when the house is built (not in creative).
 */
public class InstantHouseItem extends Item {

    /** Aim distance in blocks. */
    public static final int REACH = 48;

    /** Ticks a chosen outline stays locked - two minutes. After that the
     *  outline follows the view again. */
    public static final long LOCK_TICKS = 2400L;

    /** How many offending blocks a failed check reports at most. */
    private static final int MAX_MARKS = 48;

    public final InstantHouse house;

    public InstantHouseItem(InstantHouse house, Properties props) {
        super(props);
        this.house = house;
    }

    /** Register one kit per house. */
    public static List<RegistryObject<Item>> registerAll(DeferredRegister<Item> items) {
        List<RegistryObject<Item>> out = new ArrayList<>();
        // One kit per house value, registered as "instant_house_" plus the house id.
        for (InstantHouse house : InstantHouse.values())
            out.add(items.register("instant_house_" + house.id,
                    () -> new InstantHouseItem(house,
                            new Properties().m_41487_(16).m_41497_(Rarity.UNCOMMON))));
        // Returns an unmodifiable copy.
        return List.copyOf(out);
    }

    /**
     * Where a house goes and how it faces, all in world coordinates.
     * {@code target} is the ground block the house is centred on.
     */
    public record Placement(InstantHouse house, BlockPos target, Rotation rot, boolean locked) {
        /** The rotation pivot, centred in the footprint. */
        public BlockPos pivot() {
            // Integer halves: a width of 7 gives 3, the middle column. A width of 8 gives 4, one
            // past the middle, so even footprints sit one block towards the positive side before
            // rotating.
            return new BlockPos(house.sx / 2, 0, house.sz / 2);
        }

        /** Template origin corner, offset from target by the pivot and the ground depth. */
        public BlockPos origin() {
            // Pivot and origin use the same halves, so the pivot column always lands on target
            // whatever the rotation. With sx 7, sz 5, ground 2 and target (100, 64, 200), origin
            // is (97, 62, 198) and template y 2 lies on y 64.
            return target.m_7918_(-house.sx / 2, -house.ground, -house.sz / 2);
        }

        /** World position of a template coordinate in this rotation - the same
         *  transform StructurePlaceSettings applies, so outline == build. */
        public BlockPos world(int x, int y, int z) {
            // build() must give the template the same rotation, pivot and origin, or the outline
            // and the placed blocks part ways.
            return origin().m_121955_(StructureTemplate.m_74593_(
                    new BlockPos(x, y, z), Mirror.NONE, rot, pivot()));
        }

        public BlockPos min() {
            // Two opposite corners are enough, because a quarter turn maps the box onto an
            // axis-aligned box whose extremes are the images of those corners.
            BlockPos a = world(0, 0, 0), b = world(house.sx - 1, house.sy - 1, house.sz - 1);
            return new BlockPos(
                    Math.min(a.m_123341_(), b.m_123341_()),
                    Math.min(a.m_123342_(), b.m_123342_()),
                    Math.min(a.m_123343_(), b.m_123343_()));
        }

        public BlockPos max() {
            BlockPos a = world(0, 0, 0), b = world(house.sx - 1, house.sy - 1, house.sz - 1);
            return new BlockPos(
                    Math.max(a.m_123341_(), b.m_123341_()),
                    Math.max(a.m_123342_(), b.m_123342_()),
                    Math.max(a.m_123343_(), b.m_123343_()));
        }

        /** The outline box: whole blocks, +1 on every axis so the lines run
         *  along the block grid. */
        public AABB box() {
            BlockPos lo = min(), hi = max();
            return new AABB(lo.m_123341_(), lo.m_123342_(), lo.m_123343_(),
                    hi.m_123341_() + 1, hi.m_123342_() + 1, hi.m_123343_() + 1);
        }

        /** Where the door tile lands. */
        public BlockPos door() {
            return world(house.doorX, house.doorY, house.doorZ);
        }

        /** True if the block lies in the footprint widened by one block
         *  sideways and above and three below - the click test that decides
         *  between "build" and "release". */
        public boolean contains(BlockPos pos) {
            BlockPos lo = min(), hi = max();
            return pos.m_123341_() >= lo.m_123341_() - 1 && pos.m_123341_() <= hi.m_123341_() + 1
                    && pos.m_123343_() >= lo.m_123343_() - 1 && pos.m_123343_() <= hi.m_123343_() + 1
                    && pos.m_123342_() >= lo.m_123342_() - 3 && pos.m_123342_() <= hi.m_123342_() + 1;
        }

        /** Same spot, rotated 90 degrees clockwise. */
        public Placement rotated() {
            return new Placement(house, target, rot.m_55952_(Rotation.CLOCKWISE_90), locked);
        }
    }

    /** The rotation that turns the template's south side towards the player. */
    public static Rotation facingPlayer(Player player) {
        Direction want = player.m_6350_().m_122424_();
        for (Rotation rot : Rotation.values()) {
            if (rot.m_55954_(Direction.SOUTH) == want) return rot;
        }
        return Rotation.NONE;
    }

    /** Where the aim resolves to: on land the ground under the crosshair, for
     *  a water house the top water source block under the crosshair. */
    @Nullable
    public BlockPos aimTarget(Level level, Player player, float partial) {
        Vec3 from = player.m_20299_(partial);
        Vec3 to = from.m_82549_(player.m_20252_(partial).m_82490_(REACH));
        // SOURCE_ONLY stops the ray on the water surface for a water house. NONE lets it pass
        // through water to the ground beneath.
        BlockHitResult hit = level.m_45547_(new ClipContext(from, to,
                ClipContext.Block.OUTLINE,
                house.onWater ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE,
                player));
        if (hit.m_6662_() != HitResult.Type.BLOCK) return null;
        BlockPos p = hit.m_82425_();
        if (house.onWater) {
            // Climb to the topmost water block, at most 8 up.
            int up = 0;
            // Stops below the first block without water, so the result is the topmost water block
            // no more than 8 above the hit.
            while (up < 8 && level.m_6425_(p.m_7494_()).m_205070_(FluidTags.f_13131_)) {
                p = p.m_7494_();
                up++;
            }
            return p;
        }
        // Sink through air and dry replaceable blocks down to the ground, at most 4.
        for (int i = 0; i < 4; i++) {
            BlockState st = level.m_8055_(p);
            // Stops on the first non-air block that is either not replaceable or holds fluid. If
            // four steps find none, the block reached is returned even if it is air, and check()
            // judges it.
            if (!st.m_60795_() && (!st.m_247087_() || !st.m_60819_().m_76178_())) break;
            p = p.m_7495_();
        }
        return p;
    }

    /** The locked placement the stack remembers, or null. Dim-checked, time-
     *  checked and range-checked - stale outlines quietly drop back to
     *  following the view. */
    @Nullable
    public Placement locked(Level level, Player player, ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_("Lock")) return null;
        CompoundTag lock = tag.m_128469_("Lock");
        if (!lock.m_128461_("Dim").equals(level.m_46472_().m_135782_().toString())) return null;
        long age = level.m_46467_() - lock.m_128454_("Time");
        // A stamp from the future is rejected as well as one older than LOCK_TICKS; both fall back
        // to following the view.
        if (age < 0L || age > LOCK_TICKS) return null;
        // Pos holds the target block that writeLock stored.
        BlockPos pivot = BlockPos.m_122022_(lock.m_128454_("Pos"));
        // Compares the squared distance to the block centre with 48 * 48 = 2304; the cast keeps
        // the product in double.
        if (player.m_20275_(pivot.m_123341_() + 0.5, pivot.m_123342_() + 0.5,
                pivot.m_123343_() + 0.5) > (double) REACH * REACH) return null;
        // floorMod keeps any stored int in 0..3: -1 reads as 3, 5 as 1, and a missing key as 0.
        Rotation rot = Rotation.values()[Math.floorMod(lock.m_128451_("Rot"), 4)];
        return new Placement(house, pivot, rot, true);
    }

    /** The rotation offset stored on the stack. */
    private static Rotation offset(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return Rotation.values()[tag == null ? 0 : Math.floorMod(tag.m_128451_("RotOff"), 4)];
    }

    /**
     * The placement the stack describes right now: the locked one, or else
     * the aimed spot. Null while unlocked and aiming at nothing.
     */
    @Nullable
    public Placement placement(Level level, Player player, ItemStack stack, float partial) {
        Placement locked = locked(level, player, stack);
        if (locked != null) return locked;
        BlockPos target = aimTarget(level, player, partial);
        if (target == null) return null;
        // The offset is relative to the way the player faces, so an unlocked outline keeps turning
        // with the player.
        return new Placement(house, target, facingPlayer(player).m_55952_(offset(stack)), false);
    }

    /**
     * Whether a house can go here. The reason says what to fix; marks lists
     * up to {@link #MAX_MARKS} offending blocks, blocked counts them all.
     */
    public record Check(boolean ok, Component reason, List<BlockPos> marks, int blocked) {
        static Check good() { return new Check(true, Component.m_237119_(), List.of(), 0); }
        static Check bad(String why) { return new Check(false, Component.m_237113_(why), List.of(), 0); }
    }

    /**
     * Cheap checks run before the box scan, and each returns at the first failure. The permission
     * test covers only the target block.
     */
    public static Check check(Level level, Player player, Placement pl) {
        if (level.m_46472_().m_135782_().m_135827_().equals("torrarel"))
            return Check.bad("Instant houses don't work in this dimension");
        BlockPos lo = pl.min(), hi = pl.max();
        // The lower limit is inclusive and the upper one exclusive.
        if (lo.m_123342_() < level.m_141937_() || hi.m_123342_() >= level.m_151558_())
            return Check.bad("Too close to the build limit");
        if (!level.m_46832_(lo, hi))
            return Check.bad("Too far away");
        if (!player.m_36204_(pl.target(), Direction.UP, player.m_21205_())
                || !level.m_7966_(player, pl.target()))
            return Check.bad("You can't build here");
        // Do not wall in any player standing inside the outline.
        if (!level.m_45976_(Player.class, pl.box()).isEmpty())
            return Check.bad("Step out of the outline first");

        int targetY = pl.target().m_123342_();
        List<BlockPos> marks = new ArrayList<>();
        int blocked = 0;
        boolean fluid = false, dry = false, hard = false;
        for (BlockPos pos : BlockPos.m_121940_(lo, hi)) {
            BlockState state = level.m_8055_(pos);
            FluidState fs = state.m_60819_();
            boolean offending;
            // Each block falls into one of three bands: above target, the water line of a water
            // house, or everything else. Below its water line a water house falls into the ground
            // branch, where only unbreakable blocks and block entities offend.
            if (pos.m_123342_() > targetY) {
                // Above the chosen block: must be air or dry replaceable blocks.
                offending = !state.m_60795_() && !(state.m_247087_() && fs.m_76178_());
                if (!fs.m_76178_()) fluid = true;
            } else if (pos.m_123342_() == targetY && pl.house().onWater) {
                // Water line: open still water under every column.
                offending = !fs.m_205070_(FluidTags.f_13131_) || !fs.m_76170_() || !state.m_247087_();
                if (offending) dry = true;
            } else {
                // Ground: unbreakable blocks and block entities are off limits,
                // and so is fluid at ground level.
                boolean hardBlock = state.m_60800_(level, pos) < 0f || state.m_155947_();
                // On land, fluid offends only in the target layer. Fluid or air deeper under the
                // ground passes.
                offending = hardBlock || (pos.m_123342_() == targetY && !fs.m_76178_());
                if (hardBlock) hard = true;
                if (pos.m_123342_() == targetY && !fs.m_76178_()) fluid = true;
            }
            if (offending) {
                blocked++;
                if (marks.size() < MAX_MARKS) marks.add(pos.m_7949_());
            }
        }
        if (blocked == 0) return Check.good();
        String why;
        // Only one message is shown, by priority: missing water, then hard blocks, then fluid,
        // then the plain count. blocked keeps counting past MAX_MARKS.
        if (dry) why = "The raft needs open, still water under the whole outline";
        else if (hard) why = "Something unbreakable or a container is in the way";
        else if (fluid) why = "Water or lava is in the way";
        else why = blocked + (blocked == 1 ? " block is" : " blocks are")
                + " in the way - find a flat, open spot";
        return new Check(false, Component.m_237113_(why), marks, blocked);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // All logic runs on the server; on the client the stack is left as it is.
        if (level.f_46443_) return InteractionResultHolder.m_19090_(stack);
        ServerLevel server = (ServerLevel) level;
        Placement locked = locked(level, player, stack);

        if (player.m_6144_()) {
            if (locked != null) {
                // writeLock stamps the current time, so rotating a lock also restarts its two
                // minutes. The turned outline is not checked here; the build click runs check()
                // again.
                writeLock(stack, locked.rotated(), level);
            } else {
                // The offset cycles 0, 1, 2, 3, 0. At 0 the key is removed and cleanTag drops an
                // emptied tag, so an unrotated kit carries no tag and stacks with fresh ones.
                int off = (offset(stack).ordinal() + 1) % 4;
                if (off == 0) stack.m_41749_("RotOff");
                else stack.m_41784_().m_128405_("RotOff", off);
                cleanTag(stack);
            }
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(),
                    SoundSource.PLAYERS, 0.4f, 1.4f);
            player.m_5661_(Component.m_237113_("Rotated").m_130940_(ChatFormatting.GRAY), true);
            return InteractionResultHolder.m_19096_(stack);
        }

        BlockPos aimed = aimTarget(level, player, 1.0f);
        // The aim is resolved again at a full tick. A lock with no aim, or with an aim outside
        // contains(), is released below.
        if (locked != null && aimed != null && locked.contains(aimed)) {
            // Build phase: clicked inside the locked outline.
            Check check = check(level, player, locked);
            if (!check.ok()) {
                player.m_5661_(check.reason().m_6881_().m_130940_(ChatFormatting.RED), true);
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_12507_,
                        SoundSource.PLAYERS, 0.6f, 1.0f);
                return InteractionResultHolder.m_19100_(stack);
            }
            // On failure the kit and its lock stay as they are.
            if (!build(server, locked)) {
                player.m_5661_(Component.m_237113_(
                        "House template missing - please report this")
                        .m_130940_(ChatFormatting.RED), true);
                return InteractionResultHolder.m_19100_(stack);
            }
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            // The lock is cleared even in creative, where no item is used up.
            stack.m_41749_("Lock");
            cleanTag(stack);
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            player.m_5661_(Component.m_237113_("Welcome home!")
                    .m_130940_(ChatFormatting.GREEN), true);
            return InteractionResultHolder.m_19096_(stack);
        }

        if (locked != null) {
            // Outside the outline: let go - the outline follows the view again.
            stack.m_41749_("Lock");
            cleanTag(stack);
            player.m_5661_(Component.m_237113_(
                    "Outline released - it follows your view again")
                    .m_130940_(ChatFormatting.GRAY), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(),
                    SoundSource.PLAYERS, 0.4f, 0.8f);
            return InteractionResultHolder.m_19096_(stack);
        }

        // Lock phase: wherever you are looking becomes the spot.
        if (aimed == null) {
            player.m_5661_(Component.m_237113_(house.onWater
                    ? "Aim at open water" : "Aim at the ground where the house should stand")
                    .m_130940_(ChatFormatting.YELLOW), true);
            return InteractionResultHolder.m_19100_(stack);
        }
        // A lock is written only after the spot passes check().
        Placement pl = new Placement(house, aimed, facingPlayer(player).m_55952_(offset(stack)), true);
        Check check = check(level, player, pl);
        if (!check.ok()) {
            player.m_5661_(check.reason().m_6881_().m_130940_(ChatFormatting.RED), true);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12507_,
                    SoundSource.PLAYERS, 0.6f, 1.0f);
            return InteractionResultHolder.m_19100_(stack);
        }
        writeLock(stack, pl, level);
        player.m_5661_(Component.m_237113_(
                "Outline set - right-click inside it to build, outside it to let go")
                .m_130940_(ChatFormatting.GREEN), true);
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12490_.m_203334_(),
                SoundSource.PLAYERS, 0.4f, 1.0f);
        return InteractionResultHolder.m_19096_(stack);
    }

    private static void writeLock(ItemStack stack, Placement pl, Level level) {
        CompoundTag lock = new CompoundTag();
        lock.m_128356_("Pos", pl.target().m_121878_());
        // The rotation is stored by ordinal, and locked() reads it back through floorMod.
        lock.m_128405_("Rot", pl.rot().ordinal());
        // Dimension and game time let locked() reject the lock in another dimension or after
        // LOCK_TICKS.
        lock.m_128359_("Dim", level.m_46472_().m_135782_().toString());
        lock.m_128356_("Time", level.m_46467_());
        stack.m_41784_().m_128365_("Lock", lock);
    }

    private static void cleanTag(ItemStack stack) {
        // A tag left empty is dropped, so the stack matches unmarked kits again.
        if (stack.m_41783_() != null && stack.m_41783_().m_128456_()) stack.m_41751_(null);
    }

    /** Places the house template, fills a foundation under it and plays the
     *  effects. False if the template is missing. */
    private boolean build(ServerLevel level, Placement pl) {
        Optional<StructureTemplate> opt = level.m_215082_().m_230407_(
                new ResourceLocation("torrarel", "instant_house/" + house.id));
        if (opt.isEmpty()) return false;
        BlockPos lo = pl.min(), hi = pl.max();
        int targetY = pl.target().m_123342_();
        // Clear everything above the ground level inside the footprint first.
        for (BlockPos pos : BlockPos.m_121940_(lo, hi)) {
            // Only blocks above the target layer are cleared. The target layer and everything
            // below keep their blocks, and the foundation pass reads the target layer after the
            // template is placed.
            if (pos.m_123342_() > targetY && !level.m_8055_(pos).m_60795_())
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .m_74379_(pl.rot()).m_74385_(pl.pivot()).m_163782_(false).m_74392_(true);
        BlockPos origin = pl.origin();
        opt.get().m_230328_(level, origin, origin, settings, level.m_213780_(), 2);

        // Under every non-air ground block, fill air and replaceable blocks with
        // the foundation block, up to 10 deep and stopping at the first solid block.
        Block floor = house.foundation.isEmpty() ? null
                : ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", house.foundation));
        // Skipped when the name is empty or resolves to air.
        if (floor != null && floor != Blocks.f_50016_) {
            for (int x = lo.m_123341_(); x <= hi.m_123341_(); x++) {
                for (int z = lo.m_123343_(); z <= hi.m_123343_(); z++) {
                    BlockPos top = new BlockPos(x, targetY, z);
                    // A column whose target-layer block is air after placement gets no foundation,
                    // so open parts of the template stay open.
                    if (level.m_8055_(top).m_60795_()) continue;
                    // Fills at most 10 blocks down and stops at the first block that is neither
                    // air nor replaceable, so it never overwrites existing ground.
                    for (int i = 1; i <= 10; i++) {
                        BlockPos pos = top.m_6625_(i);
                        if (level.m_151570_(pos)) break;
                        BlockState state = level.m_8055_(pos);
                        if (!state.m_60795_() && !state.m_247087_()) break;
                        level.m_7731_(pos, floor.m_49966_(), 3);
                    }
                }
            }
        }

        AABB box = pl.box();
        // The spread is a third of each box size. The vertical spread is at least 1, so flat boxes
        // still scatter.
        level.m_8767_(ParticleTypes.f_123796_,
                box.m_82399_().f_82479_, box.f_82289_ + 1.0, box.m_82399_().f_82481_,
                120, box.m_82362_() / 3, Math.max(1.0, box.m_82376_() / 3), box.m_82385_() / 3, 0.02);
        level.m_8767_(ParticleTypes.f_123748_,
                box.m_82399_().f_82479_, box.f_82289_ + 2.0, box.m_82399_().f_82481_,
                30, box.m_82362_() / 3, 1.0, box.m_82385_() / 3, 0);
        level.m_5594_(null, pl.target(), SoundEvents.f_12049_, SoundSource.BLOCKS, 1f, 1.2f);
        level.m_5594_(null, pl.target(), SoundEvents.f_12635_, SoundSource.BLOCKS, 1f, 0.8f);
        return true;
    }

    /** No re-equip animation when only the stack's NBT changes (lock, rotate). */
    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Only a slot change or a different item replays the animation.
        return slotChanged || oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // A locked kit glints.
        return stack.m_41783_() != null && stack.m_41783_().m_128441_("Lock");
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_(house.blurb()).m_130940_(ChatFormatting.GRAY));
        // sy includes the ground layers: sy 9 with ground 2 shows "7 high (2 deep)".
        int depth = house.sy - house.ground;
        tooltip.add(Component.m_237113_("Size: " + house.sx + " x " + house.sz + ", "
                + depth + " high" + (house.ground > 0 ? " (" + house.ground + " deep)" : ""))
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Right-click: set the outline (only where it fits)")
                .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("Right-click inside the outline: build")
                .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("Right-click outside it: let go again")
                .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237113_("Sneak + right-click: rotate")
                .m_130940_(ChatFormatting.DARK_AQUA));
    }
}
