// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;

    /**
     * Bukkit returns a BukkitTask and refuses a second scheduling.
     */
    public void runTaskTimer(JavaPlugin plugin, long delay, long period) { plugin.getServer().schedule(this, delay, period); }
    public void cancel() { cancelled = true; }
    public boolean isCancelled() { return cancelled; }
}
