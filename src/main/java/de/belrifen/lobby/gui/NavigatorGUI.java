/*
 * Shows a navigator menu with one entry per configured navigator point. On an async task, open
 * reads the points and asks the navigator manager for the best server for each point's name and
 * type; the results go into an array index-aligned with the point list, and both are handed to the
 * main thread to build the inventory. Points with a server become emeralds showing its name and
 * player count, and points without one become red panes marked unavailable.
 */
package de.belrifen.lobby.gui;

import de.belrifen.lobby.LobbyPlugin;
import de.belrifen.lobby.models.NavigatorPoint;
import de.belrifen.lobby.models.ServerInfo;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NavigatorGUI {

    public static final String TITLE = ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "⋫ "
            + ChatColor.YELLOW + "" + ChatColor.BOLD + "Navigator "
            + ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "⋫";

    private final LobbyPlugin plugin;

    public NavigatorGUI(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // Resolve targets asynchronously, then open on main thread
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            List<NavigatorPoint> navPoints = plugin.getNavigatorManager().getPoints();
            // resolved[i] always belongs to navPoints.get(i); openSync depends on this pairing.
            ServerInfo[] resolved = new ServerInfo[navPoints.size()];
            for (int i = 0; i < navPoints.size(); i++) {
                NavigatorPoint np = navPoints.get(i);
                // A null result means no server was found and is shown later as "Nicht verfügbar".
                resolved[i] = plugin.getNavigatorManager().findBestServer(np.getServerName(), np.getServerType());
            }
            // The same list instance goes to the main thread, so sizing and items match the
            // resolved array.
            plugin.getServer().getScheduler().runTask(plugin, () -> openSync(player, navPoints, resolved));
        });
    }

    private void openSync(Player player, List<NavigatorPoint> navPoints, ServerInfo[] resolved) {
        // Same sizing as the lobby switcher: e.g. 5 points give 1 content row, 3 rows, 27 slots;
        // an empty list still gets one row for the barrier.
        int contentRows = navPoints.isEmpty() ? 1 : (int) Math.ceil(navPoints.size() / 9.0);
        int totalRows = Math.min(contentRows + 2, 6); // +2 for top and bottom border, max 6 rows
        // totalRows is between 3 and 6 here, so the size ends up between 27 and 54.
        int size = Math.max(totalRows * 9, 9);
        if (size > 54) size = 54;

        Inventory inv = Bukkit.createInventory(null, size, TITLE);

        // Border
        ItemStack border = buildItem(Material.GRAY_STAINED_GLASS_PANE,
                ChatColor.DARK_GRAY + " ", null);
        for (int i = 0; i < 9; i++) inv.setItem(i, border);
        for (int i = size - 9; i < size; i++) inv.setItem(i, border);

        int startSlot = 9;
        if (navPoints.isEmpty()) {
            inv.setItem(startSlot, buildItem(Material.BARRIER,
                    ChatColor.RED + "Keine Einträge konfiguriert", null));
        } else {
            // Only slots between the borders are filled; in a 6-row menu at most 36 points show,
            // and later ones are dropped even though their servers were resolved.
            for (int i = 0; i < navPoints.size() && (startSlot + i) < (size - 9); i++) {
                NavigatorPoint np = navPoints.get(i);
                ServerInfo srv = resolved[i];
                inv.setItem(startSlot + i, buildNavigatorItem(np, srv));
            }
        }

        player.openInventory(inv);
    }

    private ItemStack buildNavigatorItem(NavigatorPoint np, ServerInfo srv) {
        // A resolved server selects the joinable emerald entry with live player counts.
        if (srv != null) {
            return buildItem(Material.EMERALD,
                    ChatColor.GREEN + "" + ChatColor.BOLD + np.getName(),
                    Arrays.asList(
                            ChatColor.GRAY + np.getDescription(),
                            "",
                            ChatColor.GRAY + "Server: " + ChatColor.WHITE + srv.getName(),
                            ChatColor.GRAY + "Spieler: " + ChatColor.WHITE + srv.getPlayerCount() +
                                    ChatColor.GRAY + "/" + ChatColor.WHITE + srv.getMaxPlayers(),
                            "",
                            ChatColor.GREEN + "➤ Beitreten"
                    ));
        } else {
            return buildItem(Material.RED_STAINED_GLASS_PANE,
                    ChatColor.RED + np.getName(),
                    Arrays.asList(
                            ChatColor.GRAY + np.getDescription(),
                            "",
                            ChatColor.RED + "Nicht verfügbar"
                    ));
        }
    }

    private ItemStack buildItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        if (lore != null) meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Delegates to the navigator manager and does no server resolution.
     */
    public List<NavigatorPoint> getPoints() {
        return plugin.getNavigatorManager().getPoints();
    }
}
