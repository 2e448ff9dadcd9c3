/* Stand-in for the Minecraft server API (Bukkit): a player's game mode. */
package org.bukkit;

public enum GameMode {
    SURVIVAL, ADVENTURE
}
