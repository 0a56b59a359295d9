// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.Ingredient: plain replacement so torrarel builds and runs here.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** A recipe input: any of some items, or any item of a tag. */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), null);

    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike i : items) list.add(i.m_5456_());
        return new Ingredient(List.copyOf(list), null);
    }

    /** Host: any item of the tag. */
    public static Ingredient m_204132_(TagKey<Item> tag) { return new Ingredient(List.of(), tag); }

    /** An empty stack matches only the empty ingredient. */
    @Override public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (m_43947_()) return stack.m_41619_();
        if (stack.m_41619_()) return false;
        return items.contains(stack.m_41720_()) || (tag != null && stack.m_204117_(tag));
    }

    /** One stack per accepted item. */
    public ItemStack[] m_43908_() {
        List<ItemStack> out = new ArrayList<>();
        for (Item i : items) out.add(new ItemStack(i));
        if (tag != null) for (Item i : tag.values()) out.add(new ItemStack(i));
        return out.toArray(new ItemStack[0]);
    }

    public boolean m_43947_() { return items.isEmpty() && tag == null; }

    @Override public String toString() { return "Ingredient" + (tag != null ? "[#" + tag.f_203868_() + "]" : Arrays.toString(items.toArray())); }
}
