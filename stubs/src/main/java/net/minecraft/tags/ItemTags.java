// Stand-in for Minecraft 1.20.1 net.minecraft.tags.ItemTags: plain replacement so torrarel builds and runs here.
package net.minecraft.tags;

import net.minecraft.world.item.Item;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Vanilla item tags. Members are filled by the host (see TagKey). */
public final class ItemTags {
    private ItemTags() {}

    private static final ResourceKey<Registry<Item>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("item"));

    public static final TagKey<Item> f_13168_ = tag("planks");

    private static TagKey<Item> tag(String id) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation(id));
    }
}
