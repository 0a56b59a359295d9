// Stand-in for Forge 47 net.minecraftforge.common.ForgeSpawnEggItem: plain replacement so torrarel builds and runs here.
package net.minecraftforge.common;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraftforge.registries.ForgeRegistries;

/** A spawn egg whose entity type is looked up only when needed, so it can be made before the type is registered. */
public class ForgeSpawnEggItem extends SpawnEggItem {
    private final Supplier<? extends EntityType<? extends Mob>> typeSupplier;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(null, backgroundColor, highlightColor, props);
        this.typeSupplier = type;
    }

    @Override
    public EntityType<?> m_43228_(@Nullable CompoundTag tag) {
        return typeSupplier.get();
    }

    /** The registered spawn egg (vanilla or Forge) that spawns this entity type, or null. */
    @Nullable
    public static SpawnEggItem fromEntityType(@Nullable EntityType<?> type) {
        if (type == null) return null;
        for (Item item : ForgeRegistries.ITEMS) {
            if (item instanceof SpawnEggItem egg && egg.m_43228_(null) == type) return egg;
        }
        return null;
    }
}
