// Stand-in for Paper's io.papermc.paper.threadedregions.scheduler.ScheduledTask.
package io.papermc.paper.threadedregions.scheduler;

public class ScheduledTask {

    private volatile boolean cancelled;

    /**
     * Paper's cancel returns a CancelledState, while this one returns nothing.
     */
    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
