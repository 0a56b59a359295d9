package com.torrarel.dragon;

import com.torrarel.entity.DragonEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * "Drachen" — the custom rideable dragon entity types and their spawn eggs, held in DeferredRegisters.
 * Switched off by the hard {@link #ENABLED} flag.
 */
public final class Dragons {
	/** Hard feature flag for the dragons. */
	public static final boolean ENABLED = false;

	private Dragons() {}

	/**
	 * Entries are added to these registers by the static fields below, during class
	 * initialisation, so all of them exist before register() attaches the registers to the bus.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITIES =
			DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "torrarel");
	public static final DeferredRegister<Item> ITEMS =
			DeferredRegister.create(ForgeRegistries.ITEMS, "torrarel");

	/**
	 * The supplier runs only when the registry event fires, not at class load.
	 */
	public static final RegistryObject<EntityType<DragonEntity>> DRAGON = ENTITIES.register("dragon",
			() -> EntityType.Builder.m_20704_(DragonEntity::new, MobCategory.MISC)
					.m_20699_(5.0F, 5.8F)
					.m_20719_()
					.m_20702_(16)
					.m_20712_("torrarel:dragon"));

	public static final RegistryObject<EntityType<DragonEntity>> EVIL_DRAGON = ENTITIES.register("evil_dragon",
			() -> EntityType.Builder.m_20704_(DragonEntity::new, MobCategory.MISC)
					.m_20699_(5.6F, 6.4F)
					.m_20719_()
					.m_20702_(16)
					.m_20712_("torrarel:evil_dragon"));

	// Spawn eggs for both dragon types.
	public static final RegistryObject<Item> DRAGON_EGG_ITEM = ITEMS.register("dragon_spawn_egg",
			() -> new ForgeSpawnEggItem(DRAGON, 0x36703A, 0xC4B26E, new Item.Properties()));
	/**
	 * The egg takes the RegistryObject rather than the entity type, so it can be built even though
	 * the type is created later.
	 */
	public static final RegistryObject<Item> EVIL_DRAGON_EGG_ITEM = ITEMS.register("evil_dragon_spawn_egg",
			() -> new ForgeSpawnEggItem(EVIL_DRAGON, 0x14241A, 0xD03020, new Item.Properties()));

	/** Registers both deferred registers with the mod event bus. */
	public static void register(IEventBus modEventBus) {
		ENTITIES.register(modEventBus);
		ITEMS.register(modEventBus);
	}

	/** Adds both spawn eggs to a creative tab. */
	public static void fillCreativeTab(CreativeModeTab.Output output) {
		// get() fails if the items are not registered yet, so call this only after registration
		// has run.
		output.m_246326_(DRAGON_EGG_ITEM.get());
		output.m_246326_(EVIL_DRAGON_EGG_ITEM.get());
	}
}
