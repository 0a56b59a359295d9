// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer: plain replacement so torrarel builds and runs here.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The integrated server: its levels by dimension key, tick count, game rules, templates and
 * advancements. Work handed to it from its own thread runs at once (execute) or is queued and run
 * after the next tick (m_6937_, and execute from another thread).
 */
public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private final GameRules gameRules = new GameRules();
    private final StructureTemplateManager structureManager = new StructureTemplateManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Thread serverThread;
    private int tickCount;
    private final List<Runnable> afterTick = new ArrayList<>();

    /** Host: a server run on the calling thread, with no levels yet. */
    public MinecraftServer() {
        this.serverThread = Thread.currentThread();
    }

    /** Host: adds a level under its dimension key. */
    public ServerLevel addLevel(ServerLevel level) {
        levels.put(level.m_46472_(), level);
        return level;
    }

    /** Host: one server tick: START event, every level's tick, END event, then the queued work. */
    public void tickHost() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            level.tickHost();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
        runTasks();
        for (Runnable r : afterTick) r.run();
    }

    /** Host: work run after every tick, e.g. the integrated client's own tick. */
    public void onTick(Runnable work) {
        afterTick.add(work);
    }

    /** Host: runs the work queued so far (work queued meanwhile waits for the next call). */
    public void runTasks() {
        List<Runnable> now;
        synchronized (tasks) {
            now = new ArrayList<>(tasks);
            tasks.clear();
        }
        for (Runnable r : now) r.run();
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    /** Host: every dimension key with a level. */
    public Collection<ResourceKey<Level>> levelKeys() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    public int m_129921_() {
        return tickCount;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public StructureTemplateManager m_236738_() {
        return structureManager;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    /** Queues a task; it runs after the next tick. */
    public void m_6937_(TickTask task) {
        synchronized (tasks) {
            tasks.add(task);
        }
    }

    @Override
    public void execute(Runnable task) {
        if (isSameThread()) {
            task.run();
        } else {
            synchronized (tasks) {
                tasks.add(task);
            }
        }
    }
}
