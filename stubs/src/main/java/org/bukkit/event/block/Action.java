/* Stand-in for the Minecraft server API (Bukkit): what kind of interaction a player made. */
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}
