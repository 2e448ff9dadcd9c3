/*
 * Routes clicks in the plugin's four menu inventories to per-menu handlers, picking the menu by
 * comparing the open view's title with each GUI's TITLE constant. Every click in one of those
 * views is cancelled, so items cannot be moved. The slot, and for the friends menu the clicked
 * item's lore, then maps to an action: joining a lobby or navigator target, switching friends
 * tabs, accepting a request or buying a shop item. Navigator search, request acceptance and
 * purchases run in an async task and schedule a follow-up on the main thread to message the
 * player, reopen a menu or connect.
 */
package de.belrifen.lobby.listeners;

import de.belrifen.lobby.LobbyPlugin;
import de.belrifen.lobby.gui.FriendsGUI;
import de.belrifen.lobby.gui.LobbySwitcherGUI;
import de.belrifen.lobby.gui.NavigatorGUI;
import de.belrifen.lobby.gui.ShopGUI;
import de.belrifen.lobby.models.NavigatorPoint;
import de.belrifen.lobby.models.ServerInfo;

import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class InventoryClickListener implements Listener {

    private final LobbyPlugin plugin;

    public InventoryClickListener(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players are handled; other clickers are ignored, and the pattern binds the player
        // for the handlers.
        if (!(event.getWhoClicked() instanceof Player player)) return;
        String title = event.getView().getTitle();

        boolean isCloudGui = title.equals(LobbySwitcherGUI.TITLE)
                || title.equals(NavigatorGUI.TITLE)
                || title.equals(FriendsGUI.TITLE)
                || title.equals(ShopGUI.TITLE);
        // Views with any other title pass through untouched, so ordinary inventories keep working.
        if (!isCloudGui) return;

        // Cancelling before the null check means even clicks on empty slots cannot place items
        // into a menu.
        event.setCancelled(true);

        ItemStack clicked = event.getCurrentItem();
        if (clicked == null) return;

        if (title.equals(LobbySwitcherGUI.TITLE)) {
            handleLobbySwitcher(player, event.getSlot());
        } else if (title.equals(NavigatorGUI.TITLE)) {
            handleNavigator(player, event.getSlot());
        } else if (title.equals(FriendsGUI.TITLE)) {
            handleFriends(player, event.getSlot(), clicked);
        } else if (title.equals(ShopGUI.TITLE)) {
            handleShop(player, event.getSlot());
        }
    }

    /**
     * Lobby entries start at slot 9, so slot 9 maps to index 0 and slot 12 to index 3, while slots
     * 0 to 8 give a negative index and are ignored. The list is read again at click time, so it
     * must be in the order the GUI rendered, or a click selects a different lobby.
     */
    private void handleLobbySwitcher(Player player, int slot) {
        int lobbyIndex = slot - 9;
        if (lobbyIndex < 0) return;

        List<ServerInfo> lobbies = plugin.getLobbySwitcherManager().getLobbies();
        // Slots past the last lobby hold no entry.
        if (lobbyIndex >= lobbies.size()) return;

        ServerInfo lobby = lobbies.get(lobbyIndex);
        // An unjoinable lobby only gets a message, and the menu stays open.
        if (!lobby.isJoinable()) {
            player.sendMessage(ChatColor.RED + "Dieser Server ist gerade nicht verfügbar.");
            return;
        }

        plugin.connectToServer(player, lobby.getName());
        player.closeInventory();
    }

    private void handleNavigator(Player player, int slot) {
        // Same layout as the lobby switcher: slot 9 is the first navigator point.
        int pointIndex = slot - 9;
        if (pointIndex < 0) return;

        List<NavigatorPoint> points = plugin.getNavigatorGUI().getPoints();
        if (pointIndex >= points.size()) return;

        NavigatorPoint np = points.get(pointIndex);
        // The best-server search runs off the main thread, and its result goes back through
        // runTask, because player messaging and connecting belong on the main thread.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            ServerInfo srv = plugin.getNavigatorManager().findBestServer(np.getServerName(), np.getServerType());
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                // A null result means no server matched the point's name and type, and the menu
                // stays open.
                if (srv == null) {
                    player.sendMessage(ChatColor.RED + "Kein verfügbarer Server für " + np.getName() + " gefunden.");
                    return;
                }
                plugin.connectToServer(player, srv.getName());
                player.closeInventory();
            });
        });
    }

    /**
     * Footer slots 45, 46 and 47 reopen the menu on tab 0, 1 or 2, and the other footer slots do
     * nothing. Content clicks are read by the player's current tab: tabs 0 and 1 hold friends, tab
     * 2 holds pending requests, and any other tab value does nothing.
     */
    private void handleFriends(Player player, int slot, ItemStack clicked) {
        // Tab navigation in footer
        if (slot == 45) { plugin.getFriendsGUI().open(player, 0); return; }
        if (slot == 46) { plugin.getFriendsGUI().open(player, 1); return; }
        if (slot == 47) { plugin.getFriendsGUI().open(player, 2); return; }

        // Only handle clicks in content area
        if (slot >= 45) return;

        // The tab comes from FriendsGUI's per-player state, so it reflects the last open call and
        // nothing on the clicked item.
        int page = plugin.getFriendsGUI().getPage(player.getUniqueId());
        if (page == 0 || page == 1) {
            // Friend head — try to join their server
            handleFriendItemClick(player, clicked);
        } else if (page == 2) {
            // Pending request — accept
            handlePendingItemClick(player, clicked);
        }
    }

    /**
     * The target server is read from the item's lore. The first line whose color-stripped text
     * starts with "Server: " supplies it, so "§7Server: §aLobby-2" strips to "Server: Lobby-2" and
     * yields "Lobby-2". The literal "Unbekannt" counts as no known server.
     */
    private void handleFriendItemClick(Player player, ItemStack clicked) {
        ItemMeta meta = clicked.getItemMeta();
        // Items without meta or lore are ignored.
        if (meta == null || meta.getLore() == null) return;

        String serverLine = meta.getLore().stream()
                .filter(l -> ChatColor.stripColor(l).startsWith("Server: ")).findFirst().orElse(null);
        if (serverLine == null) return;

        String serverName = ChatColor.stripColor(serverLine).replace("Server: ", "").trim();
        if (serverName.isEmpty() || serverName.equals("Unbekannt")) {
            player.sendMessage(ChatColor.RED + "Dieser Freund ist nicht auf einem bekannten Server.");
            return;
        }

        plugin.connectToServer(player, serverName);
        player.closeInventory();
    }

    /**
     * The request id comes from the lore line starting with "ID: ". Text that does not parse as an
     * int, such as "12a" or a value beyond int range, ends the click silently.
     */
    private void handlePendingItemClick(Player player, ItemStack clicked) {
        ItemMeta meta = clicked.getItemMeta();
        if (meta == null || meta.getLore() == null) return;

        String idLine = meta.getLore().stream()
                .filter(l -> ChatColor.stripColor(l).startsWith("ID: ")).findFirst().orElse(null);
        if (idLine == null) return;

        String idStr = ChatColor.stripColor(idLine).replace("ID: ", "").trim();
        int requestId;
        try {
            requestId = Integer.parseInt(idStr);
        } catch (NumberFormatException e) { return; }

        // Accept request
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            // Acceptance runs async. On success, tab 2 is reopened so the pending list is drawn
            // again.
            boolean ok = plugin.getFriendsManager().acceptRequest(player, requestId);
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                if (ok) {
                    player.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.WHITE + "Freundschaftsanfrage angenommen!");
                    plugin.getFriendsGUI().open(player, 2);
                } else {
                    player.sendMessage(ChatColor.RED + "Fehler beim Annehmen der Anfrage.");
                }
            });
        });
    }

    /**
     * The slot is used directly as an index into the shop manager's item list, so slot 0 is the
     * first item, and the list must match the rendered order. Each item map must hold a numeric
     * "id".
     */
    private void handleShop(Player player, int slot) {
        List<Map<String, Object>> items = plugin.getShopManager().getItems();
        if (slot >= items.size()) return;

        Map<String, Object> item = items.get(slot);
        int id = ((Number) item.get("id")).intValue();

        // The purchase runs async, and the result message uses the name from the item map captured
        // before the task.
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            boolean success = plugin.getShopManager().buyItem(player, id);
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                if (success) {
                    player.sendMessage(ChatColor.GREEN + "Kauf erfolgreich: " + item.get("name"));
                } else {
                    player.sendMessage(ChatColor.RED + "Kauf fehlgeschlagen. Genug Coins?");
                }
            });
        });
    }
}
