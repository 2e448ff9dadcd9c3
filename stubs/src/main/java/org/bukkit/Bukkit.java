/* Stand-in for the Minecraft server API (Bukkit): static access to the one running server. */
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }
    public static void setServer(Server running) { server = running; }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static Inventory createInventory(Object owner, int size, String title) {
        // Bukkit keeps the owner as the inventory's holder; this stub drops the owner argument.
        return new Inventory(size, title);
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        Player online = server.getPlayer(name);
        return online != null ? online : () -> name;
    }
}
