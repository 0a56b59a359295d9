// Stand-in for Forge 47 net.minecraftforge.registries.ForgeRegistries: plain replacement so torrarel builds and runs here.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidType;

/**
 * Only these eleven registries and FLUID_TYPES are offered here, while Forge's class also has
 * others such as ENCHANTMENTS, POTIONS and PARTICLE_TYPES.
 */
public final class ForgeRegistries {
    private ForgeRegistries() {}

    /**
     * Each registry is built here as a view over the game registry, while Forge takes them from
     * its RegistryManager.
     */
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>(Keys.BLOCKS);
    public static final IForgeRegistry<Fluid> FLUIDS = new ForgeRegistry<>(Keys.FLUIDS);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(Keys.ITEMS);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>(Keys.MOB_EFFECTS);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(Keys.SOUND_EVENTS);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(Keys.ENTITY_TYPES);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Keys.BLOCK_ENTITY_TYPES);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(Keys.MENU_TYPES);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = new ForgeRegistry<>(Keys.RECIPE_SERIALIZERS);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new ForgeRegistry<>(Keys.ATTRIBUTES);
    public static final IForgeRegistry<Feature<?>> FEATURES = new ForgeRegistry<>(Keys.FEATURES);

    /** Forge's own registry of fluid types. */
    public static final Supplier<IForgeRegistry<FluidType>> FLUID_TYPES = () -> Holder.FLUID_TYPES;

    /** Made on first use, so Keys is set up first. */
    private static final class Holder {
        static final IForgeRegistry<FluidType> FLUID_TYPES = new ForgeRegistry<>(Keys.FLUID_TYPES);
    }

    public static final class Keys {
        private Keys() {}

        public static final ResourceKey<Registry<Block>> BLOCKS = vanilla("block");
        public static final ResourceKey<Registry<Fluid>> FLUIDS = vanilla("fluid");
        public static final ResourceKey<Registry<Item>> ITEMS = vanilla("item");
        public static final ResourceKey<Registry<MobEffect>> MOB_EFFECTS = vanilla("mob_effect");
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = vanilla("sound_event");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = vanilla("entity_type");
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = vanilla("block_entity_type");
        public static final ResourceKey<Registry<MenuType<?>>> MENU_TYPES = vanilla("menu");
        public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZERS = vanilla("recipe_serializer");
        public static final ResourceKey<Registry<Attribute>> ATTRIBUTES = vanilla("attribute");
        public static final ResourceKey<Registry<Feature<?>>> FEATURES = vanilla("worldgen/feature");

        public static final ResourceKey<Registry<FluidType>> FLUID_TYPES = ResourceKey.m_135788_(new ResourceLocation("forge", "fluid_type"));

        private static <T> ResourceKey<Registry<T>> vanilla(String name) {
            return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
        }
    }
}
