// Stand-in for the Spigot API: the server as the plug-in sees it.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    OfflinePlayer getOfflinePlayer(String name);

    Player getPlayer(UUID id);

    BukkitScheduler getScheduler();

    ServicesManager getServicesManager();

    PluginManager getPluginManager();
}
