// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.ShapelessRecipe: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe that needs each ingredient once, anywhere in the grid, and nothing else. */
public class ShapelessRecipe implements CraftingRecipe {
    /** The shapeless serializer (its data form is read by the host). */
    private static final RecipeSerializer<ShapelessRecipe> SERIALIZER = new RecipeSerializer<>() {};

    private final ResourceLocation id;
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result, NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override public ResourceLocation m_6423_() { return id; }

    @Override public CraftingBookCategory m_245232_() { return category; }

    @Override public RecipeSerializer<?> m_7707_() { return SERIALIZER; }

    @Override public NonNullList<Ingredient> m_7527_() { return ingredients; }

    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }

    @Override public boolean m_8004_(int width, int height) { return width * height >= ingredients.size(); }

    /** Every non-empty slot is used by exactly one ingredient and every ingredient by one slot. */
    @Override public boolean matches(CraftingContainer container, Level level) {
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8020_(i);
            if (!s.m_41619_()) inputs.add(s);
        }
        if (inputs.size() != ingredients.size()) return false;
        return assign(0, inputs, new boolean[inputs.size()]);
    }

    private boolean assign(int k, List<ItemStack> inputs, boolean[] used) {
        if (k == ingredients.size()) return true;
        for (int i = 0; i < inputs.size(); i++) {
            if (!used[i] && ingredients.get(k).test(inputs.get(i))) {
                used[i] = true;
                if (assign(k + 1, inputs, used)) return true;
                used[i] = false;
            }
        }
        return false;
    }

    @Override public ItemStack assemble(CraftingContainer container, RegistryAccess access) { return result.m_41777_(); }

    /** Host: the recipe-book group. */
    public String group() { return group; }
}
