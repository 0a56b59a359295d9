// Stand-in for Forge 47 net.minecraftforge.eventbus.api.IEventBus: plain replacement so torrarel builds and runs here.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    void unregister(Object target);

    /** Runs the listeners by priority; returns whether the event ended up canceled. */
    boolean post(Event event);
}
