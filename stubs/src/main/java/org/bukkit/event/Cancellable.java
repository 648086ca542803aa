// Stand-in for the Spigot API: an event that stops what the server would do next.
package org.bukkit.event;

public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
