/*
 * Handles /cloudsign for admins, linking the sign a player looks at to a server known to the API,
 * or removing that link. Sender, permission, argument and target-block checks run on the main
 * thread. The add branch then, in an async task, looks up the server id by name, posts the sign's
 * world and block coordinates, and registers the returned sign id with the SignManager; the remove
 * branch takes the sign id SignManager holds for that location and deletes it on the API
 * asynchronously.
 */
package de.belrifen.lobby.commands;

import de.belrifen.lobby.LobbyPlugin;
import de.belrifen.lobby.managers.SimpleJsonParser;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /cloudsign command.
 *
 * <p>Sub-commands:</p>
 * <ul>
 *   <li>{@code /cloudsign add <Servername>} - Register the block the player is looking at as a sign.</li>
 *   <li>{@code /cloudsign remove} - Remove the sign the player is looking at.</li>
 * </ul>
 *
 * <p>Requires the {@code belrifen.admin} permission.</p>
 */
public class CloudSignCommand implements CommandExecutor {

    /**
     * Source of the API client, scheduler and SignManager used by both sub-commands.
     */
    private final LobbyPlugin plugin;

    public CloudSignCommand(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders are refused because finding the sign needs the player's line of sight.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Nur für Spieler!");
            return true;
        }

        if (!player.hasPermission("belrifen.admin")) {
            player.sendMessage(ChatColor.RED + "Keine Berechtigung.");
            return true;
        }

        if (args.length < 1) {
            player.sendMessage(ChatColor.YELLOW + "Verwendung: "
                    + ChatColor.WHITE + "/cloudsign add <Servername>"
                    + ChatColor.GRAY + " | "
                    + ChatColor.WHITE + "/cloudsign remove");
            return true;
        }

        // Get the block the player is looking at
        Block targetBlock = player.getTargetBlockExact(5);
        // getTargetBlockExact(5) returns null when no block lies within five blocks; any block
        // whose state is not a Sign is refused too, so both branches below work on a sign's
        // location.
        if (targetBlock == null || !(targetBlock.getState() instanceof Sign)) {
            player.sendMessage(ChatColor.RED + "Schaue auf ein Schild!");
            return true;
        }

        Location loc = targetBlock.getLocation();
        // The sub-command is matched case-insensitively, while the server name in args[1] is kept
        // as typed.
        String sub = args[0].toLowerCase();

        if (sub.equals("add")) {
            if (args.length < 2) {
                player.sendMessage(ChatColor.RED + "Verwendung: "
                        + ChatColor.YELLOW + "/cloudsign add <Servername>");
                return true;
            }

            String serverName = args[1];

            // Find the server ID from API
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                // Runs off the main thread, so the blocking HTTP calls do not stall the server
                // tick.
                try {
                    String serversJson = plugin.getApiClient().get("/api/servers");
                    List<Map<String, Object>> servers = SimpleJsonParser.parseArray(serversJson);

                    Integer serverId = null;
                    // The loop stops at the first case-insensitive name match; if that entry's id
                    // is not numeric, serverId stays null and the server is reported as not found
                    // even if a later entry would match.
                    for (Map<String, Object> srv : servers) {
                        if (serverName.equalsIgnoreCase((String) srv.get("name"))) {
                            Object idObj = srv.get("id");
                            if (idObj instanceof Number) serverId = ((Number) idObj).intValue();
                            break;
                        }
                    }

                    if (serverId == null) {
                        player.sendMessage(ChatColor.RED + "✗ " + ChatColor.WHITE
                                + "Server '" + ChatColor.YELLOW + serverName + ChatColor.WHITE + "' nicht gefunden.");
                        return;
                    }

                    // Create sign via API
                    String worldName = loc.getWorld() != null ? loc.getWorld().getName() : "world";
                    // Example: world "world", block 10, 64, -5 and server id 3 give
                    // {"world":"world","x":10,"y":64,"z":-5,"server_id":3}; a null world is sent
                    // as "world".
                    String body = String.format(
                            "{\"world\":\"%s\",\"x\":%d,\"y\":%d,\"z\":%d,\"server_id\":%d}",
                            worldName, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), serverId);

                    String response = plugin.getApiClient().post("/api/signs", body);
                    // The response must parse as a JSON object; the sign is registered locally
                    // only when its id is numeric, yet the success message is sent either way.
                    Map<String, Object> created = SimpleJsonParser.parseObject(response);
                    Object idObj = created.get("id");
                    if (idObj instanceof Number) {
                        int signId = ((Number) idObj).intValue();
                        plugin.getSignManager().registerSign(signId, loc);
                    }

                    player.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.WHITE
                            + "Schild wurde für " + ChatColor.YELLOW + serverName + ChatColor.WHITE + " registriert.");
                } catch (Exception e) {
                    player.sendMessage(ChatColor.RED + "Fehler: " + e.getMessage());
                    plugin.getLogger().warning("[CloudSign] Add error: " + e.getMessage());
                }
            });

        } else if (sub.equals("remove")) {
            // The lookup is local to SignManager: a location it does not know counts as
            // unregistered and no API request is made.
            Integer signId = plugin.getSignManager().getSignId(loc);
            if (signId == null) {
                player.sendMessage(ChatColor.RED + "Dieses Schild ist nicht registriert.");
                return true;
            }

            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                try {
                    plugin.getApiClient().delete("/api/signs/" + signId);
                    player.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.WHITE
                            + "Schild-Zuordnung wurde entfernt.");
                } catch (Exception e) {
                    player.sendMessage(ChatColor.RED + "Fehler: " + e.getMessage());
                    plugin.getLogger().warning("[CloudSign] Remove error: " + e.getMessage());
                }
            });
        } else {
            player.sendMessage(ChatColor.YELLOW + "Verwendung: "
                    + ChatColor.WHITE + "/cloudsign add <Servername>"
                    + ChatColor.GRAY + " | "
                    + ChatColor.WHITE + "/cloudsign remove");
        }

        // Always true, so Bukkit never prints the plugin.yml usage text; every error is reported
        // by the messages above.
        return true;
    }
}
