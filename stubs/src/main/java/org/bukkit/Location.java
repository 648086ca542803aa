// Stand-in for the Spigot API: a point in a world; the stand-in server has no worlds, so no point is kept.
package org.bukkit;

public class Location {
}
