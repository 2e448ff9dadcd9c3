/*
 * Keeps a cached list of the servers whose type is "LOBBY". An async repeating task rebuilds it
 * from the servers endpoint, and readers get copies. The list object itself is the lock for both
 * the rebuild and the read. The static helpers turn a raw server map into a ServerInfo and coerce
 * loose JSON values to int; NavigatorManager calls them too.
 */
package de.belrifen.lobby.managers;

import de.belrifen.lobby.LobbyPlugin;
import de.belrifen.lobby.models.ServerInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LobbySwitcherManager {

    private final LobbyPlugin plugin;
    private final List<ServerInfo> lobbies = new ArrayList<>();

    public LobbySwitcherManager(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    /** Starts the periodic refresh task (every 5 seconds). */
    public void startRefreshTask() {
        // At 20 ticks per second, 40 ticks delays the first run by 2 seconds and 100 ticks repeats
        // it every 5 seconds.
        plugin.getServer().getScheduler().runTaskTimerAsynchronously(
                plugin, this::refresh, 40L, 100L
        );
    }

    /** Refreshes the list of lobby servers from the API. */
    public void refresh() {
        try {
            String response = plugin.getApiClient().get("/api/servers");
            List<Map<String, Object>> servers = SimpleJsonParser.parseArray(response);

            // A failed request or parse happens before the lock and leaves the previous list as it
            // was. Clearing and refilling under the lock keeps getLobbies from copying a
            // half-built list.
            synchronized (lobbies) {
                lobbies.clear();
                for (Map<String, Object> srv : servers) {
                    if (!"LOBBY".equals(srv.get("type"))) continue;
                    lobbies.add(buildServerInfo(srv));
                }
            }
        } catch (Exception e) {
            plugin.getLogger().warning("[LobbySwitcher] Refresh error: " + e.getMessage());
        }
    }

    /** Returns a snapshot of the current lobby list. */
    public List<ServerInfo> getLobbies() {
        synchronized (lobbies) {
            return Collections.unmodifiableList(new ArrayList<>(lobbies));
        }
    }

    // ── Helpers shared with other managers ───────────────────────────────────

    static ServerInfo buildServerInfo(Map<String, Object> srv) {
        return new ServerInfo(
                toInt(srv.get("id")),
                (String) srv.get("name"),
                (String) srv.get("type"),
                (String) srv.getOrDefault("status", "OFFLINE"),
                toInt(srv.get("port")),
                toInt(srv.get("player_count")),
                toInt(srv.get("max_players")),
                (String) srv.getOrDefault("host", "localhost"),
                Boolean.TRUE.equals(srv.get("maintenance"))
        );
    }

    /**
     * null gives 0 and a Number is truncated, so 12.7 gives 12; other values are parsed from their
     * text, so "15" gives 15 and "abc" gives 0.
     */
    static int toInt(Object obj) {
        if (obj == null) return 0;
        if (obj instanceof Number n) return n.intValue();
        try { return Integer.parseInt(obj.toString()); } catch (Exception e) { return 0; }
    }
}
