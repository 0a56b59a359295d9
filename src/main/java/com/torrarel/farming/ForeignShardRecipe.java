package com.torrarel.farming;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Dynamic shard recipe: any 9 of the <em>same</em> foreign-metal shard in a crafting grid produces
 * the ingot of the matching modded metal (e.g. 9 Tin Shards → tin ingot).
 */
public class ForeignShardRecipe extends CustomRecipe {

    public ForeignShardRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    /** The crop whose shard fills the whole grid, or null if the grid isn't 9 of one shard. */
    @Nullable
    private static OreCrop cropOf(CraftingContainer container) {
        // Walks every slot, so a grid larger than 3x3 also matches if it holds exactly 9 shards
        // and nothing else. Empty slots are skipped, and the first non-empty stack fixes the item
        // every other stack must equal.
        Item shared = null;
        int count = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            if (shared == null) shared = stack.m_41720_();
            else if (stack.m_41720_() != shared) return null;
            count++;
        }
        // Counts stacks, not items, so a single stack of 9 shards in one slot does not match.
        if (shared == null || count != 9) return null;
        // isForeign is checked first, so shard lookups only run for foreign crops. A non-foreign
        // crop's shard never matches, even when 9 fill the grid.
        for (OreCrop crop : OreCrop.values()) {
            if (crop.isForeign() && ModCrops.shard(crop) == shared) return crop;
        }
        return null;
    }

    @Override
    public boolean matches(CraftingContainer container, Level level) {
        OreCrop crop = cropOf(container);
        // Also needs the metal's ingot to resolve. Foreign shards whose metal isn't loaded leave
        // the recipe unmatched.
        return crop != null && crop.foreignIngot() != null;
    }

    @Override
    public ItemStack assemble(CraftingContainer container, RegistryAccess access) {
        // Re-derives the crop instead of trusting an earlier match. If the grid no longer
        // qualifies, it returns an empty stack rather than null.
        OreCrop crop = cropOf(container);
        Item ingot = crop == null ? null : crop.foreignIngot();
        return ingot == null ? ItemStack.f_41583_ : new ItemStack(ingot);
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // At least 9 slots are required, so a 2x2 grid (4 slots) never qualifies.
        return width * height >= 9;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        // Must be the serializer registered as "foreign_shards" below.
        return ModCrops.FOREIGN_SHARDS.get();
    }
}
