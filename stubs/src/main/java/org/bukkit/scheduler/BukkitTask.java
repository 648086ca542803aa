// Stand-in for the Spigot API: a scheduled task; the plug-in keeps none.
package org.bukkit.scheduler;

public interface BukkitTask {
}
