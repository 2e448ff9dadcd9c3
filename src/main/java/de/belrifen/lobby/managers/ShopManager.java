package de.belrifen.lobby.managers;

import de.belrifen.lobby.LobbyPlugin;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class ShopManager {

    private final LobbyPlugin plugin;
    private List<Map<String, Object>> items = List.of();

    public ShopManager(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    /** Loads active shop items from the API. */
    public void loadItems() {
        try {
            String response = plugin.getApiClient().get("/api/shop/active");
            items = SimpleJsonParser.parseArray(response);
        } catch (Exception e) {
            plugin.getLogger().warning("[ShopManager] Error loading items: " + e.getMessage());
        }
    }

    /** Returns currently loaded shop items. */
    public List<Map<String, Object>> getItems() {
        return items;
    }

    /**
     * Purchases a shop item for the given player.
     * Returns true on success, false if the purchase was not confirmed or an error occurred.
     */
    public boolean buyItem(Player player, int itemId) {
        try {
            String body = String.format("{\"uuid\":\"%s\",\"item_id\":%d}", player.getUniqueId(), itemId);
            String response = plugin.getApiClient().post("/api/shop/buy", body);

            if (!response.contains("Purchase successful")) {
                return false;
            }

            // Optionally parse permission and inform player
            Map<String, Object> result = SimpleJsonParser.parseObject(response);
            Object perm = result.get("permission");
            if (perm != null && !perm.toString().isEmpty()) {
                player.sendMessage(ChatColor.GREEN + "Berechtigung erteilt: " + perm);
            }
            return true;

        } catch (Exception e) {
            plugin.getLogger().warning("[ShopManager] Buy error: " + e.getMessage());
            return false;
        }
    }
}
