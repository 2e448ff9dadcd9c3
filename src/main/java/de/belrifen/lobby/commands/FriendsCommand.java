package de.belrifen.lobby.commands;

import de.belrifen.lobby.LobbyPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /friends command.
 *
 * <p>Sub-commands:</p>
 * <ul>
 *   <li>{@code /friends} - Open the Friends menu.</li>
 *   <li>{@code /friends add <Spieler>} - Send a friend request.</li>
 *   <li>{@code /friends remove <Spieler>} - End a friendship.</li>
 * </ul>
 */
public class FriendsCommand implements CommandExecutor {

    private final LobbyPlugin plugin;

    public FriendsCommand(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Nur für Spieler!");
            return true;
        }

        if (args.length == 0) {
            plugin.getFriendsGUI().open(player);
            return true;
        }

        String sub = args[0].toLowerCase();
        if (sub.equals("add") && args.length >= 2) {
            String targetName = args[1];
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                boolean sent = plugin.getFriendsManager().sendRequest(player, targetName);
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (sent) {
                        player.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.WHITE + "Freundschaftsanfrage an "
                                + ChatColor.YELLOW + targetName + ChatColor.WHITE + " gesendet.");
                    } else {
                        player.sendMessage(ChatColor.RED + "Anfrage an " + ChatColor.YELLOW + targetName
                                + ChatColor.RED + " fehlgeschlagen. Spieler unbekannt?");
                    }
                });
            });

        } else if (sub.equals("remove") && args.length >= 2) {
            String friendName = args[1];
            plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> {
                String friendUuid = plugin.getFriendsManager().getFriends(player.getUniqueId()).stream()
                        .filter(f -> friendName.equalsIgnoreCase((String) f.get("friend_name")))
                        .map(f -> (String) f.get("friend_uuid"))
                        .findFirst().orElse(null);
                boolean removed = friendUuid != null && plugin.getFriendsManager().removeFriend(player, friendUuid);
                plugin.getServer().getScheduler().runTask(plugin, () -> {
                    if (friendUuid == null) {
                        player.sendMessage(ChatColor.RED + "✗ " + ChatColor.WHITE + "Du bist nicht mit "
                                + ChatColor.YELLOW + friendName + ChatColor.WHITE + " befreundet.");
                    } else if (removed) {
                        player.sendMessage(ChatColor.GREEN + "✔ " + ChatColor.YELLOW + friendName
                                + ChatColor.WHITE + " wurde aus deiner Freundesliste entfernt.");
                    } else {
                        player.sendMessage(ChatColor.RED + "Fehler beim Entfernen des Freundes.");
                    }
                });
            });

        } else {
            player.sendMessage(ChatColor.YELLOW + "Verwendung: "
                    + ChatColor.WHITE + "/friends"
                    + ChatColor.GRAY + " | "
                    + ChatColor.WHITE + "/friends add <Spieler>"
                    + ChatColor.GRAY + " | "
                    + ChatColor.WHITE + "/friends remove <Spieler>");
        }

        return true;
    }
}
