// Stand-in for Forge 47 net.minecraftforge.fml.event.IModBusEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fml.event;

/** Marks the events that go on a mod's own event bus rather than MinecraftForge.EVENT_BUS. */
public interface IModBusEvent {
}
