/*
 * Handles right-clicks on signs registered with the sign manager. The click is cancelled, then an
 * async task fetches every sign from the API, finds the entry whose id matches the clicked sign,
 * and checks its server's maintenance flag and status. The player is connected only when the
 * status is exactly "LOBBY". Messages and the connect call are scheduled back onto the main
 * thread.
 */
package de.belrifen.lobby.listeners;

import de.belrifen.lobby.LobbyPlugin;
import de.belrifen.lobby.managers.SimpleJsonParser;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class SignClickListener implements Listener {

    private final LobbyPlugin plugin;

    public SignClickListener(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onSignClick(PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (event.getClickedBlock() == null) return;
        if (!(event.getClickedBlock().getState() instanceof Sign)) return;

        Player player = event.getPlayer();
        Location loc = event.getClickedBlock().getLocation();
        Integer signId = plugin.getSignManager().getSignId(loc);
        // Signs without a registered id keep their normal interaction.
        if (signId == null) return;

        event.setCancelled(true);

        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                String response = plugin.getApiClient().get("/api/signs");
                List<Map<String, Object>> signs = SimpleJsonParser.parseArray(response);

                for (Map<String, Object> sign : signs) {
                    Object idObj = sign.get("id");
                    if (idObj == null) continue;
                    // An entry without an id is skipped, and a present id must be numeric for the
                    // cast.
                    int id = ((Number) idObj).intValue();
                    if (id != signId) continue;

                    Object serverObj = sign.get("server");
                    if (!(serverObj instanceof Map)) {
                        sendMsg(player, ChatColor.RED + "Diesem Schild ist kein Server zugeordnet.");
                        return;
                    }

                    @SuppressWarnings("unchecked")
                    Map<String, Object> srv = (Map<String, Object>) serverObj;
                    // A missing status counts as OFFLINE. Maintenance is checked first, so it wins
                    // over any status. A status such as "INGAME" reaches the unavailable message
                    // with the status shown in brackets.
                    String status = (String) srv.getOrDefault("status", "OFFLINE");
                    boolean maint = Boolean.TRUE.equals(srv.get("maintenance"));
                    String serverName = (String) srv.getOrDefault("name", "Unknown");

                    if (maint) {
                        sendMsg(player, ChatColor.GOLD + "⚙ " + ChatColor.WHITE + "Server " + ChatColor.YELLOW + serverName + ChatColor.WHITE + " befindet sich im Wartungsmodus.");
                        return;
                    }

                    if (!"LOBBY".equals(status)) {
                        sendMsg(player, ChatColor.RED + "Server " + ChatColor.YELLOW + serverName + ChatColor.RED + " ist gerade nicht verfügbar. (" + status + ")");
                        return;
                    }

                    // Connect on main thread
                    plugin.getServer().getScheduler().runTask(plugin, () ->
                            plugin.connectToServer(player, serverName));
                    return;
                }
                // Reached only when no fetched entry carries the clicked sign's id.
                sendMsg(player, ChatColor.RED + "Schild-Daten konnten nicht geladen werden.");
            } catch (Exception e) {
                // Network, parse and cast errors are only logged, and the player gets no message.
                plugin.getLogger().warning("[SignClick] Error: " + e.getMessage());
            }
        });
    }

    /**
     * Callers run in the async task, so the message is scheduled onto the main thread.
     */
    private void sendMsg(Player player, String msg) {
        plugin.getServer().getScheduler().runTask(plugin, () -> player.sendMessage(msg));
    }
}
