/*
 * Wraps the friends endpoints of the plugin's API client, one player at a time. The two read
 * methods fetch the player's full friend list and keep only entries whose "status" field matches.
 * The write methods post or delete against paths scoped to the player. Every method catches any
 * exception from the request or the JSON parsing, logs a warning and returns an empty list or
 * false, so callers never see an exception and cannot tell a failure from an empty result.
 */
package de.belrifen.lobby.managers;

import de.belrifen.lobby.LobbyPlugin;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public class FriendsManager {

    private final LobbyPlugin plugin;

    public FriendsManager(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    /** Returns accepted friends of the given player UUID. */
    public List<Map<String, Object>> getFriends(UUID playerUuid) {
        // Entries with no "status" key, or with any value other than exactly "ACCEPTED"
        // (case-sensitive), are dropped; toList gives an unmodifiable list.
        try {
            String response = plugin.getApiClient().get("/api/friends/" + playerUuid);
            List<Map<String, Object>> all = SimpleJsonParser.parseArray(response);
            return all.stream()
                    .filter(f -> "ACCEPTED".equals(f.get("status")))
                    .toList();
        } catch (Exception e) {
            plugin.getLogger().warning("[FriendsManager] getFriends error: " + e.getMessage());
            return List.of();
        }
    }

    /** Returns pending friend requests for the given player UUID. */
    public List<Map<String, Object>> getPending(UUID playerUuid) {
        // Sends the same request as getFriends and differs only in the filter, so calling both
        // fetches the list twice.
        try {
            String response = plugin.getApiClient().get("/api/friends/" + playerUuid);
            List<Map<String, Object>> all = SimpleJsonParser.parseArray(response);
            return all.stream()
                    .filter(f -> "PENDING".equals(f.get("status")))
                    .toList();
        } catch (Exception e) {
            plugin.getLogger().warning("[FriendsManager] getPending error: " + e.getMessage());
            return List.of();
        }
    }

    /** Sends a friend request from {sender} to {targetName}. Returns false if target not found. */
    public boolean sendRequest(Player sender, String targetName) {
        try {
            // Look up player by name via /api/players
            String playersJson = plugin.getApiClient().get("/api/players");
            List<Map<String, Object>> players = SimpleJsonParser.parseArray(playersJson);

            // The name match ignores case and the first entry wins, so "steve" finds "Steve". An
            // entry with no name never matches, and a name or uuid that is not a string throws a
            // ClassCastException, which ends in false.
            String targetUuid = null;
            for (Map<String, Object> p : players) {
                if (targetName.equalsIgnoreCase((String) p.get("name"))) {
                    targetUuid = (String) p.get("uuid");
                    break;
                }
            }
            if (targetUuid == null) return false;

            String body = String.format("{\"target_uuid\":\"%s\"}", targetUuid);
            plugin.getApiClient().post("/api/friends/" + sender.getUniqueId() + "/add", body);
            // True only means the post call returned without throwing; its response is not read.
            return true;
        } catch (Exception e) {
            plugin.getLogger().warning("[FriendsManager] sendRequest error: " + e.getMessage());
            return false;
        }
    }

    /** Accepts a pending friend request by its id. */
    public boolean acceptRequest(Player player, int requestId) {
        try {
            // requestId goes into the path unchecked, and the body is an empty JSON object.
            plugin.getApiClient().post("/api/friends/" + player.getUniqueId()
                    + "/accept/" + requestId, "{}");
            return true;
        } catch (Exception e) {
            plugin.getLogger().warning("[FriendsManager] acceptRequest error: " + e.getMessage());
            return false;
        }
    }

    /** Removes a friendship by the friend's UUID. */
    public boolean removeFriend(Player player, String friendUuid) {
        try {
            plugin.getApiClient().delete("/api/friends/" + player.getUniqueId() + "/remove/" + friendUuid);
            return true;
        } catch (Exception e) {
            plugin.getLogger().warning("[FriendsManager] removeFriend error: " + e.getMessage());
            return false;
        }
    }
}
