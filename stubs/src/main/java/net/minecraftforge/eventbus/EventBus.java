// Stand-in for Forge 47 net.minecraftforge.eventbus.EventBus: plain replacement so torrarel builds and runs here.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * The one event bus implementation. Listeners run by priority (HIGHEST first), in registration
 * order within a priority; a listener without receiveCanceled is skipped once the event is canceled.
 * A listener only sees events that are instances of its event type.
 */
public class EventBus implements IEventBus {

    private static final class Listener {
        final Object owner;
        final EventPriority priority;
        final boolean receiveCanceled;
        /** null: a plain Consumer whose type is learned from the events it accepts. */
        final Class<?> type;
        final Consumer<Event> call;
        final long order;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, long order) {
            this.owner = owner;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.call = call;
            this.order = order;
        }
    }

    private final String name;
    /** When set, only subclasses of this type may be listened for (the mod bus uses IModBusEvent). */
    private final Class<?> markerType;
    private final List<Listener> listeners = new ArrayList<>();
    private long counter;

    public EventBus(String name, Class<?> markerType) {
        this.name = name;
        this.markerType = markerType;
    }

    public EventBus() {
        this("EVENTS", null);
    }

    @Override
    public void register(Object target) {
        if (target instanceof Class<?> cls) {
            for (Method m : cls.getMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (!Modifier.isStatic(m.getModifiers())) {
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to be static because register()"
                            + " was called with a class type. Either make the method static or call register() with an instance of " + cls + ".");
                }
                addMethod(cls, null, m);
            }
        } else {
            for (Method m : target.getClass().getMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (Modifier.isStatic(m.getModifiers())) {
                    throw new IllegalArgumentException("Expected @SubscribeEvent method " + m + " to NOT be static because register()"
                            + " was called with an instance type. Either make the method non-static or call register() with " + target.getClass() + ".");
                }
                addMethod(target, target, m);
            }
        }
    }

    private void addMethod(Object owner, Object instance, Method m) {
        Class<?>[] params = m.getParameterTypes();
        if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
            throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires "
                    + params.length + " arguments. Event handler methods must require a single argument of an Event subtype.");
        }
        checkMarker(params[0]);
        SubscribeEvent ann = m.getAnnotation(SubscribeEvent.class);
        m.setAccessible(true);
        Consumer<Event> call = event -> {
            try {
                m.invoke(instance, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException re) throw re;
                if (cause instanceof Error er) throw er;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        };
        add(new Listener(owner, ann.priority(), ann.receiveCanceled(), params[0], call, 0));
    }

    private void checkMarker(Class<?> eventType) {
        if (markerType != null && !markerType.isAssignableFrom(eventType)) {
            throw new IllegalArgumentException("This bus only accepts subclasses of " + markerType + ", which " + eventType + " is not.");
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // The event type of a lambda or method reference is not kept at run time; it is learned
        // from the cast the lambda makes on each new event class (see dispatch).
        add(new Listener(consumer, priority, false, null, (Consumer<Event>) consumer, 0));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        checkMarker(eventType);
        add(new Listener(consumer, priority, receiveCanceled, eventType, (Consumer<Event>) consumer, 0));
    }

    private synchronized void add(Listener l) {
        Listener ordered = new Listener(l.owner, l.priority, l.receiveCanceled, l.type, l.call, counter++);
        listeners.add(ordered);
        listeners.sort(Comparator.comparing((Listener x) -> x.priority).thenComparingLong(x -> x.order));
    }

    @Override
    public synchronized void unregister(Object target) {
        listeners.removeIf(l -> l.owner == target);
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(listeners);
        }
        for (Listener l : snapshot) {
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                if (l.type.isInstance(event)) l.call.accept(event);
            } else {
                dispatchUntyped(l, event);
            }
        }
        return event.isCanceled();
    }

    private void dispatchUntyped(Listener l, Event event) {
        Boolean known = l.accepts.get(event.getClass());
        if (known == Boolean.FALSE) return;
        if (known == Boolean.TRUE) {
            l.call.accept(event);
            return;
        }
        try {
            l.call.accept(event);
            l.accepts.put(event.getClass(), Boolean.TRUE);
        } catch (ClassCastException e) {
            // The lambda's own cast of the argument failed before any listener code ran: its frame
            // is hidden, so the top visible frame is this method (or the lambda class itself).
            StackTraceElement[] trace = e.getStackTrace();
            String top = trace.length > 0 ? trace[0].getClassName() : "";
            // A trace-less exception (the JVM's fast throw) is taken as the cast failing too.
            if (trace.length == 0 || top.equals(EventBus.class.getName()) || top.contains("$$Lambda")) {
                l.accepts.put(event.getClass(), Boolean.FALSE);
            } else {
                throw e;
            }
        }
    }

    /** Host view: number of listeners on this bus. */
    public synchronized int listenerCount() {
        return listeners.size();
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
