/*
 * Bootstraps the lobby plugin. On enable it reads the API address and key from config, builds one
 * ApiClient, the five managers and four GUIs, registers the outgoing BungeeCord channel, five
 * listeners and the commands, starts the sign and lobby switcher refresh tasks, and reports status
 * LOBBY. Listeners, commands, managers and GUIs all receive this plugin, and the accessors at the
 * end expose the shared instances to them. Helper methods fill a player's hotbar, build named
 * items and move a player to another proxy server with a Connect plugin message. On disable it
 * reports OFFLINE and drops the channel.
 */
package de.belrifen.lobby;

import de.belrifen.lobby.api.ApiClient;
import de.belrifen.lobby.commands.CloudSignCommand;
import de.belrifen.lobby.commands.FriendsCommand;
import de.belrifen.lobby.commands.LobbyCommand;
import de.belrifen.lobby.commands.MaintenanceCommand;
import de.belrifen.lobby.commands.NavigatorCommand;
import de.belrifen.lobby.commands.SetSpawnCommand;
import de.belrifen.lobby.commands.ShopCommand;
import de.belrifen.lobby.gui.FriendsGUI;
import de.belrifen.lobby.gui.LobbySwitcherGUI;
import de.belrifen.lobby.gui.NavigatorGUI;
import de.belrifen.lobby.gui.ShopGUI;
import de.belrifen.lobby.listeners.InventoryClickListener;
import de.belrifen.lobby.listeners.ItemInteractListener;
import de.belrifen.lobby.listeners.PlayerJoinListener;
import de.belrifen.lobby.listeners.PlayerQuitListener;
import de.belrifen.lobby.listeners.SignClickListener;
import de.belrifen.lobby.managers.FriendsManager;
import de.belrifen.lobby.managers.LobbySwitcherManager;
import de.belrifen.lobby.managers.NavigatorManager;
import de.belrifen.lobby.managers.ShopManager;
import de.belrifen.lobby.managers.SignManager;
import de.belrifen.lobby.managers.SimpleJsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main entry point for the Lobby plugin.
 *
 * <p>Registers all listeners, commands, plugin channels, and starts the
 * sign and lobby switcher refresh tasks. Persists a status update
 * via the API when the plugin enables/disables.</p>
 */
public class LobbyPlugin extends JavaPlugin {

    /**
     * Assigned once in onEnable and never reassigned in this class, so every accessor returns null
     * until onEnable has run.
     */
    private ApiClient apiClient;
    private SignManager signManager;
    private LobbySwitcherManager lobbySwitcherManager;
    private NavigatorManager navigatorManager;
    private FriendsManager friendsManager;
    private ShopManager shopManager;
    private LobbySwitcherGUI lobbySwitcherGUI;
    private NavigatorGUI navigatorGUI;
    private FriendsGUI friendsGUI;
    private ShopGUI shopGUI;

    @Override
    public void onEnable() {
        // Copies the bundled config.yml into the data folder only when none exists yet, so admin
        // edits survive later starts.
        saveDefaultConfig();

        // A missing key falls back to the given default, so ApiClient is built even from an empty
        // config.
        String apiUrl = getConfig().getString("api.url", "http://localhost:3000");
        String apiKey = getConfig().getString("api.key", "dev-plugin-key-change-in-production");
        this.apiClient = new ApiClient(apiUrl, apiKey);

        // Initialize managers
        this.signManager = new SignManager(this);
        // Managers and GUIs are assigned before any listener or command is registered, so no
        // handler invoked afterwards finds a null accessor.
        this.lobbySwitcherManager = new LobbySwitcherManager(this);
        this.navigatorManager = new NavigatorManager(this);
        this.friendsManager = new FriendsManager(this);
        this.shopManager = new ShopManager(this);

        // Initialize GUIs
        this.lobbySwitcherGUI = new LobbySwitcherGUI(this);
        this.navigatorGUI = new NavigatorGUI(this);
        this.friendsGUI = new FriendsGUI(this);
        this.shopGUI = new ShopGUI(this);

        // Register plugin channel for BungeeCord
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerQuitListener(this), this);
        getServer().getPluginManager().registerEvents(new SignClickListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryClickListener(this), this);
        getServer().getPluginManager().registerEvents(new ItemInteractListener(this), this);

        // Register commands
        registerCommand("cloudsign", new CloudSignCommand(this));
        // Both command names get their own LobbyCommand instance, so /lobbyswitcher and /lobby run
        // the same handler.
        registerCommand("lobbyswitcher", new LobbyCommand(this));
        registerCommand("lobby", new LobbyCommand(this));
        registerCommand("shop", new ShopCommand(this));
        registerCommand("friends", new FriendsCommand(this));
        registerCommand("setspawn", new SetSpawnCommand(this));
        registerCommand("maintenance", new MaintenanceCommand(this));
        registerCommand("navigator", new NavigatorCommand(this));

        // Start background refresh tasks
        signManager.startRefreshTask();
        lobbySwitcherManager.startRefreshTask();

        // Update own server status to LOBBY
        updateServerStatus("LOBBY", 0);

        getLogger().info("[BelriFen] Lobby plugin enabled.");
    }

    /**
     * Here isEnabled() is already false, so updateServerStatus runs the OFFLINE request inline and
     * shutdown waits for the API round trip.
     */
    @Override
    public void onDisable() {
        // Update to OFFLINE status
        updateServerStatus("OFFLINE", 0);

        // Drops every outgoing channel this plugin registered, which in this class is only
        // BungeeCord.
        getServer().getMessenger().unregisterOutgoingPluginChannel(this);
        getLogger().info("[BelriFen] Lobby plugin disabled.");
    }

    /**
     * getCommand returns null for names not declared in plugin.yml; such commands are skipped
     * without error.
     */
    private void registerCommand(String name, CommandExecutor executor) {
        PluginCommand cmd = getCommand(name);
        if (cmd != null) {
            cmd.setExecutor(executor);
        }
    }

    /**
     * Gives a player the standard lobby items in their hotbar.
     *
     * @param player the player to give items to
     */
    public void giveLobbyItems(Player player) {
        // Clearing first leaves the four lobby items alone in hotbar slots 0, 4, 6 and 8, with no
        // leftover items from earlier.
        player.getInventory().clear();

        // Slot 0 - Lobby switcher
        player.getInventory().setItem(0, createItem(Material.COMPASS,
                ChatColor.AQUA + "" + ChatColor.BOLD + "Lobby Switcher",
                List.of(ChatColor.GRAY + "Klicke um die Lobby zu wechseln")));

        // Slot 4 - Navigator (center)
        player.getInventory().setItem(4, createItem(Material.CLOCK,
                ChatColor.YELLOW + "" + ChatColor.BOLD + "Navigator",
                List.of(ChatColor.GRAY + "Klicke um zu einem Server zu wechseln")));

        // Slot 6 - Friends
        player.getInventory().setItem(6, createItem(Material.BOOK,
                ChatColor.BLUE + "" + ChatColor.BOLD + "Freunde",
                List.of(ChatColor.GRAY + "Klicke um deine Freunde zu sehen")));

        // Slot 8 - Shop
        player.getInventory().setItem(8, createItem(Material.GOLD_NUGGET,
                ChatColor.GOLD + "" + ChatColor.BOLD + "Shop",
                List.of(ChatColor.GRAY + "Klicke um den Shop zu öffnen")));
    }

    /**
     * Creates an ItemStack with display name and lore.
     */
    public static ItemStack createItem(Material material, String displayName, List<String> lore) {
        // getItemMeta returns null for types without meta such as AIR; the bare stack is then
        // returned without name or lore. A null lore keeps the default lore.
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(displayName);
            if (lore != null) {
                meta.setLore(lore);
            }
            // The meta is a copy, so name and lore take effect only once it is set back on the
            // stack.
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Sends a BungeeCord Connect message to move a player to another server.
     *
     * @param player     the player to move
     * @param serverName the target BungeeCord server name
     */
    public void connectToServer(Player player, String serverName) {
        // Any failure from the stream writes or the send is logged and swallowed, so the caller
        // gets no sign that the player was not moved.
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(stream);
            out.writeUTF("Connect");
            out.writeUTF(serverName);

            // Relies on the channel registered in onEnable; the payload is two writeUTF strings,
            // "Connect" then the server name, which the proxy reads as a request to move this
            // player.
            player.sendPluginMessage(this, "BungeeCord", stream.toByteArray());
        } catch (Exception e) {
            getLogger().warning("[BelriFen] connectToServer error: " + e.getMessage());
        }
    }

    /**
     * Updates this lobby's status via the API.
     *
     * @param status      the server status (LOBBY, OFFLINE, etc.)
     * @param playerCount the current player count
     */
    private void updateServerStatus(String status, int playerCount) {
        // Read before the lambda so the task only uses the captured string; without server-name
        // the default name is used.
        String serverName = getConfig().getString("server-name", "Lobby-1");

        Runnable update = () -> {
            try {
                // Find our server ID
                String response = apiClient.get("/api/servers");
                List<Map<String, Object>> servers =
                        SimpleJsonParser.parseArray(response);

                // The first entry whose name matches case-insensitively and whose id is a number
                // gets the POST, then the loop stops. A match with a non-numeric id is passed over
                // and the search goes on; with no match nothing is sent and nothing is logged. A
                // non-string name throws ClassCastException, which the catch logs.
                for (Map<String, Object> srv : servers) {
                    if (serverName.equalsIgnoreCase((String) srv.get("name"))) {
                        Object idObj = srv.get("id");
                        if (idObj instanceof Number) {
                            int id = ((Number) idObj).intValue();
                            // Example: status LOBBY and count 0 give
                            // {"status":"LOBBY","player_count":0}.
                            String body = String.format(
                                    "{\"status\":\"%s\",\"player_count\":%d}", status, playerCount);
                            apiClient.post("/api/servers/" + id + "/status", body);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // Network and parse failures are only logged; the plugin keeps running either way.
                getLogger().warning("[BelriFen] Status update failed: " + e.getMessage());
            }
        };
        // A disabled plugin may schedule no task, so the OFFLINE update from onDisable runs at once
        if (isEnabled()) getServer().getScheduler().runTaskAsynchronously(this, update);
        else update.run();
    }

    // ── Accessors ──

    public ApiClient getApiClient() { return apiClient; }
    public SignManager getSignManager() { return signManager; }
    public LobbySwitcherManager getLobbySwitcherManager() { return lobbySwitcherManager; }
    public NavigatorManager getNavigatorManager() { return navigatorManager; }
    public FriendsManager getFriendsManager() { return friendsManager; }
    public ShopManager getShopManager() { return shopManager; }
    public LobbySwitcherGUI getLobbySwitcherGUI() { return lobbySwitcherGUI; }
    public NavigatorGUI getNavigatorGUI() { return navigatorGUI; }
    public FriendsGUI getFriendsGUI() { return friendsGUI; }
    public ShopGUI getShopGUI() { return shopGUI; }
}
