// Stand-in for the Spigot API: a command as the executor is handed it.
package org.bukkit.command;

public abstract class Command {
}
