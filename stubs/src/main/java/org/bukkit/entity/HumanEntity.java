/* Stand-in for the Minecraft server API (Bukkit): a human with an inventory and the inventory view it has open. */
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class HumanEntity extends CommandSender {

    private final PlayerInventory inventory = new PlayerInventory();
    private volatile InventoryView openInventory;

    public HumanEntity(String name, boolean op) {
        super(name, op);
    }

    public PlayerInventory getInventory() { return inventory; }

    /** The view of the menu it has open, or null. */
    public InventoryView getOpenInventory() { return openInventory; }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        // Bukkit prints nothing here and fires an InventoryOpenEvent; this stub reports the title
        // and named slots instead.
        Bukkit.getServer().report(getName() + " opens " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            if (meta == null || ChatColor.stripColor(meta.getDisplayName()).isBlank()) continue;
            String lore = meta.getLore() == null ? "" : " | " + String.join(" | ", meta.getLore());
            Bukkit.getServer().report("  " + slot + ": " + meta.getDisplayName() + lore);
        }
        return openInventory;
    }

    public void closeInventory() {
        // Bukkit would also fire an InventoryCloseEvent here.
        openInventory = null;
    }
}
