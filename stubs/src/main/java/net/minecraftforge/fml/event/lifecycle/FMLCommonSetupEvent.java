// Stand-in for Forge 47 net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
    public FMLCommonSetupEvent() {}
}
