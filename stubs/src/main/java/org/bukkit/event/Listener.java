/* Stand-in for the Minecraft server API (Bukkit): a class holding event handlers. */
package org.bukkit.event;

public interface Listener {
}
