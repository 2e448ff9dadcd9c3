/* Stand-in for the Minecraft server API (Bukkit): a command, handed to its executor. */
package org.bukkit.command;

public class Command {
}
