/*
 * Handles /navigator for admins, sending its first argument to add, remove or list handlers that
 * act on the NavigatorManager directly on the calling thread, with no API calls. Keys are
 * lower-cased in add and remove, so both reach the same point however the key is typed. List
 * prints each point's key, name, icon and server.
 */
package de.belrifen.lobby.commands;

import de.belrifen.lobby.LobbyPlugin;
import de.belrifen.lobby.models.NavigatorPoint;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /navigator command.
 *
 * <p>Sub-commands:</p>
 * <ul>
 *   <li>{@code /navigator add <key> <icon_material> <server_name> <display_name...>}
 *       - Add a new navigator point.</li>
 *   <li>{@code /navigator remove <key>} - Remove a navigator point by key.</li>
 *   <li>{@code /navigator list} - List all configured navigator points.</li>
 * </ul>
 *
 * <p>Requires the {@code belrifen.admin} permission.</p>
 */
public class NavigatorCommand implements CommandExecutor {

    private final LobbyPlugin plugin;

    public NavigatorCommand(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("belrifen.admin")) {
            sender.sendMessage(ChatColor.RED + "Keine Berechtigung.");
            return true;
        }

        if (args.length < 1) {
            sendUsage(sender);
            return true;
        }

        // The sub-command is matched case-insensitively; an unknown one prints the full usage.
        switch (args[0].toLowerCase()) {
            case "add" -> handleAdd(sender, args);
            case "remove" -> handleRemove(sender, args);
            case "list" -> handleList(sender);
            default -> sendUsage(sender);
        }

        return true;
    }

    private void handleAdd(CommandSender sender, String[] args) {
        // /navigator add <key> <icon_material> <server_name> <display_name...>
        if (args.length < 5) {
            sender.sendMessage(ChatColor.RED + "Verwendung: "
                    + ChatColor.YELLOW + "/navigator add <key> <icon_material> <server_name> <display_name...>");
            return;
        }

        // Example: /navigator add Survival grass_block survival-1 Survival Welt gives key
        // survival, icon GRASS_BLOCK, server survival-1 and display name "Survival Welt", joined
        // with spaces from every argument at index 4 onward.
        String key = args[1].toLowerCase();
        // Upper-casing lets admins type the material in any case, since Material.valueOf needs the
        // exact constant name.
        String iconName = args[2].toUpperCase();
        String serverName = args[3];
        String displayName = String.join(" ", Arrays.copyOfRange(args, 4, args.length));

        Material icon;
        try {
            icon = Material.valueOf(iconName);
        } catch (IllegalArgumentException e) {
            sender.sendMessage(ChatColor.RED + "Ungültiges Material: " + ChatColor.YELLOW + iconName);
            return;
        }

        // Empty strings fill the fourth and sixth arguments; the success message follows the call
        // without checking any result.
        plugin.getNavigatorManager().addPoint(key, displayName, icon, "", serverName, "");

        sender.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.GRAY + "Navigations-Punkt "
                + ChatColor.YELLOW + displayName + ChatColor.GRAY + " wurde hinzugefügt.");
    }

    private void handleRemove(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(ChatColor.RED + "Verwendung: "
                    + ChatColor.YELLOW + "/navigator remove <key>");
            return;
        }

        String key = args[1].toLowerCase();
        // Looked up first so an unknown key gets its own error message before removePoint is ever
        // called.
        NavigatorPoint existing = plugin.getNavigatorManager().getPoint(key);

        if (existing == null) {
            sender.sendMessage(ChatColor.RED + "Kein Navigations-Punkt mit dem Schlüssel '"
                    + ChatColor.YELLOW + key + ChatColor.RED + "' gefunden.");
            return;
        }

        plugin.getNavigatorManager().removePoint(key);
        sender.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.GRAY + "Navigations-Punkt "
                + ChatColor.YELLOW + key + ChatColor.GRAY + " wurde entfernt.");
    }

    private void handleList(CommandSender sender) {
        List<NavigatorPoint> points = plugin.getNavigatorManager().getPoints();

        // An empty list gets a single notice in place of the header.
        if (points.isEmpty()) {
            sender.sendMessage(ChatColor.GRAY + "Keine Navigator-Punkte konfiguriert.");
            return;
        }

        sender.sendMessage(ChatColor.DARK_AQUA + "--- Navigator-Punkte ---");
        for (NavigatorPoint p : points) {
            // Each point prints as one line, for example "survival → Survival Welt [GRASS_BLOCK] →
            // Server: survival-1", colours aside.
            sender.sendMessage(ChatColor.YELLOW + p.getKey() + ChatColor.GRAY + " → "
                    + ChatColor.WHITE + p.getName() + ChatColor.GRAY + " ["
                    + p.getIcon().name() + "]"
                    + ChatColor.GRAY + " → Server: " + ChatColor.AQUA + p.getServerName());
        }
    }

    /**
     * Lists the add arguments in the same order handleAdd reads them, followed by remove and list.
     */
    private void sendUsage(CommandSender sender) {
        sender.sendMessage(ChatColor.RED + "Verwendung:");
        sender.sendMessage(ChatColor.YELLOW + "/navigator add <key> <material> <serverName> <displayName...>");
        sender.sendMessage(ChatColor.YELLOW + "/navigator remove <key>");
        sender.sendMessage(ChatColor.YELLOW + "/navigator list");
    }
}
