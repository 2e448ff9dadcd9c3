/*
 * Opens a shop menu listing the shop manager's items, each built from a map holding icon material,
 * name, description and price. Unlike the other menus, the item list is reloaded and the inventory
 * built on the calling thread each time it opens.
 */
package de.belrifen.lobby.gui;

import de.belrifen.lobby.LobbyPlugin;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopGUI {

    public static final String TITLE = ChatColor.GOLD + "" + ChatColor.BOLD + "Shop";

    private final LobbyPlugin plugin;

    public ShopGUI(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    public void open(Player player) {
        plugin.getShopManager().loadItems();
        List<Map<String, Object>> items = plugin.getShopManager().getItems();

        // Calculate size: 1 row per 9 items, minimum 27 slots, max 54
        int size = Math.max(27, (int) Math.ceil(items.size() / 9.0) * 9);
        size = Math.min(size, 54);

        Inventory inv = Bukkit.createInventory(null, size, TITLE);

        // Items past the last slot are not shown, so at most 54 appear.
        for (int i = 0; i < items.size() && i < size; i++) {
            Map<String, Object> item = items.get(i);

            String matName = (String) item.getOrDefault("icon_material", "PAPER");
            Material mat;
            try {
                // The name is upper-cased so "diamond" matches DIAMOND; an unknown name lands in
                // the catch and becomes PAPER.
                mat = Material.valueOf(matName.toUpperCase());
            } catch (Exception e) {
                mat = Material.PAPER;
            }

            ItemStack is = new ItemStack(mat);
            ItemMeta meta = is.getItemMeta();
            meta.setDisplayName(ChatColor.WHITE + "" + ChatColor.BOLD + item.get("name"));

            String desc = (String) item.get("description");
            // The price must be a Number and defaults to 0; decimals are truncated, e.g. 9.99
            // shows as 9.
            int price = ((Number) item.getOrDefault("price", 0)).intValue();

            meta.setLore(Arrays.asList(
                    desc != null && !desc.isEmpty() ? ChatColor.GRAY + desc : "",
                    "",
                    ChatColor.GOLD + "Preis: " + ChatColor.YELLOW + price + " Coins",
                    "",
                    ChatColor.GREEN + "Klicke zum Kaufen"
            ));

            is.setItemMeta(meta);
            inv.setItem(i, is);
        }

        player.openInventory(inv);
    }
}
