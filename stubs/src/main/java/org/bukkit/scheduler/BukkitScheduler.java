/* Stand-in for the Minecraft server API (Bukkit): single tasks run at once on the calling thread,
   timer tasks on a background thread, in ticks of 50 ms. A disabled plug-in can schedule no task. */
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server timer");
        thread.setDaemon(true);
        return thread;
    });

    public void runTask(JavaPlugin plugin, Runnable task) {
        checkEnabled(plugin);
        task.run();
    }

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        checkEnabled(plugin);
        task.run();
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delayTicks, long periodTicks) {
        checkEnabled(plugin);
        timer.scheduleAtFixedRate(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                plugin.getLogger().log(Level.SEVERE, "Timer task failed", e);
            }
        }, delayTicks * 50, periodTicks * 50, TimeUnit.MILLISECONDS);
    }

    private void checkEnabled(JavaPlugin plugin) {
        if (!plugin.isEnabled()) throw new IllegalStateException("Disabled plug-in tried to schedule a task");
    }

    /** Cancels the timer tasks; one that is running finishes. */
    public void cancelTasks(JavaPlugin plugin) {
        timer.shutdown();
    }
}
