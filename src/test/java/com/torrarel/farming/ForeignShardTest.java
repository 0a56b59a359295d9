/*
 * Tests the foreign shard recipe: nine tin shards craft one tin ingot, picked from the mods that
 * supply one in the config's mod order. craft() fills a size × size grid and asks the recipes in S
 * for a result in the overworld, nine() makes a full grid of one item, and modItem() supplies
 * another mod's item. The test changes the global forge:ingots/tin tag and the loaded mod list,
 * posts TagsUpdatedEvent after each change so the recipe reads the new tags, and puts both back in
 * finally.
 */
package com.torrarel.farming;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J61: nine foreign shards craft into the preferred ingot of that metal (torrarel:foreign_shards). */
class ForeignShardTest {
    private static final StandInLoader.Started S = StandInLoader.start();
    private static final TagKey<Item> TIN_INGOTS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "ingots/tin"));

    private static Optional<ItemStack> craft(int size, Item... items) {
        TransientCraftingContainer grid = new TransientCraftingContainer(null, size, size);
        // Slots fill in index order from 0, and a null entry leaves its slot empty.
        for (int i = 0; i < items.length; i++) if (items[i] != null) grid.m_6836_(i, new ItemStack(items[i]));
        return S.recipes().craft(grid, S.overworld());
    }

    private static Item[] nine(Item item) {
        Item[] out = new Item[9];
        java.util.Arrays.fill(out, item);
        return out;
    }

    /** An item another mod registers under its own id (once per JVM). */
    private static Item modItem(String id) {
        Registry<Item> items = BuiltInRegistries.f_257033_;
        ResourceLocation key = new ResourceLocation(id);
        // Reuses the item if the id is already registered, so later runs in the same JVM never
        // register the key twice.
        return items.containsKey(key) ? items.m_7745_(key) : items.register(key, new Item(new Item.Properties()));
    }

    @Test
    void nineTinShardsCraftThePreferredTinIngot() {
        Item tinShard = ModCrops.shard(OreCrop.TIN);
        assertTrue(S.recipes().all().stream().anyMatch(r -> r instanceof ForeignShardRecipe));
        // The tag's contents, whether it was bound, and the two mods' loaded flags are saved so
        // finally can put them back.
        Set<Item> oldTag = TIN_INGOTS.values();
        boolean wasBound = TIN_INGOTS.isBound();
        boolean thermal = ModList.get().isLoaded("thermal"), mekanism = ModList.get().isLoaded("mekanism");
        try {
            // Without a mod that brings tin, nine tin shards make nothing.
            TagKey.bind(TIN_INGOTS, Set.of());
            MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(null, false, true));
            assertTrue(craft(3, nine(tinShard)).isEmpty());

            // Two mods bring a tin ingot; the config's mod order prefers thermal over mekanism.
            ModList.get().addLoaded("thermal");
            ModList.get().addLoaded("mekanism");
            Item mekanismTin = modItem("mekanism:ingot_tin");
            Item thermalTin = modItem("thermal:tin_ingot");
            // Mekanism's ingot goes into the tag first, so getting thermal's ingot shows that the
            // config order decides, not the order in the tag.
            TagKey.add(TIN_INGOTS, mekanismTin);
            TagKey.add(TIN_INGOTS, thermalTin);
            MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(null, false, true));
            ItemStack ingot = craft(3, nine(tinShard)).orElseThrow();
            assertSame(thermalTin, ingot.m_41720_());
            assertEquals(1, ingot.m_41613_());

            // Eight tin shards and an iron one, nine iron shards (not foreign) or eight tin shards: no ingot.
            Item[] mixed = nine(tinShard);
            // Index 4 is the middle of the 3 × 3 grid.
            mixed[4] = ModCrops.shard(OreCrop.IRON);
            assertTrue(craft(3, mixed).isEmpty());
            assertTrue(craft(3, nine(ModCrops.shard(OreCrop.IRON))).isEmpty());
            Item[] eight = nine(tinShard);
            // The last slot, index 8, is left empty.
            eight[8] = null;
            assertTrue(craft(3, eight).isEmpty());
        } finally {
            // Restores the saved tag contents, or an empty set if the tag was not bound before the
            // test.
            if (wasBound) TagKey.bind(TIN_INGOTS, oldTag);
            else TagKey.bind(TIN_INGOTS, Set.of());
            if (!thermal) ModList.get().removeLoaded("thermal");
            if (!mekanism) ModList.get().removeLoaded("mekanism");
            MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent(null, false, true));
        }
    }
}
