/*
 * Suppresses the quit broadcast and reports the departure to the API from an async task, with the
 * player's UUID in the path and an empty JSON body. Failures are only logged.
 */
package de.belrifen.lobby.listeners;

import de.belrifen.lobby.LobbyPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {

    private final LobbyPlugin plugin;

    public PlayerQuitListener(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        event.setQuitMessage(null);
        // The UUID is captured as a string before scheduling, so the async task never touches the
        // Player object.
        String uuid = event.getPlayer().getUniqueId().toString();
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try { plugin.getApiClient().post("/api/players/" + uuid + "/quit", "{}"); }
            catch (Exception e) { plugin.getLogger().warning("[API] Player quit notify failed: " + e.getMessage()); }
        });
    }
}
