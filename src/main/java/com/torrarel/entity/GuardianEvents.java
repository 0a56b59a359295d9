/*
 * Supplies the attribute maps for the guardian and elite entity types when the mod loader asks for
 * them. Forge calls onGuardianAttributes on the mod event bus, and each line resolves a registered
 * type with get() and pairs it with the built result of that entity class's createAttributes
 * builder.
 */
package com.torrarel.entity;

import com.torrarel.entity.elite.EmberThrowerEntity;
import com.torrarel.entity.elite.ShieldBearerEntity;
import com.torrarel.entity.elite.StarWeaverEntity;
import com.torrarel.registry.ModEntities;

import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bus.MOD is needed because EntityAttributeCreationEvent is posted on the mod bus, not the game
 * bus.
 */
@Mod.EventBusSubscriber(modid = "torrarel", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class GuardianEvents {

    /**
     * Only static handlers live here, so the class is never instantiated.
     */
    private GuardianEvents() {
    }

    @SubscribeEvent
    public static void onGuardianAttributes(EntityAttributeCreationEvent event) {
        event.put(ModEntities.GUARDIAN_SMITH.get(), UndeadSmithEntity.createAttributes().m_22265_());
        event.put(ModEntities.GUARDIAN_WARDEN.get(), EmberWardenEntity.createAttributes().m_22265_());
        event.put(ModEntities.GUARDIAN_KNIGHT.get(), StarKnightEntity.createAttributes().m_22265_());
        event.put(ModEntities.PRIMAL_SMITH.get(), PrimalSmithEntity.createAttributes().m_22265_());
        event.put(ModEntities.DEEP_WARDEN.get(), DeepWardenEntity.createAttributes().m_22265_());
        event.put(ModEntities.DUNGEON_GHOST.get(), DungeonGhostEntity.createAttributes().m_22265_());
        event.put(ModEntities.ELITE_SHIELD.get(), ShieldBearerEntity.createAttributes().m_22265_());
        event.put(ModEntities.ELITE_EMBER.get(), EmberThrowerEntity.createAttributes().m_22265_());
        event.put(ModEntities.ELITE_WEAVER.get(), StarWeaverEntity.createAttributes().m_22265_());
    }
}
