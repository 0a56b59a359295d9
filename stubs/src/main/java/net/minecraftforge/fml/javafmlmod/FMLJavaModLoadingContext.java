// Stand-in for Forge 47 net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fml.javafmlmod;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.IModBusEvent;

/** What the loader hands a mod's constructor: its own event bus and the config registration. */
public class FMLJavaModLoadingContext {
    private final String modId;
    private final EventBus modEventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
        this.modEventBus = new EventBus(modId, IModBusEvent.class);
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    /** Keeps the spec; with no files here its values stay at their defaults until set. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, modId, fileName));
    }

    /** Host: the mod id this context belongs to. */
    public String getModId() {
        return modId;
    }

    /** Host: the configs the mod registered. */
    public List<ModConfig> getConfigs() {
        return List.copyOf(configs);
    }
}
