// Stand-in for Paper's io.papermc.paper.threadedregions.scheduler.AsyncScheduler: tasks off the
// main thread, timed by the server's ticks (20 a second).
package io.papermc.paper.threadedregions.scheduler;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public class AsyncScheduler {

    private final Server server;

    public AsyncScheduler(Server server) { this.server = server; }

    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        ScheduledTask handle = new ScheduledTask();
        server.runAsync(() -> task.accept(handle));
        return handle;
    }

    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelay, long period, TimeUnit unit) {
        ScheduledTask handle = new ScheduledTask();
        // Paper keeps these times in real time, but here each value is cut to whole 50 ms ticks,
        // so a 120 ms period runs every 2 ticks.
        repeat(task, handle, unit.toMillis(initialDelay) / 50, unit.toMillis(period) / 50);
        return handle;
    }

    private void repeat(Consumer<ScheduledTask> task, ScheduledTask handle, long delayTicks, long periodTicks) {
        server.schedule(delayTicks, () -> {
            if (handle.isCancelled()) return;
            server.runAsync(() -> task.accept(handle));
            repeat(task, handle, periodTicks, periodTicks);
        });
    }
}
