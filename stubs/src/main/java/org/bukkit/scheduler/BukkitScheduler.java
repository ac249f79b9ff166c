// Stand-in for the Bukkit API (no registry serves it); see README.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    int scheduleSyncDelayedTask(Plugin plugin, Runnable task);

    void cancelTasks(Plugin plugin);
}
