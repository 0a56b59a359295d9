// Stand-in for Forge 47 net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent: plain replacement so torrarel builds and runs here.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/** A loading-stage event whose enqueued work the loader runs on the main thread after the event. */
public class ParallelDispatchEvent extends Event implements IModBusEvent {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> future = new CompletableFuture<>();
        synchronized (work) {
            work.add(runnable);
            futures.add(future);
        }
        return future;
    }

    /** Host: runs the enqueued work in order and completes each future; a failure completes its future exceptionally and is rethrown after the rest ran. */
    public void runEnqueuedWork() {
        List<Runnable> todo;
        List<CompletableFuture<Void>> done;
        synchronized (work) {
            todo = new ArrayList<>(work);
            done = new ArrayList<>(futures);
            work.clear();
            futures.clear();
        }
        RuntimeException first = null;
        for (int i = 0; i < todo.size(); i++) {
            try {
                todo.get(i).run();
                done.get(i).complete(null);
            } catch (RuntimeException e) {
                done.get(i).completeExceptionally(e);
                if (first == null) first = e;
            }
        }
        if (first != null) throw first;
    }
}
