/* Stand-in for the Minecraft server API (Bukkit): handles a typed command. */
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
