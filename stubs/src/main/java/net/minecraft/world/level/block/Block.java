// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Block: plain replacement so torrarel builds and runs here.
package net.minecraft.world.level.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements ItemLike {
    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        m_7926_(builder);
        this.f_49792_ = builder.m_61101_(BlockState::new);
        m_49959_(f_49792_.m_61090_());
    }

    /** Adds this block's properties to its state definition. */
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void m_49959_(BlockState state) {
        this.defaultBlockState = state;
    }

    public final BlockState m_49966_() {
        return defaultBlockState;
    }

    @Nullable
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_();
    }

    /** A box given in 1/16 block units. */
    public static VoxelShape m_49796_(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.m_83048_(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    /** Whether the block at pos supports the centre of its face on the given side (a torch, a lantern). */
    public static boolean m_49863_(LevelReader level, BlockPos pos, Direction side) {
        BlockState state = level.m_8055_(pos);
        return state.m_60812_(level, pos).coversFaceArea(side, 7.0 / 16.0, 9.0 / 16.0);
    }

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return !state.m_60808_(level, pos).isFullBlock() && state.m_60819_().m_76178_();
    }

    /** Client-side ambient effects; nothing is drawn here. */
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /** The translation key, "block.<namespace>.<path>". */
    public String m_7705_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        if (id == null && Blocks.idOf(this) != null) id = new ResourceLocation(Blocks.idOf(this));
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public MutableComponent m_49954_() {
        return Component.m_237115_(m_7705_());
    }

    public Item m_5456_() {
        Item item = Item.f_41373_.get(this);
        return item != null ? item : net.minecraft.world.item.Items.f_41852_;
    }

    /** Forge: the stack pick-block gives. */
    public ItemStack getCloneItemStack(BlockState state, HitResult target, BlockGetter level, BlockPos pos, Player player) {
        return new ItemStack(this);
    }

    /** Forge: the experience breaking the state drops, with the tool's Fortune and Silk Touch levels; none by default. */
    public int getExpDrop(BlockState state, LevelReader level, RandomSource random, BlockPos pos, int fortuneLevel, int silkTouchLevel) {
        return 0;
    }

    /**
     * What breaking the state drops: what its loot table (blocks/<path> in its namespace) gives;
     * without a table, nothing for a mod's block, one of its own item for a vanilla block (no
     * vanilla data ships here); nothing when it was built without loot.
     */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                           @Nullable Entity entity, ItemStack tool) {
        Block block = state.m_60734_();
        if (!block.hasLoot()) return new java.util.ArrayList<>();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        LootTable table = id == null ? null : LootTable.get(new ResourceLocation(id.m_135827_(), "blocks/" + id.m_135815_()));
        if (table != null) return table.roll(state, level.f_46441_);
        if (id != null && !id.m_135827_().equals("minecraft")) return new java.util.ArrayList<>();
        Item item = block.m_5456_();
        List<ItemStack> drops = new java.util.ArrayList<>();
        ItemStack stack = new ItemStack(item);
        if (!stack.m_41619_()) drops.add(stack);
        return drops;
    }

    /** Spawns the stack as an item entity at pos. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (level.f_46443_ || stack.m_41619_()) return;
        double x = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double y = pos.m_123342_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        double z = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 0.5;
        net.minecraft.world.entity.item.ItemEntity entity = new net.minecraft.world.entity.item.ItemEntity(level, x, y, z, stack);
        entity.m_32060_();
        level.m_7967_(entity);
    }

    @Override
    public String toString() {
        String id = Blocks.idOf(this);
        return "Block{" + (id != null ? id : getClass().getSimpleName()) + "}";
    }
}
