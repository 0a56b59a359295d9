// Stand-in for Forge 47's client launch: plain example main that starts the mod through StandInLoader, prints what got joined, and stops.
package net.minecraftforge.fml.loading;

import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class ExampleStart {
    private ExampleStart() {}

    /**
     * Unlike the Forge client launch, which opens the game window and keeps running, this returns
     * once it has printed, and no game loop is ever started.
     */
    public static void main(String[] args) {
        StandInLoader.Started s = StandInLoader.start();
        System.out.println("Started mod " + s.modId() + " (" + s.mod().getClass().getName() + ")");
        for (Map.Entry<ResourceLocation, Registry<?>> e : BuiltInRegistries.all().entrySet()) {
            long own = e.getValue().keySet().stream().filter(id -> id.m_135827_().equals(s.modId())).count();
            if (own > 0) System.out.println("  " + e.getKey() + ": " + own);
        }
        for (CreativeModeTab tab : BuiltInRegistries.<CreativeModeTab>registry("creative_mode_tab")) {
            System.out.println("  creative tab " + tab.m_40786_().getString() + ": "
                    + tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true)).size() + " stacks");
        }
        for (SimpleChannel channel : NetworkRegistry.channels().values()) {
            System.out.println("  channel " + channel.getName() + ": " + channel.messageTypes().size() + " messages");
        }
        System.out.println("  event subscriber classes: " + s.subscribers().size());
        System.out.println("  configs: " + s.context().getConfigs().size());
        System.out.println("  recipes: " + s.recipes().all().size() + ", world-gen features: " + s.overworldFeatures().size());
        for (ServerLevel level : s.server().m_129785_()) System.out.println("  level " + level.m_46472_().m_135782_());
        System.out.println("  player " + s.player().m_7755_().getString() + " logged in at " + s.player().m_20183_());
    }
}
