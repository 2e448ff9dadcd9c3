/*
 * Holds the navigator's points, loaded from the "navigator.points" config section when constructed
 * and kept in memory by config key. Adding or removing a point changes both the map and the config
 * and saves at once, so the two stay in step. findBestServer is separate from the map: it queries
 * the servers endpoint live and picks the open server with the most free slots for a name or type
 * criterion.
 */
package de.belrifen.lobby.managers;

import de.belrifen.lobby.LobbyPlugin;
import de.belrifen.lobby.models.NavigatorPoint;
import de.belrifen.lobby.models.ServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

public class NavigatorManager {

    private final LobbyPlugin plugin;
    /**
     * The LinkedHashMap keeps points in config key order, and getPoints returns them in that
     * order.
     */
    private final Map<String, NavigatorPoint> points = new LinkedHashMap<>();

    public NavigatorManager(LobbyPlugin plugin) {
        this.plugin = plugin;
        loadFromConfig();
    }

    public void loadFromConfig() {
        // Clearing first makes a reload drop points removed from the config; a missing section
        // leaves the map empty.
        points.clear();
        ConfigurationSection section = plugin.getConfig().getConfigurationSection("navigator.points");
        if (section == null) return;

        for (String key : section.getKeys(false)) {
            // Missing fields fall back to the key as display name, an empty description and server
            // name, and the type "GAME".
            String name = section.getString(key + ".name", key);
            String iconName = section.getString(key + ".icon", "COMPASS");
            String desc = section.getString(key + ".description", "");
            String serverName = section.getString(key + ".server_name", "");
            String serverType = section.getString(key + ".server_type", "GAME");

            Material icon;
            try {
                // The icon name is upper-cased first, so "diamond" resolves to DIAMOND; an unknown
                // name falls back to COMPASS instead of failing the load.
                icon = Material.valueOf(iconName.toUpperCase());
            } catch (Exception e) {
                icon = Material.COMPASS;
            }
            points.put(key, new NavigatorPoint(key, name, icon, desc, serverName, serverType));
        }
    }

    public void addPoint(String key, String name, Material icon, String description,
                         String serverName, String serverType) {
        NavigatorPoint point = new NavigatorPoint(key, name, icon, description, serverName, serverType);
        // An existing key is overwritten, both in the map and under the same config path.
        points.put(key, point);

        // Persist to config
        String base = "navigator.points." + key;
        plugin.getConfig().set(base + ".name", name);
        plugin.getConfig().set(base + ".icon", icon.name());
        plugin.getConfig().set(base + ".description", description);
        plugin.getConfig().set(base + ".server_name", serverName);
        plugin.getConfig().set(base + ".server_type", serverType);
        plugin.saveConfig();
    }

    public void removePoint(String key) {
        points.remove(key);
        // Setting the whole section to null deletes all of its fields.
        plugin.getConfig().set("navigator.points." + key, null);
        plugin.saveConfig();
    }

    public List<NavigatorPoint> getPoints() {
        return Collections.unmodifiableList(new ArrayList<>(points.values()));
    }

    public NavigatorPoint getPoint(String key) {
        return points.get(key);
    }

    /**
     * Finds the server with the most free slots whose name contains the given name
     * or whose type matches the given type.
     * Only servers in LOBBY status, not in maintenance and not full are considered.
     */
    public ServerInfo findBestServer(String serverName, String serverType) {
        try {
            String response = plugin.getApiClient().get("/api/servers");
            List<Map<String, Object>> servers = SimpleJsonParser.parseArray(response);

            ServerInfo best = null;
            int bestFreeSlots = -1;

            for (Map<String, Object> srv : servers) {
                String srvName = (String) srv.getOrDefault("name", "");
                String srvType = (String) srv.getOrDefault("type", "");

                // A null or empty criterion turns that test off, so with both empty no server
                // matches and the result is null. The name test is a case-insensitive substring
                // check, so "bed" matches "BedWars-1". The type test is case-insensitive equality.
                boolean nameMatch = (serverName != null && !serverName.isEmpty())
                        && srvName.toLowerCase().contains(serverName.toLowerCase());
                boolean typeMatch = (serverType != null && !serverType.isEmpty())
                        && srvType.equalsIgnoreCase(serverType);

                if (!nameMatch && !typeMatch) continue;

                String status = (String) srv.getOrDefault("status", "OFFLINE");
                boolean maint = Boolean.TRUE.equals(srv.get("maintenance"));
                int playerCount = LobbySwitcherManager.toInt(srv.get("player_count"));
                int maxPlayers = LobbySwitcherManager.toInt(srv.get("max_players"));

                if (!"LOBBY".equals(status)) continue;
                if (maint) continue;
                // A server is skipped as full only when max_players is positive, so one reporting
                // max_players 0 passes.
                if (playerCount >= maxPlayers && maxPlayers > 0) continue;

                int freeSlots = maxPlayers - playerCount;
                // The strict comparison keeps the first server on ties. For example, 12 of 20
                // players gives 8 free slots and beats an earlier 5, and 0 of 0 gives 0, which
                // still beats the starting -1.
                if (freeSlots > bestFreeSlots) {
                    bestFreeSlots = freeSlots;
                    best = LobbySwitcherManager.buildServerInfo(srv);
                }
            }
            return best;
        } catch (Exception e) {
            plugin.getLogger().warning("[NavigatorManager] findBestServer error: " + e.getMessage());
            return null;
        }
    }
}
