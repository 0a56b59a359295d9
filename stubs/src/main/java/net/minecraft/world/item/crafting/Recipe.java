// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.Recipe: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A recipe over a container of inputs (matches/assemble keep the names the mod calls them by). */
public interface Recipe<C extends Container> {
    boolean matches(C container, Level level);

    ItemStack assemble(C container, RegistryAccess access);

    boolean m_8004_(int width, int height);

    ItemStack m_8043_(RegistryAccess access);

    ResourceLocation m_6423_();

    RecipeSerializer<?> m_7707_();

    default NonNullList<Ingredient> m_7527_() { return NonNullList.m_122779_(); }
}
