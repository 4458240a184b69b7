// Stand-in for the Paper API: a task that the server runs on game ticks.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {

    private long nextTick;
    private long period;

    /**
     * Scheduling the same task twice is not rejected here; Bukkit throws.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        nextTick = Bukkit.getServer().currentTick + delay;
        this.period = period;
        Bukkit.getServer().tasks.add(this);
    }

    public void cancel() {
        Bukkit.getServer().tasks.remove(this);
    }

    public void runIfDue(long tick) {
        if (tick < nextTick) return;
        nextTick = tick + period;
        run();
    }
}
