/*
 * Stand-in for the Minecraft server (Bukkit's Server): one world "world", players kept in memory, and the
 * plug-in's events, commands and tasks. Beside the members the plug-in calls, it offers the actions that the
 * console launcher and the tests play: players join, quit, type commands, use hotbar items and click.
 */
package org.bukkit;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.logging.Level;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final Path directory;
    private final World world = new World("world");
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final CommandSender console = new CommandSender("CONSOLE", true);
    private final Consumer<String> out;
    private JavaPlugin plugin;

    /** A server working in that directory; what players see is reported to out, colours stripped. */
    public Server(Path directory, Consumer<String> out) {
        this.directory = directory;
        this.out = out;
        Bukkit.setServer(this);
    }

    public BukkitScheduler getScheduler() { return scheduler; }
    public PluginManager getPluginManager() { return pluginManager; }
    public Messenger getMessenger() { return messenger; }
    public CommandSender getConsoleSender() { return console; }
    public Player getPlayer(String name) { return players.get(name.toLowerCase()); }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public void report(String line) {
        out.accept(ChatColor.stripColor(line));
    }

    /** Loads the plug-in that plugin.yml names from the class loader and enables it. */
    public JavaPlugin enable(ClassLoader classLoader) throws Exception {
        plugin = JavaPlugin.load(this, classLoader, directory);
        plugin.setEnabled(true);
        return plugin;
    }

    /** Disables the plug-in and cancels its timer tasks. */
    public void stop() {
        try {
            plugin.setEnabled(false);
        } catch (RuntimeException e) {
            plugin.getLogger().log(Level.SEVERE, "Error while disabling the plug-in", e);
        }
        scheduler.cancelTasks(plugin);
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, new Location(world, 0.5, 64, 0.5));
        players.put(name.toLowerCase(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, name + " joined the game");
        pluginManager.callEvent(event);
        if (event.getJoinMessage() != null) report(event.getJoinMessage());
        return player;
    }

    public void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
        pluginManager.callEvent(event);
        if (event.getQuitMessage() != null) report(event.getQuitMessage());
        players.remove(player.getName().toLowerCase());
    }

    /** Runs a typed command line ("/lobby" or "lobby") for the sender. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0].startsWith("/") ? words[0].substring(1) : words[0];
        PluginCommand command = plugin.getCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
    }

    /** The player holds the item in that hotbar slot and right-clicks the air. */
    public void use(Player player, int slot) {
        player.getInventory().setHeldItemSlot(slot);
        pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                player.getInventory().getItemInMainHand(), null));
    }

    /** The player right-clicks the block, holding what it holds. */
    public void rightClick(Player player, Block block) {
        pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                player.getInventory().getItemInMainHand(), block));
    }

    /** The player clicks a slot of the menu it has open; nothing happens when none is open. */
    public void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view != null) pluginManager.callEvent(new InventoryClickEvent(player, view, slot));
    }
}
