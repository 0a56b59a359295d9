// Stand-in for Forge 47 net.minecraftforge.common.Tags: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/** Forge's common tags, in the "forge" namespace. */
public class Tags {
    /**
     * Only these two of Forge's common block tags exist in this stub; Forge defines many more in
     * the same "forge" namespace.
     */
    public static class Blocks {
        public static final TagKey<Block> ORES = tag("ores");
        public static final TagKey<Block> NEEDS_NETHERITE_TOOL = tag("needs_netherite_tool");

        private static TagKey<Block> tag(String name) {
            return TagKey.m_203882_(ForgeRegistries.Keys.BLOCKS, new ResourceLocation("forge", name));
        }
    }

    public static class Items {
        public static final TagKey<Item> NUGGETS = tag("nuggets");

        private static TagKey<Item> tag(String name) {
            return TagKey.m_203882_(ForgeRegistries.Keys.ITEMS, new ResourceLocation("forge", name));
        }
    }

    public static class EntityTypes {
        public static final TagKey<EntityType<?>> BOSSES = tag("bosses");

        private static TagKey<EntityType<?>> tag(String name) {
            return TagKey.m_203882_(ForgeRegistries.Keys.ENTITY_TYPES, new ResourceLocation("forge", name));
        }
    }
}
