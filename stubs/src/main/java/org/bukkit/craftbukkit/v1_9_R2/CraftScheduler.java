// Stand-in for CraftBukkit's scheduler: tasks run as the console's `tick` lines advance time (see README).
package org.bukkit.craftbukkit.v1_9_R2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftScheduler implements BukkitScheduler {
    private final CraftServer server;
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    CraftScheduler(CraftServer server) { this.server = server; }

    /** Runs one tick: every task due by now, in the order they fall due (then by id). */
    void tick() {
        // Time moves only when tick is called, not twenty times a second as on a running
        // CraftBukkit server.
        currentTick++;
        List<Task> due = new ArrayList<>();
        for (Task t : tasks.values()) if (t.nextRun <= currentTick) due.add(t);
        due.sort((a, b) -> a.nextRun != b.nextRun ? Long.compare(a.nextRun, b.nextRun) : Integer.compare(a.id, b.id));
        for (Task t : due) {
            if (t.cancelled) continue;
            try {
                t.runnable.run();
            } catch (Throwable e) {
                server.report("Plugin " + t.owner.getDescription().getFullName() + " generated an exception while executing task " + t.id, e);
            }
            if (t.period > 0 && !t.cancelled) t.nextRun = currentTick + t.period;
            else { t.cancelled = true; tasks.remove(t.id); }
        }
    }

    /** Schedules a task; a period of -1 runs it once, 0 as 1 (as Bukkit). It runs no earlier than the next tick. */
    private Task schedule(Plugin plugin, Runnable runnable, long delay, long period) {
        if (period == 0) period = 1;
        // Neither the plug-in nor the task is checked, whereas Bukkit rejects a null one, and a
        // disabled plug-in, with an exception.
        Task t = new Task(nextId++, plugin, runnable, currentTick + Math.max(1, delay), period);
        tasks.put(t.id, t);
        return t;
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, period).id; }
    public int scheduleAsyncDelayedTask(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1).id; }
    public BukkitTask runTask(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1); }
    /**
     * Asynchronous tasks run on the ticking thread like synchronous ones, not on Bukkit's worker
     * threads.
     */
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) { return schedule(plugin, task, 0, -1); }
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return schedule(plugin, task, delay, -1); }
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, period); }
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) { return schedule(plugin, task, delay, period); }

    public void cancelTask(int taskId) {
        Task t = tasks.remove(taskId);
        if (t != null) t.cancelled = true;
    }

    public void cancelTasks(Plugin plugin) {
        for (Task t : new ArrayList<>(tasks.values())) if (t.owner == plugin) cancelTask(t.id);
    }

    private final class Task implements BukkitTask {
        final int id;
        final Plugin owner;
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(int id, Plugin owner, Runnable runnable, long nextRun, long period) {
            this.id = id; this.owner = owner; this.runnable = runnable; this.nextRun = nextRun; this.period = period;
        }

        public int getTaskId() { return id; }
        public void cancel() { cancelTask(id); }
    }
}
