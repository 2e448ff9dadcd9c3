package de.belrifen.lobby.commands;

import de.belrifen.lobby.LobbyPlugin;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /shop command - opens the Shop.
 */
public class ShopCommand implements CommandExecutor {

    private final LobbyPlugin plugin;

    public ShopCommand(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(ChatColor.RED + "Nur für Spieler!");
            return true;
        }

        plugin.getShopGUI().open(player);
        return true;
    }
}
