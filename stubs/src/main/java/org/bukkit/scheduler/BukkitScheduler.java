// Stand-in for Paper's org.bukkit.scheduler.BukkitScheduler: tasks for the server's main thread,
// run by ticks, and tasks off it.
package org.bukkit.scheduler;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final Server server;

    public BukkitScheduler(Server server) { this.server = server; }

    /** On the next tick. */
    public void runTask(Plugin plugin, Runnable task) { server.schedule(1, task); }

    public void runTaskLater(Plugin plugin, Runnable task, long delayTicks) { server.schedule(delayTicks, task); }

    public void runTaskAsynchronously(Plugin plugin, Runnable task) { server.runAsync(task); }
}
