/*
 * Handles /maintenance <server> <on|off> for any sender with the admin permission, console
 * included. Arguments are checked on the main thread, then an async task looks up the server id by
 * name in the API's server list and posts the maintenance flag for it. Every reply to the sender
 * is handed back to the main thread with runTask.
 */
package de.belrifen.lobby.commands;

import de.belrifen.lobby.LobbyPlugin;
import de.belrifen.lobby.managers.SimpleJsonParser;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /maintenance command.
 *
 * <p>Sub-commands:</p>
 * <ul>
 *   <li>{@code /maintenance <server> on}  - Enable maintenance mode for a server.</li>
 *   <li>{@code /maintenance <server> off} - Disable maintenance mode for a server.</li>
 * </ul>
 *
 * <p>Requires the {@code belrifen.admin} permission.</p>
 */
public class MaintenanceCommand implements CommandExecutor {

    private final LobbyPlugin plugin;

    public MaintenanceCommand(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // There is no Player check, so the console can toggle maintenance as well.
        if (!sender.hasPermission("belrifen.admin")) {
            sender.sendMessage(ChatColor.RED + "Keine Berechtigung.");
            return true;
        }

        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Verwendung: "
                    + ChatColor.YELLOW + "/maintenance <server> <on|off>");
            return true;
        }

        String serverName = args[0];
        // Only on and off, in any letter case, are accepted; anything else prints usage and sends
        // no request.
        String toggle = args[1].toLowerCase();

        if (!toggle.equals("on") && !toggle.equals("off")) {
            sender.sendMessage(ChatColor.RED + "Verwendung: "
                    + ChatColor.YELLOW + "/maintenance <server> <on|off>");
            return true;
        }

        boolean maintenance = toggle.equals("on");

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // Find the server by name
                String serversJson = plugin.getApiClient().get("/api/servers");
                List<Map<String, Object>> servers = SimpleJsonParser.parseArray(serversJson);

                Integer serverId = null;
                String foundName = null;
                // The first case-insensitive match ends the loop; foundName keeps the API's
                // spelling for the reply, and a match without a numeric id leaves serverId null,
                // which is reported as not found.
                for (Map<String, Object> srv : servers) {
                    String name = (String) srv.get("name");
                    if (serverName.equalsIgnoreCase(name)) {
                        Object idObj = srv.get("id");
                        if (idObj instanceof Number) serverId = ((Number) idObj).intValue();
                        foundName = name;
                        break;
                    }
                }

                if (serverId == null) {
                    // Replies go through runTask so the sender is messaged from the main thread,
                    // not from this async task.
                    plugin.getServer().getScheduler().runTask(plugin, () ->
                            sender.sendMessage(ChatColor.RED + "✗ " + ChatColor.WHITE
                                    + "Server '" + ChatColor.YELLOW + serverName + ChatColor.WHITE + "' nicht gefunden."));
                    return;
                }

                // Toggle maintenance
                String body = "{\"maintenance\":" + maintenance + "}";
                // The body is {"maintenance":true} for on and {"maintenance":false} for off, taken
                // from the boolean's string form.
                plugin.getApiClient().post("/api/servers/" + serverId + "/maintenance", body);

                // foundName is reassigned in the loop and so cannot be captured by the lambda;
                // this single-assignment copy can.
                String fname = foundName;
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (maintenance) {
                        sender.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.WHITE
                                + "Server " + ChatColor.YELLOW + fname + ChatColor.WHITE
                                + " wurde in den " + ChatColor.RED + "Wartungsmodus" + ChatColor.WHITE + " gesetzt.");
                    } else {
                        sender.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.WHITE
                                + "Server " + ChatColor.YELLOW + fname + ChatColor.WHITE
                                + " ist wieder " + ChatColor.GREEN + "verfügbar" + ChatColor.WHITE + ".");
                    }
                });
            } catch (Exception e) {
                plugin.getLogger().warning("[Maintenance] Error: " + e.getMessage());
                // Any failure, such as a network error or a non-string name's ClassCastException,
                // is logged and also reported to the sender on the main thread.
                plugin.getServer().getScheduler().runTask(plugin, () ->
                        sender.sendMessage(ChatColor.RED + "Fehler: " + e.getMessage()));
            }
        });

        return true;
    }
}
