/* Stand-in for the Minecraft server API (Bukkit): an item's display name and lore. */
package org.bukkit.inventory.meta;

import java.util.List;

public class ItemMeta {

    private String displayName = "";
    private List<String> lore;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public List<String> getLore() { return lore; }
    public void setLore(List<String> lore) { this.lore = lore; }
}
