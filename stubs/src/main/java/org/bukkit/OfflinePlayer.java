/* Stand-in for the Minecraft server API (Bukkit): a player known by name, online or not. */
package org.bukkit;

public interface OfflinePlayer {

    String getName();
}
