// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.ai.attributes.DefaultAttributes: plain replacement so torrarel builds and runs here.
package net.minecraft.world.entity.ai.attributes;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.annotation.Nullable;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Each living entity type's attribute defaults: vanilla's own plus what mods put in (Forge's EntityAttributeCreationEvent). */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new ConcurrentHashMap<>();

    @Nullable
    public static AttributeSupplier m_22297_(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null && type == EntityType.f_20532_) {
            supplier = Player.m_36340_().m_22265_();
            SUPPLIERS.put(type, supplier);
        }
        return supplier;
    }

    /** Host: the loader puts here what EntityAttributeCreationEvent collected (Forge keeps this map in ForgeHooks). */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }
}
