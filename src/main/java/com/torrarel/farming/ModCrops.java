/*
 * Registers Seared Farmland and its block item, then, for each OreCrop constant, a crop block, a
 * seed item and a shard item, keeping their registry handles in per-crop maps that the crop, seed
 * and shard lookups read by enum value. The shard recipe compares grid items against shard(crop)
 * and gets its serializer from FOREIGN_SHARDS. All registrations run during static initialisation,
 * so the class must be loaded, which init() does, before the deferred registers fire.
 */
package com.torrarel.farming;

import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModItems;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registry holder for ore crops, their seeds/shards, and Seared Farmland, plus creative-tab population. */
public final class ModCrops {
    private ModCrops() {}

    public static final RegistryObject<Block> SEARED_FARMLAND = ModBlocks.BLOCKS.register("seared_farmland",
            () -> new SearedFarmlandBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283774_)
                    .m_60913_(1.2F, 6.0F)
                    .m_60918_(SoundType.f_56742_)
                    .m_60999_()));

    public static final RegistryObject<Item> SEARED_FARMLAND_ITEM = ModItems.ITEMS.register("seared_farmland",
            () -> new BlockItem(SEARED_FARMLAND.get(), new Item.Properties()));

    /**
     * These maps must stay declared above the static block, because static initialisers run in
     * text order and the puts below would otherwise hit null fields.
     */
    private static final Map<OreCrop, RegistryObject<Block>> CROPS = new EnumMap<>(OreCrop.class);
    private static final Map<OreCrop, RegistryObject<Item>> SEEDS = new EnumMap<>(OreCrop.class);
    private static final Map<OreCrop, RegistryObject<Item>> SHARDS = new EnumMap<>(OreCrop.class);

    static {
        for (OreCrop crop : OreCrop.values()) {
            // Each crop gets the ids id_crop, id_seeds and id_shard, e.g. tin_crop, tin_seeds and
            // tin_shard, and the lambda captures the enum constant so each block knows its crop.
            RegistryObject<Block> block = ModBlocks.BLOCKS.register(crop.id() + "_crop",
                    () -> new OreCropBlock(crop, BlockBehaviour.Properties.m_60926_(Blocks.f_50092_)));
            CROPS.put(crop, block);
            // The seed supplier calls block.get(), so it can only be resolved after the crop block
            // itself has been registered.
            SEEDS.put(crop, ModItems.ITEMS.register(crop.id() + "_seeds",
                    () -> new OreSeedItem(block.get(), new Item.Properties())));
            SHARDS.put(crop, ModItems.ITEMS.register(crop.id() + "_shard",
                    () -> new Item(new Item.Properties())));
        }
    }

    /** Recipe serialisers — the foreign-metal shard crafting. */
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "torrarel");
    public static final RegistryObject<RecipeSerializer<ForeignShardRecipe>> FOREIGN_SHARDS =
            RECIPE_SERIALIZERS.register("foreign_shards",
                    () -> new SimpleCraftingRecipeSerializer<>(ForeignShardRecipe::new));

    /** Loads this class so the static registrations above run. */
    public static void init() {}

    /**
     * Every enum constant is put into all three maps, so these lookups always find an entry, and
     * get() then resolves the registered object.
     */
    public static Block crop(OreCrop crop) { return CROPS.get(crop).get(); }
    public static Item seed(OreCrop crop)  { return SEEDS.get(crop).get(); }
    public static Item shard(OreCrop crop) { return SHARDS.get(crop).get(); }

    /** Creative-tab order: Seared Farmland, then every available seed, then every available shard. */
    public static List<Item> tabItems() {
        List<Item> items = new ArrayList<>();
        items.add(SEARED_FARMLAND_ITEM.get());
        // isAvailable is checked on each call, so a foreign crop whose metal is absent is still
        // registered but left out of the tab; seeds and shards each follow enum order.
        for (OreCrop crop : OreCrop.values()) if (crop.isAvailable()) items.add(seed(crop));
        for (OreCrop crop : OreCrop.values()) if (crop.isAvailable()) items.add(shard(crop));
        return items;
    }
}
