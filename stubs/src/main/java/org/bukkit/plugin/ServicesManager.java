// Stand-in for the Spigot API: the services other plug-ins provide, such as Vault's economy.
package org.bukkit.plugin;

public interface ServicesManager {
    <T> T load(Class<T> service);
}
