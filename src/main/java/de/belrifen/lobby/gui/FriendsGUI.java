/*
 * Builds a 54-slot friends menu with three tabs: online friends, all friends and pending requests.
 * Opening records the chosen tab per player UUID, fetches the friend and request lists off the
 * main thread through the friends manager, then returns to the main thread to fill and show the
 * inventory, since Bukkit inventory calls belong on the server thread. Slots 0 to 44 hold content,
 * 45 to 47 the tab books and 48 to 53 a glass border. Friend and request entries are plain maps
 * read by key.
 */
package de.belrifen.lobby.gui;

import de.belrifen.lobby.LobbyPlugin;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class FriendsGUI {

    public static final String TITLE = ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "⋫ "
            + ChatColor.DARK_BLUE + "" + ChatColor.BOLD + "Freunde "
            + ChatColor.DARK_GRAY + "" + ChatColor.BOLD + "⋫";

    private final LobbyPlugin plugin;

    // Current page per player (0 = online, 1 = all, 2 = pending)
    private final Map<UUID, Integer> playerPage = new HashMap<>();

    public FriendsGUI(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        // Reopens the tab the player last used, or the online tab (0) the first time.
        open(player, playerPage.getOrDefault(player.getUniqueId(), 0));
    }

    public void open(Player player, int page) {
        // The page is stored before the async load starts, so getPage already reports the new tab
        // while the data is still loading.
        playerPage.put(player.getUniqueId(), page);

        // Load data async, then open inventory on main thread
        plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
            // Both lists are loaded on the async thread and captured by the lambda, so the
            // main-thread task builds from this snapshot.
            List<Map<String, Object>> all = plugin.getFriendsManager().getFriends(player.getUniqueId());
            List<Map<String, Object>> pending = plugin.getFriendsManager().getPending(player.getUniqueId());
            plugin.getServer().getScheduler().runTask(plugin, () ->
                buildAndOpen(player, page, all, pending));
        });
    }

    private void buildAndOpen(Player player, int page, List<Map<String, Object>> allFriends, List<Map<String, Object>> pending) {
        // No holder is passed, so the only thing marking this inventory is its title.
        Inventory inv = Bukkit.createInventory(null, 54, TITLE);

        // Tab row: slots 45-47
        inv.setItem(45, buildTabItem("Online", page == 0));
        inv.setItem(46, buildTabItem("Alle", page == 1));
        inv.setItem(47, buildTabItem("Anfragen", page == 2));

        // Bottom border row: 48-53
        ItemStack border = buildItem(Material.GRAY_STAINED_GLASS_PANE,
                ChatColor.DARK_GRAY + " ", null);
        for (int i = 48; i < 54; i++) {
            inv.setItem(i, border);
        }

        // Fill content based on page
        switch (page) {
            case 0: buildOnlinePage(inv, allFriends); break;
            case 1: buildAllPage(inv, allFriends); break;
            case 2: buildPendingPage(inv, pending); break;
        }

        player.openInventory(inv);
    }

    private void buildOnlinePage(Inventory inv, List<Map<String, Object>> allFriends) {
        int slot = 0;
        for (Map<String, Object> f : allFriends) {
            // Stopping at 45 keeps entries out of the tab row; friends after the 45th online one
            // are not shown.
            if (slot >= 45) break;
            // Boolean.TRUE.equals treats a missing or non-Boolean value as offline instead of
            // throwing.
            boolean online = Boolean.TRUE.equals(f.get("friend_online"));
            // Skipped friends use no slot, so online friends pack from slot 0 with no gaps.
            if (!online) continue; // Only online
            inv.setItem(slot++, buildFriendItem(f, true));
        }
        // slot is still 0 only when nothing was placed, so the placeholder takes slot 0 alone.
        if (slot == 0) {
            inv.setItem(0, buildItem(Material.GRAY_STAINED_GLASS_PANE,
                    ChatColor.GRAY + "Keine Freunde online", null));
        }
    }

    private void buildAllPage(Inventory inv, List<Map<String, Object>> allFriends) {
        int slot = 0;
        for (Map<String, Object> f : allFriends) {
            if (slot >= 45) break;
            boolean online = Boolean.TRUE.equals(f.get("friend_online"));
            // Every friend gets a slot here; the online flag only changes name colour and lore.
            inv.setItem(slot++, buildFriendItem(f, online));
        }
        if (slot == 0) {
            inv.setItem(0, buildItem(Material.GRAY_STAINED_GLASS_PANE,
                    ChatColor.GRAY + "Noch keine Freunde", null));
        }
    }

    private void buildPendingPage(Inventory inv, List<Map<String, Object>> pending) {
        int slot = 0;
        for (Map<String, Object> req : pending) {
            if (slot >= 45) break;
            // A missing name becomes "Unbekannt"; the value is cast to String, so it must be a
            // string when present.
            String friendName = (String) req.getOrDefault("friend_name", "Unbekannt");
            // The request id is shown in the lore's last line; a missing or unparsable id shows as
            // 0.
            int reqId = MapValues.toInt(req.get("id"));
            ItemStack item = new ItemStack(Material.PAPER);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.YELLOW + friendName);
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Möchte dein Freund werden.",
                    "",
                    ChatColor.YELLOW + "➤ Anfrage annehmen",
                    ChatColor.DARK_GRAY + "ID: " + reqId
            ));
            item.setItemMeta(meta);
            inv.setItem(slot++, item);
        }
        if (slot == 0) {
            inv.setItem(0, buildItem(Material.GRAY_STAINED_GLASS_PANE,
                    ChatColor.GRAY + "Keine offenen Anfragen", null));
        }
    }

    private ItemStack buildFriendItem(Map<String, Object> friend, boolean online) {
        String name = (String) friend.getOrDefault("friend_name", "Unbekannt");
        String server = (String) friend.get("friend_server");

        // Use player skull item
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        // The head's skin is looked up from the friend's name, not a UUID.
        meta.setOwningPlayer(Bukkit.getOfflinePlayer(name));
        meta.setDisplayName((online ? ChatColor.GREEN : ChatColor.GRAY) + name);

        if (online) {
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Server: " + ChatColor.WHITE + (server != null ? server : "Unbekannt"),
                    ChatColor.GRAY + "Status: " + ChatColor.GREEN + "Online",
                    "",
                    ChatColor.GREEN + "➤ Klicke um beizutreten"
            ));
        } else {
            meta.setLore(Arrays.asList(
                    ChatColor.GRAY + "Status: " + ChatColor.RED + "Offline"
            ));
        }
        skull.setItemMeta(meta);
        return skull;
    }

    private ItemStack buildTabItem(String label, boolean active) {
        // The active tab is an enchanted book with a bold yellow label, the others plain books
        // with a grey label.
        Material mat = active ? Material.ENCHANTED_BOOK : Material.BOOK;
        return buildItem(mat,
                (active ? ChatColor.YELLOW + "" + ChatColor.BOLD : "" + ChatColor.GRAY) + label,
                null);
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
     * Unknown players report page 0, matching what open(Player) falls back to.
     */
    public int getPage(UUID uuid) { return playerPage.getOrDefault(uuid, 0); }
    /**
     * Only records the tab; nothing is reopened until open is called.
     */
    public void setPage(UUID uuid, int page) { playerPage.put(uuid, page); }

    // Lenient conversion of a map value to int (0 when missing or not numeric)
    private static final class MapValues {
        static int toInt(Object obj) {
            if (obj == null) return 0;
            // Numbers are truncated by intValue, e.g. a Double 7.9 gives 7; anything else is
            // parsed from its string, so "12" gives 12 and "abc" gives 0.
            if (obj instanceof Number n) return n.intValue();
            try { return Integer.parseInt(obj.toString()); }
            catch (Exception e) { return 0; }
        }
    }
}
