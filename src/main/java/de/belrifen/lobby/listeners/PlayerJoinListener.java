/*
 * Puts each joining player into a fixed lobby state (adventure mode, no flight, full health and
 * food, empty inventory) and teleports them to the configured spawn. It then hands out the lobby
 * items and reports the join to the API from an async task. The join broadcast is suppressed.
 */
package de.belrifen.lobby.listeners;

import de.belrifen.lobby.LobbyPlugin;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {

    private final LobbyPlugin plugin;

    public PlayerJoinListener(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        event.setJoinMessage(null);

        // Set gamemode and overall player state
        player.setGameMode(GameMode.ADVENTURE);
        player.setAllowFlight(false);
        player.setHealth(20.0);
        player.setFoodLevel(20);
        // The inventory is cleared before giveLobbyItems, so the player ends up holding only lobby
        // items.
        player.getInventory().clear();

        // Teleport to spawn
        FileConfiguration cfg = plugin.getConfig();
        // Prefer spawn.* keys, fall back to lobby.spawn-* keys
        String worldName = cfg.contains("spawn.world") ? cfg.getString("spawn.world", "world")
                : cfg.getString("lobby.spawn-world", "world");
        // If the named world is not loaded, the teleport is skipped, while the items and the API
        // notification still happen.
        World world = plugin.getServer().getWorld(worldName);
        if (world != null) {
            // Each value picks its key on its own, with spawn.* if present and otherwise
            // lobby.spawn-*. The two schemes can therefore mix: spawn.x=10 with only
            // lobby.spawn-y=70 gives x 10 and y 70. The defaults 0.5 and 0.5 place the player at
            // the centre of the block.
            double x = cfg.contains("spawn.x") ? cfg.getDouble("spawn.x", 0.5) : cfg.getDouble("lobby.spawn-x", 0.5);
            double y = cfg.contains("spawn.y") ? cfg.getDouble("spawn.y", 64.0) : cfg.getDouble("lobby.spawn-y", 64.0);
            double z = cfg.contains("spawn.z") ? cfg.getDouble("spawn.z", 0.5) : cfg.getDouble("lobby.spawn-z", 0.5);
            float yaw = (float) (cfg.contains("spawn.yaw") ? cfg.getDouble("spawn.yaw", 0.0) : cfg.getDouble("lobby.spawn-yaw", 0.0));
            float pitch = (float) (cfg.contains("spawn.pitch") ? cfg.getDouble("spawn.pitch", 0.0) : cfg.getDouble("lobby.spawn-pitch", 0.0));
            player.teleport(new Location(world, x, y, z, yaw, pitch));
        }

        // Give inventory items
        plugin.giveLobbyItems(player);

        // Notify API
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            try {
                // The server field comes from the config key server-name, with "Lobby-1" as the
                // default. A failure is only logged, and the join itself is unaffected.
                String body = String.format("{\"uuid\":\"%s\",\"name\":\"%s\",\"server\":\"%s\"}",
                        player.getUniqueId(), player.getName(),
                        plugin.getConfig().getString("server-name", "Lobby-1"));
                plugin.getApiClient().post("/api/players/join", body);
            } catch (Exception e) {
                plugin.getLogger().warning("[API] Player join notify failed: " + e.getMessage());
            }
        });
    }
}
