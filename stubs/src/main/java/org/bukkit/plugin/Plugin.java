// Stand-in for the Spigot API: a loaded plug-in, as the server's services are handed it.
package org.bukkit.plugin;

public interface Plugin {
}
