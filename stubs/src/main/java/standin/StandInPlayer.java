// Stand-in for the Spigot server: a player, online once it has typed a line, else known by name only.
package standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;

class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final boolean online;

    StandInPlayer(StandInServer server, String name, boolean online) {
        this.server = server;
        this.name = name;
        this.online = online;
    }

    /** The same UUID for a name every time, case ignored, as an offline-mode server derives it. */
    static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name.toLowerCase()).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public UUID getUniqueId() {
        return uuidOf(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public InetSocketAddress getAddress() {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
    }

    @Override
    public Location getEyeLocation() {
        return new Location();
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title + (subtitle.isEmpty() ? "" : " / " + subtitle));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sendMessage("sound: " + sound);
    }

    /** Players have none of the permissions that plugin.yml gives to ops. */
    @Override
    public boolean hasPermission(String permission) {
        return false;
    }

    /** Runs the command directly, without PlayerCommandPreprocessEvent, as the real server does. */
    @Override
    public boolean performCommand(String command) {
        return server.dispatch(this, command);
    }
}
