/*
 * Checks that starting the mod fills every registry entry, gives one creative-tab stack per
 * buildable type and per spell crystal, registers all 17 network messages and the listed event
 * subscribers, and registers the balance config and reads values from it.
 */
package com.torrarel;

import static org.junit.jupiter.api.Assertions.*;

import com.torrarel.arena.PrimalArena;
import com.torrarel.entity.GuardianEvents;
import com.torrarel.item.SpellCrystalItem;
import com.torrarel.material.TorrarelMaterial;
import com.torrarel.network.ModNetwork;
import com.torrarel.partbuilder.BuildableType;
import com.torrarel.partbuilder.BuildableTypes;
import com.torrarel.registry.ModBlocks;
import com.torrarel.registry.ModEntities;
import com.torrarel.registry.ModItems;
import com.torrarel.spell.Spell;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** J1 mod start and J2 balance config, through the stand-in loader as the start runs it. */
class StartTest {
    /**
     * Static, so the start runs once when the class loads and both tests read the same result.
     */
    private static final StandInLoader.Started START = StandInLoader.start();

    @Test
    void startFillsEveryRegisterTabChannelAndSubscribers() {
        assertTrue(ModBlocks.BLOCKS.getEntries().stream().allMatch(RegistryObject::isPresent));
        assertTrue(ModItems.ITEMS.getEntries().stream().allMatch(RegistryObject::isPresent));
        assertTrue(ModEntities.ENTITIES.getEntries().stream().allMatch(RegistryObject::isPresent));

        List<ItemStack> tab = Torrarel.TORRAREL_TAB.get().buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        TorrarelMaterial iron = TorrarelMaterial.IRON;
        for (BuildableType type : BuildableTypes.ALL) {
            // Each type is built from iron. The secondary main part is added only when the type
            // has one. The multiplier part is added only when the type has a multiplier part type
            // and no fixed multiplier item, which applyFixedItems then adds, with empty stacks
            // where a type has no fixed item.
            ItemStack built = type.assemble(iron, type.getSecondaryMainPartType() != null ? iron : null, iron,
                    type.getFixedMultiplierItem() == null && type.getMultiplierPartType() != null ? iron : null);
            ItemStack expected = type.applyFixedItems(built,
                    type.getFixedMultiplierItem() != null ? new ItemStack(type.getFixedMultiplierItem()) : ItemStack.f_41583_,
                    type.getFixedSecondaryMainItem() != null ? new ItemStack(type.getFixedSecondaryMainItem()) : ItemStack.f_41583_);
            // Exactly one matching stack is required, so a missing or a doubled tab entry both
            // fail, reported under the type's name.
            assertEquals(1, tab.stream().filter(s -> ItemStack.m_150942_(s, expected)).count(), type.toString());
        }
        for (Spell spell : Spell.values()) {
            assertEquals(1, tab.stream().filter(s -> ItemStack.m_150942_(s, SpellCrystalItem.of(spell))).count(), spell.name());
        }

        // This count must change with every message added to or removed from the channel.
        assertEquals(17, ModNetwork.CHANNEL.messageTypes().size());
        assertTrue(START.subscribers().contains(PrimalArena.class));
        assertTrue(START.subscribers().contains(GuardianEvents.class));
        // The mod-bus subscriber put the guardians' attributes where the entities read them.
        assertNotNull(DefaultAttributes.m_22297_(ModEntities.GUARDIAN_SMITH.get()));
    }

    @Test
    void balanceConfigIsRegisteredAndRead() {
        // Only the first registered config is read, so the balance config must be registered
        // before any other.
        ModConfig config = START.context().getConfigs().get(0);
        assertSame(EmberConfig.SPEC, config.getSpec());
        assertEquals(ModConfig.Type.COMMON, config.getType());
        assertEquals(EmberConfig.FILE_NAME, config.getFileName());
        assertTrue(EmberConfig.levelXp(1) > 0);
        assertTrue(EmberConfig.levelXp(3) > EmberConfig.levelXp(1));
    }
}
