/* Stand-in for the Minecraft server API (Bukkit): the menu a player has open, with its title. */
package org.bukkit.inventory;

public class InventoryView {

    private final Inventory top;

    public InventoryView(Inventory top) {
        this.top = top;
    }

    public Inventory getTopInventory() { return top; }
    public String getTitle() { return top.getTitle(); }
}
