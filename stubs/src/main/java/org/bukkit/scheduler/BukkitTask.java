// A stand-in for the Bukkit API: a task that the scheduler runs on its tick, once or every period.
package org.bukkit.scheduler;

public class BukkitTask {
    private static int lastId;

    private final int taskId = ++lastId;
    final Runnable runnable;
    long nextTick;
    final long period;
    boolean cancelled;

    BukkitTask(Runnable runnable, long nextTick, long period) {
        this.runnable = runnable;
        this.nextTick = nextTick;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }

    public void cancel() {
        cancelled = true;
    }
}
