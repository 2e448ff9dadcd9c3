/*
 * Keeps server status signs in the world current. An async repeating task fetches all signs from
 * the signs endpoint and records each sign's id and block location. It then queues a main-thread
 * task that rewrites the four lines from the sign's embedded server data, or an offline text when
 * none is embedded. The id-to-location map also lets other code turn a block location back into
 * its sign id.
 */
package de.belrifen.lobby.managers;

import de.belrifen.lobby.LobbyPlugin;
import de.belrifen.lobby.models.ServerInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;

public class SignManager {

    private final LobbyPlugin plugin;

    /** Maps sign id → Bukkit Location */
    private final Map<Integer, Location> signLocations = new ConcurrentHashMap<>();

    public SignManager(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    /** Starts the async repeating task to refresh signs from the API. */
    public void startRefreshTask() {
        // The interval is read once, when the task starts: the default of 3 seconds becomes 60
        // ticks, and the first run comes after 40 ticks (2 seconds).
        int intervalSeconds = plugin.getConfig().getInt("sign-refresh-interval", 3);
        long intervalTicks = intervalSeconds * 20L;
        plugin.getServer().getScheduler().runTaskTimerAsynchronously(
                plugin, this::refreshAllSigns, 40L, intervalTicks
        );
    }

    private void refreshAllSigns() {
        try {
            String response = plugin.getApiClient().get("/api/signs");
            List<Map<String, Object>> signs = SimpleJsonParser.parseArray(response);

            for (Map<String, Object> signData : signs) {
                // Missing or unparsable ids and coordinates become 0 through toInt.
                int signId = toInt(signData.get("id"));
                String worldName = (String) signData.get("world");
                int x = toInt(signData.get("x"));
                int y = toInt(signData.get("y"));
                int z = toInt(signData.get("z"));

                // Retrieve embedded server object if present
                Object serverObj = signData.get("server");
                ServerInfo serverInfo = null;
                // A missing "server" field, or one that is not an object, leaves serverInfo null,
                // and updateSignBlock shows the offline text for it.
                if (serverObj instanceof Map) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> srv = (Map<String, Object>) serverObj;
                    serverInfo = buildServerInfo(srv);
                }

                // The lambda below can capture only an effectively final variable, and serverInfo
                // is assigned in two places.
                final ServerInfo finalInfo = serverInfo;
                // A null world name is looked up as the empty string. Signs in worlds that are not
                // loaded are skipped and are not recorded.
                World world = Bukkit.getWorld(worldName != null ? worldName : "");
                if (world == null) continue;

                Location loc = new Location(world, x, y, z);
                // Entries are added or replaced but never removed here, so a sign that drops out
                // of the response keeps its place in the map.
                signLocations.put(signId, loc);

                // Update sign block on main thread via Bukkit scheduler
                Bukkit.getScheduler().runTask(plugin, () -> updateSignBlock(loc, finalInfo));
            }

        } catch (Exception e) {
            plugin.getLogger().warning("[SignManager] Refresh error: " + e.getMessage());
        }
    }

    private void updateSignBlock(Location loc, ServerInfo info) {
        Block block = loc.getBlock();
        // If the block no longer holds a sign, nothing is written.
        if (!(block.getState() instanceof Sign sign)) return;

        if (info == null) {
            sign.setLine(0, ChatColor.GRAY + "--- Offline ---");
            sign.setLine(1, "");
            sign.setLine(2, ChatColor.GRAY + "Kein Server");
            sign.setLine(3, "");
        } else {
            sign.setLine(0, ChatColor.WHITE + "" + ChatColor.BOLD + info.getName());
            sign.setLine(1, getStatusLine(info));
            sign.setLine(2, ChatColor.GRAY + "" + info.getPlayerCount()
                    + ChatColor.DARK_GRAY + "/" + ChatColor.GRAY + info.getMaxPlayers());
            if (info.isJoinable()) {
                sign.setLine(3, ChatColor.GREEN + "" + ChatColor.BOLD + ">> Joinen <<");
            } else {
                sign.setLine(3, ChatColor.RED + "" + ChatColor.BOLD + "x Gesperrt x");
            }
        }

        sign.update(true);
    }

    private String getStatusLine(ServerInfo info) {
        // Maintenance takes precedence over any status, and unknown statuses show as Offline.
        if (info.isMaintenance()) return ChatColor.GOLD + "Wartung";
        switch (info.getStatus()) {
            case "LOBBY":      return ChatColor.GREEN  + "Joinen";
            case "INGAME":     return ChatColor.YELLOW  + "Ingame";
            case "STARTING":   return ChatColor.AQUA    + "Startet";
            case "RESTARTING": return ChatColor.GOLD    + "Neustart";
            default:           return ChatColor.GRAY    + "Offline";
        }
    }

    /** Registers a sign location by its id. */
    public void registerSign(int signId, Location loc) {
        signLocations.put(signId, loc);
    }

    /** Returns the sign id for a given block location, or null if unknown. */
    public Integer getSignId(Location loc) {
        // A linear scan compares only world and block coordinates, so any point inside the block
        // matches; an x of 10.7 matches block 10. The map's iteration order is unspecified, so if
        // two ids share a block either one may be returned.
        return signLocations.entrySet().stream()
                .filter(e -> locMatches(e.getValue(), loc))
                .map(Map.Entry::getKey)
                .findFirst()
                .orElse(null);
    }

    private boolean locMatches(Location a, Location b) {
        // A stored location without a world never matches.
        return a.getWorld() != null && a.getWorld().equals(b.getWorld())
                && a.getBlockX() == b.getBlockX()
                && a.getBlockY() == b.getBlockY()
                && a.getBlockZ() == b.getBlockZ();
    }

    /**
     * Matches LobbySwitcherManager.buildServerInfo, except that a missing name falls back to
     * "Unknown" and a missing type to "GAME".
     */
    private ServerInfo buildServerInfo(Map<String, Object> srv) {
        return new ServerInfo(
                toInt(srv.get("id")),
                (String) srv.getOrDefault("name", "Unknown"),
                (String) srv.getOrDefault("type", "GAME"),
                (String) srv.getOrDefault("status", "OFFLINE"),
                toInt(srv.get("port")),
                toInt(srv.get("player_count")),
                toInt(srv.get("max_players")),
                (String) srv.getOrDefault("host", "localhost"),
                Boolean.TRUE.equals(srv.get("maintenance"))
        );
    }

    private int toInt(Object obj) {
        if (obj == null) return 0;
        if (obj instanceof Number) return ((Number) obj).intValue();
        try { return Integer.parseInt(obj.toString()); } catch (Exception e) { return 0; }
    }
}
