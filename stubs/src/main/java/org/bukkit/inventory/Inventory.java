/* Stand-in for the Minecraft server API (Bukkit): a titled inventory of numbered slots. */
package org.bukkit.inventory;

public class Inventory {

    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() { return items.length; }
    public String getTitle() { return title; }

    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : null;
    }

    public void setItem(int slot, ItemStack item) { items[slot] = item; }

    public void clear() {
        java.util.Arrays.fill(items, null);
    }
}
