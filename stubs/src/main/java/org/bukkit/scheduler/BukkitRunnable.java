// Stand-in for the Bukkit API's BukkitRunnable (see README).
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    /**
     * Unlike Bukkit's, this class has no cancel() or getTaskId(), so only the returned BukkitTask
     * can stop the task.
     */
    private int taskId = -1;

    public synchronized BukkitTask runTask(Plugin plugin) { checkState(); return setup(Bukkit.getScheduler().runTask(plugin, this)); }
    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) { checkState(); return setup(Bukkit.getScheduler().runTaskAsynchronously(plugin, this)); }
    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) { checkState(); return setup(Bukkit.getScheduler().runTaskLater(plugin, this, delay)); }
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) { checkState(); return setup(Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period)); }

    private void checkState() {
        if (taskId != -1) throw new IllegalStateException("Already scheduled as " + taskId);
    }

    private BukkitTask setup(BukkitTask task) {
        taskId = task.getTaskId();
        return task;
    }
}
