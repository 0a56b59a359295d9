/*
 * Checks that with Dragons.ENABLED off, neither dragon entity type nor either spawn egg is
 * registered and their holders are empty. It also checks that no registered entity type creates a
 * DragonEntity in the overworld and that the Torrarel creative tab lists no item whose path
 * contains "dragon".
 */
package com.torrarel.dragon;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.Torrarel;
import com.torrarel.entity.DragonEntity;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.Test;

/** J58: the dragons stay out of the game while Dragons.ENABLED is off, as shipped. */
class DragonsTest {
    /**
     * Starting the server first means the registries are filled before any lookup below.
     */
    private static final StandInLoader.Started START = StandInLoader.start();

    @Test
    void switchedOffDragonsRegisterNothing() {
        // Checked first because every later assertion only holds while the switch is off.
        assertFalse(Dragons.ENABLED);
        Registry<EntityType<?>> types = BuiltInRegistries.registry("entity_type");
        Registry<Item> items = BuiltInRegistries.registry("item");
        for (String id : List.of("dragon", "evil_dragon")) {
            assertFalse(types.containsKey(new ResourceLocation("torrarel", id)), id);
        }
        for (String id : List.of("dragon_spawn_egg", "evil_dragon_spawn_egg")) {
            assertFalse(items.containsKey(new ResourceLocation("torrarel", id)), id);
        }
        // their registers were never handed the bus, so nothing (attributes, renderers, eggs) could be joined to them
        assertFalse(Dragons.DRAGON.isPresent());
        assertFalse(Dragons.EVIL_DRAGON.isPresent());
        assertFalse(Dragons.DRAGON_EGG_ITEM.isPresent());
        // Creates one entity of every registered type, so a dragon registered under some other id
        // would still be caught.
        for (EntityType<?> type : types) {
            assertFalse(type.m_20615_(START.overworld()) instanceof DragonEntity, type.toString());
        }
        List<ItemStack> tab = Torrarel.TORRAREL_TAB.get().buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        // A substring match on the item path also catches ids such as evil_dragon_spawn_egg.
        assertTrue(tab.stream().noneMatch(s -> BuiltInRegistries.registry("item").m_7981_(s.m_41720_()).m_135815_().contains("dragon")));
    }
}
