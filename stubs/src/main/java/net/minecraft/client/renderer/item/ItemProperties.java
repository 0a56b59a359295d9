// Stand-in for Minecraft 1.20.1 net.minecraft.client.renderer.item.ItemProperties: plain replacement so torrarel builds and runs here.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** The model properties registered per item; a later registration under the same name replaces the earlier. */
public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new ConcurrentHashMap<>();

    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction property) {
        PROPERTIES.computeIfAbsent(item, k -> new HashMap<>()).put(name, property);
    }

    /** The property registered for the item under that name, or null. */
    public static ItemPropertyFunction m_117829_(Item item, ResourceLocation name) {
        Map<ResourceLocation, ItemPropertyFunction> byName = PROPERTIES.get(item);
        return byName == null ? null : byName.get(name);
    }
}
