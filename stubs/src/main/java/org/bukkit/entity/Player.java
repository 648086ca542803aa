// Stand-in for the Spigot API: an online player.
package org.bukkit.entity;

import java.net.InetSocketAddress;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;

/**
 * Bukkit's Player declares far more methods than this stub.
 */
public interface Player extends Entity, OfflinePlayer, CommandSender {
    InetSocketAddress getAddress();

    Location getEyeLocation();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    boolean performCommand(String command);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
