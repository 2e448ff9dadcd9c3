/*
 * Shows a lobby-selection menu. open refreshes the lobby list through the switcher manager on an
 * async task, then builds and opens the inventory on the main thread. The inventory is sized to
 * the lobby count plus a top and bottom border row, and each lobby becomes a coloured glass pane
 * whose colour, title and last lore line come from its maintenance flag and status string.
 */
package de.belrifen.lobby.gui;

import de.belrifen.lobby.LobbyPlugin;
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

public class LobbySwitcherGUI {

    public static final String TITLE = ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "⋫ "
            + ChatColor.AQUA + "" + ChatColor.BOLD + "Lobby Switcher "
            + ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "⋫";

    private final LobbyPlugin plugin;

    public LobbySwitcherGUI(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // Refresh data then open on main thread
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            plugin.getLobbySwitcherManager().refresh();
            plugin.getServer().getScheduler().runTask(plugin, () -> openSync(player));
        });
    }

    private void openSync(Player player) {
        List<ServerInfo> lobbies = plugin.getLobbySwitcherManager().getLobbies();

        // Size: 1 row per 9 lobbies plus border rows, max 54
        int contentRows = lobbies.isEmpty() ? 1 : (int) Math.ceil(lobbies.size() / 9.0);
        // With the cap at 6 rows, at most 4 content rows, 36 lobbies, can be shown.
        int totalRows = Math.min(contentRows + 2, 6); // +2 for top and bottom border, max 6 rows
        int size = totalRows * 9;
        if (size < 9) size = 9;
        if (size > 54) size = 54;

        Inventory inv = Bukkit.createInventory(null, size, TITLE);

        // Fill border (first + last row)
        ItemStack border = buildItem(Material.GRAY_STAINED_GLASS_PANE,
                ChatColor.DARK_GRAY + " ", null);
        for (int i = 0; i < 9; i++) inv.setItem(i, border);
        // The bottom border starts at size - 9, e.g. slot 27 in a 36-slot menu.
        for (int i = size - 9; i < size; i++) inv.setItem(i, border);

        int startSlot = 9;
        if (lobbies.isEmpty()) {
            ItemStack empty = buildItem(Material.BARRIER, ChatColor.RED + "Keine Lobbys verfügbar", null);
            inv.setItem(startSlot, empty);
        } else {
            // The loop stops before the bottom border; with 40 lobbies only the first 36 fill
            // slots 9 to 44 and the rest are left out.
            for (int i = 0; i < lobbies.size() && (startSlot + i) < (size - 9); i++) {
                inv.setItem(startSlot + i, buildLobbyItem(lobbies.get(i)));
            }
        }

        player.openInventory(inv);
    }

    private ItemStack buildLobbyItem(ServerInfo lobby) {
        Material mat;
        String statusLore;
        String displayName;

        // Maintenance wins over status, so such a lobby is grey whatever its status says.
        if (lobby.isMaintenance()) {
            mat = Material.GRAY_STAINED_GLASS_PANE;
            displayName = ChatColor.GRAY + "⚙ Wartung";
            statusLore = ChatColor.GRAY + "Server wird gewartet";
        } else {
            // The status is matched exactly and case-sensitively; any other value is shown as
            // offline, and a null status would throw from the switch.
            switch (lobby.getStatus()) {
                case "LOBBY" -> {
                    mat = Material.LIME_STAINED_GLASS_PANE;
                    displayName = ChatColor.GREEN + lobby.getName();
                    statusLore = ChatColor.GREEN + "Klicke zum Joinen";
                }
                case "STARTING" -> {
                    mat = Material.BLUE_STAINED_GLASS_PANE;
                    displayName = ChatColor.AQUA + "⏳ Startet...";
                    statusLore = ChatColor.AQUA + "Bitte warten";
                }
                case "RESTARTING" -> {
                    mat = Material.ORANGE_STAINED_GLASS_PANE;
                    displayName = ChatColor.GOLD + "🔄 Neustart";
                    statusLore = ChatColor.GOLD + "Server wird neugestartet";
                }
                default -> {
                    mat = Material.RED_STAINED_GLASS_PANE;
                    displayName = ChatColor.RED + "✗ Offline";
                    statusLore = ChatColor.RED + "Server ist offline";
                }
            }
        }

        // The first lore line always carries the real server name, because the title shows status
        // text instead for every state except LOBBY.
        List<String> lore = Arrays.asList(
                ChatColor.GRAY + lobby.getName(),
                ChatColor.GRAY + "Spieler: " + ChatColor.WHITE + lobby.getPlayerCount() +
                        ChatColor.GRAY + "/" + ChatColor.WHITE + lobby.getMaxPlayers(),
                "",
                statusLore
        );

        // The switch gives every branch a material, title and status line, so buildItem always
        // gets all three.
        return buildItem(mat, displayName, lore);
    }

    private ItemStack buildItem(Material mat, String name, List<String> lore) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        if (lore != null) meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }
}
