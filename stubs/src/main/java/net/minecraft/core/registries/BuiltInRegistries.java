// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.BuiltInRegistries: plain replacement so torrarel builds and runs here.
package net.minecraft.core.registries;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluid;

/**
 * The game's registries. Any registry is made on first request by its key (host side:
 * {@link #registry}); Forge's DeferredRegister fills them through {@link Registry#register}.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    private static final Map<ResourceLocation, Registry<?>> REGISTRIES = new ConcurrentHashMap<>();
    /** Registries whose unknown ids resolve to a default entry. */
    private static final Map<String, String> DEFAULTS = Map.of(
            "item", "air", "block", "air", "fluid", "empty");

    public static final Registry<Item> f_257033_ = registry(Registries.f_256913_);
    public static final Registry<Fluid> f_257020_ = registry("fluid");

    /** Host: the registry under this key, made empty on first request. */
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.m_135782_(), id -> {
            String d = "minecraft".equals(id.m_135827_()) ? DEFAULTS.get(id.m_135815_()) : null;
            return new MappedRegistry<>(key, d == null ? null : new ResourceLocation(d));
        });
    }

    /** Host: the registry with this name ("block", "minecraft:item", "torrarel:thing"). */
    public static <T> Registry<T> registry(String name) {
        return registry(ResourceKey.<T>m_135788_(new ResourceLocation(name)));
    }

    /**
     * Host: registers the vanilla entries the stand-in defines (blocks, fluids, items, enchantments, menu types)
     * and links each vanilla block to the item of the same id (Block.asItem).
     */
    public static void bootstrap() {
        Item air = net.minecraft.world.item.Items.f_41852_;
        Object[] loaded = {net.minecraft.world.item.enchantment.Enchantments.f_44965_, net.minecraft.world.inventory.MenuType.f_39959_};
        // Vanilla data: the planks item tag over the planks defined here (data files may add more).
        for (Item plank : new Item[]{net.minecraft.world.item.Items.f_42647_, net.minecraft.world.item.Items.f_42797_, net.minecraft.world.item.Items.f_42798_}) {
            net.minecraft.tags.TagKey.add(net.minecraft.tags.ItemTags.f_13168_, plank);
        }
        // Vanilla data: the mineable, tool-tier, logs and leaves block tags over the blocks defined here.
        Map<net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block>, String> mineable = Map.of(
                net.minecraft.tags.BlockTags.f_144282_, "stone cobblestone sandstone dispenser gold_block obsidian basalt"
                        + " stone_pressure_plate iron_bars stone_bricks cracked_stone_bricks stone_brick_stairs cauldron"
                        + " damaged_anvil purpur_block purpur_pillar purpur_stairs end_stone_bricks magma_block red_nether_bricks"
                        + " blast_furnace lantern gilded_blackstone crying_obsidian blackstone polished_blackstone"
                        + " polished_blackstone_bricks cracked_polished_blackstone_bricks chiseled_polished_blackstone"
                        + " polished_blackstone_brick_stairs deepslate cobbled_deepslate polished_deepslate deepslate_bricks redstone_block",
                net.minecraft.tags.BlockTags.f_144283_, "grass_block dirt coarse_dirt rooted_dirt dirt_path farmland snow_block",
                net.minecraft.tags.BlockTags.f_144280_, "chest oak_log",
                net.minecraft.tags.BlockTags.f_144281_, "sculk shroomlight",
                net.minecraft.tags.BlockTags.f_144285_, "gold_block",
                net.minecraft.tags.BlockTags.f_144284_, "obsidian crying_obsidian",
                net.minecraft.tags.BlockTags.f_13106_, "oak_log",
                net.minecraft.tags.BlockTags.f_13035_, "oak_leaves");
        mineable.forEach((tag, ids) -> {
            for (String id : ids.split(" ")) net.minecraft.tags.TagKey.add(tag, net.minecraft.world.level.block.Blocks.byId().get("minecraft:" + id));
        });
        // Vanilla blocks and fluids under their ids, and the water fluid tag (vanilla data).
        Registry<net.minecraft.world.level.block.Block> blocks = registry("block");
        net.minecraft.world.level.block.Blocks.byId().forEach((id, b) -> {
            if (!blocks.containsKey(new ResourceLocation(id))) blocks.register(new ResourceLocation(id), b);
        });
        net.minecraft.world.level.material.Fluids.byId().forEach((id, f) -> {
            if (!f_257020_.containsKey(new ResourceLocation(id))) f_257020_.register(new ResourceLocation(id), f);
        });
        net.minecraft.tags.TagKey.add(net.minecraft.tags.FluidTags.f_13131_, net.minecraft.world.level.material.Fluids.f_76193_);
        for (Map.Entry<String, net.minecraft.world.level.block.Block> e : net.minecraft.world.level.block.Blocks.byId().entrySet()) {
            Item item = f_257033_.m_7745_(new ResourceLocation(e.getKey()));
            if (item != null && (item != air || e.getKey().equals("minecraft:air"))) {
                synchronized (Item.f_41373_) { Item.f_41373_.putIfAbsent(e.getValue(), item); }
            }
        }
    }

    /** Host: every registry made so far. */
    public static Map<ResourceLocation, Registry<?>> all() { return Map.copyOf(REGISTRIES); }
}
