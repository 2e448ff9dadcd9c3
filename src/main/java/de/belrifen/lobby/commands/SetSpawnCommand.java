/*
 * Handles the set-spawn command: only a player holding the admin permission gets through, and
 * their current position, facing and world name are written into the plugin config and saved to
 * disk. The same values are stored twice, under nested "spawn.*" keys and under flat
 * "lobby.spawn-*" keys, so both key sets always hold identical values. The player then gets a
 * coloured confirmation with the coordinates rounded to one decimal.
 */
package de.belrifen.lobby.commands;

import de.belrifen.lobby.LobbyPlugin;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetSpawnCommand implements CommandExecutor {

    private final LobbyPlugin plugin;

    public SetSpawnCommand(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks are rejected here, and the pattern binding gives a typed
        // player for the rest of the method. Every branch returns true, so Bukkit never prints the
        // command's usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Nur für Spieler!");
            return true;
        }

        if (!player.hasPermission("belrifen.admin")) {
            player.sendMessage(ChatColor.RED + "Keine Berechtigung.");
            return true;
        }

        Location loc = player.getLocation();
        // Falls back to "world" when the location has no world attached, so a null world name is
        // never written.
        String worldName = loc.getWorld() != null ? loc.getWorld().getName() : "world";
        plugin.getConfig().set("spawn.world", worldName);
        plugin.getConfig().set("spawn.x", loc.getX());
        plugin.getConfig().set("spawn.y", loc.getY());
        plugin.getConfig().set("spawn.z", loc.getZ());
        // Yaw and pitch are floats; casting to double stores them as the same numeric type as the
        // coordinates.
        plugin.getConfig().set("spawn.yaw", (double) loc.getYaw());
        plugin.getConfig().set("spawn.pitch", (double) loc.getPitch());
        plugin.getConfig().set("lobby.spawn-world", worldName);
        plugin.getConfig().set("lobby.spawn-x", loc.getX());
        plugin.getConfig().set("lobby.spawn-y", loc.getY());
        plugin.getConfig().set("lobby.spawn-z", loc.getZ());
        plugin.getConfig().set("lobby.spawn-yaw", (double) loc.getYaw());
        plugin.getConfig().set("lobby.spawn-pitch", (double) loc.getPitch());
        // The set calls only change the in-memory config, and nothing reaches the file until
        // saveConfig runs.
        plugin.saveConfig();

        // The rounding is for display only, e.g. x = 12.347 shows as 12.3 while the config keeps
        // 12.347; String.format uses the default locale, so the decimal separator may be a comma.
        player.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.WHITE + "Spawn wurde gesetzt: "
                + ChatColor.YELLOW + worldName + " "
                + ChatColor.GRAY + "(" + ChatColor.WHITE + String.format("%.1f", loc.getX()) + ChatColor.GRAY + ", "
                + ChatColor.WHITE + String.format("%.1f", loc.getY()) + ChatColor.GRAY + ", "
                + ChatColor.WHITE + String.format("%.1f", loc.getZ()) + ChatColor.GRAY + ")");
        return true;
    }
}
