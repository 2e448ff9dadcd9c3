package de.belrifen.lobby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.belrifen.lobby.gui.FriendsGUI;
import de.belrifen.lobby.gui.LobbySwitcherGUI;
import de.belrifen.lobby.gui.NavigatorGUI;
import de.belrifen.lobby.gui.ShopGUI;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** One test a job of the plug-in, played as players and the console would. */
class JobsTest extends PluginTest {

    @Test
    void enablingSetsLobbyStatusCommandsAnswerAndDisablingSetsOffline() throws Exception {
        assertEquals("LOBBY", fromApi("/api/servers", "name", "Lobby-1").get("status"));
        CommandSender console = server.getConsoleSender();
        for (String command : List.of("cloudsign", "lobbyswitcher", "lobby", "shop", "friends", "setspawn",
                "maintenance", "navigator")) {
            int before = console.getMessages().size();
            server.dispatchCommand(console, "/" + command);
            assertTrue(console.getMessages().size() > before, command);
        }
        server.stop();
        assertEquals("OFFLINE", fromApi("/api/servers", "name", "Lobby-1").get("status"));
    }

    @Test
    void joinSetsAdventureTeleportsToSpawnGivesItemsAndGoesOnline() throws Exception {
        plugin.getConfig().set("lobby.spawn-x", 12.5);
        plugin.getConfig().set("lobby.spawn-y", 70.0);
        Player alice = server.join("Alice", false);

        assertEquals(GameMode.ADVENTURE, alice.getGameMode());
        assertEquals(12.5, alice.getLocation().getX());
        assertEquals(70.0, alice.getLocation().getY());
        assertEquals(List.of(Material.COMPASS, Material.CLOCK, Material.BOOK, Material.GOLD_NUGGET),
                List.of(0, 4, 6, 8).stream().map(s -> alice.getInventory().getItem(s).getType()).toList());
        assertEquals(true, fromApi("/api/players", "name", "Alice").get("online"));
        assertEquals(1L, fromApi("/api/servers", "name", "Lobby-1").get("player_count"));
    }

    @Test
    void quitTakesThePlayerOffline() throws Exception {
        server.quit(server.join("Alice", false));
        assertEquals(false, fromApi("/api/players", "name", "Alice").get("online"));
        assertEquals(0L, fromApi("/api/servers", "name", "Lobby-1").get("player_count"));
    }

    @Test
    void hotbarItemsOpenTheirMenus() {
        Player alice = server.join("Alice", false);
        List<String> titles = List.of(LobbySwitcherGUI.TITLE, NavigatorGUI.TITLE, FriendsGUI.TITLE, ShopGUI.TITLE);
        List<Integer> slots = List.of(0, 4, 6, 8);
        for (int i = 0; i < 4; i++) {
            server.use(alice, slots.get(i));
            assertEquals(titles.get(i), title(alice));
        }
    }

    @Test
    void menuCommandsOpenTheirMenus() {
        Player alice = server.join("Alice", false);
        List<String> titles = List.of(LobbySwitcherGUI.TITLE, LobbySwitcherGUI.TITLE, ShopGUI.TITLE, FriendsGUI.TITLE);
        List<String> commands = List.of("/lobby", "/lobbyswitcher", "/shop", "/friends");
        for (int i = 0; i < 4; i++) {
            alice.closeInventory();
            server.dispatchCommand(alice, commands.get(i));
            assertEquals(titles.get(i), title(alice), commands.get(i));
        }
    }

    @Test
    void lobbySwitcherConnectsToAJoinableLobbyAndRefusesOneInMaintenance() throws Exception {
        Player alice = server.join("Alice", false);
        server.use(alice, 0);
        assertEquals("Lobby-2 | Lobby-2 | Spieler: 12/50 |  | Klicke zum Joinen", slot(alice, 10));
        assertEquals("🔄 Neustart | Lobby-3 | Spieler: 0/50 |  | Server wird neugestartet", slot(alice, 11));
        server.click(alice, 10);
        assertEquals(List.of("Connect Lobby-2"), alice.getPluginMessages());
        assertNull(title(alice));

        apiPost("/api/servers/2/maintenance", "{\"maintenance\":true}");
        server.use(alice, 0);
        server.click(alice, 10);
        assertEquals("Dieser Server ist gerade nicht verfügbar.", lastMessage(alice));
        assertEquals(1, alice.getPluginMessages().size());
    }

    @Test
    void navigatorConnectsToTheNamedServerOrSaysThereIsNone() {
        Player alice = server.join("Alice", true);
        server.dispatchCommand(alice, "/navigator add sky feather SkyWars Himmelskampf");
        server.dispatchCommand(alice, "/navigator add mm diamond_sword Murder Murder");
        server.use(alice, 4);
        assertEquals("Himmelskampf |  |  | Server: SkyWars-2 | Spieler: 2/12 |  | ➤ Beitreten", slot(alice, 9));
        assertEquals("Murder |  |  | Nicht verfügbar", slot(alice, 10));
        server.click(alice, 9);
        assertEquals(List.of("Connect SkyWars-2"), alice.getPluginMessages());

        server.use(alice, 4);
        server.click(alice, 10);
        assertEquals("Kein verfügbarer Server für Murder gefunden.", lastMessage(alice));
    }

    @Test
    void navigatorCommandAddsListsAndRemovesPointsInTheConfig() {
        Player alice = server.join("Alice", true);
        server.dispatchCommand(alice, "/navigator add BW diamond_sword BedWars BedWars Classic");
        assertEquals("✔ Navigations-Punkt BedWars Classic wurde hinzugefügt.", lastMessage(alice));
        FileConfiguration saved = FileConfiguration.load(dir.resolve("plugins/BelriFenLobby/config.yml"));
        assertEquals("BedWars Classic", saved.getString("navigator.points.bw.name", null));
        assertEquals("DIAMOND_SWORD", saved.getString("navigator.points.bw.icon", null));
        assertEquals("BedWars", saved.getString("navigator.points.bw.server_name", null));

        server.dispatchCommand(alice, "/navigator list");
        assertEquals("bw → BedWars Classic [DIAMOND_SWORD] → Server: BedWars", lastMessage(alice));

        server.dispatchCommand(alice, "/navigator remove bw");
        assertEquals("✔ Navigations-Punkt bw wurde entfernt.", lastMessage(alice));
        saved = FileConfiguration.load(dir.resolve("plugins/BelriFenLobby/config.yml"));
        assertTrue(saved.getConfigurationSection("navigator.points").getKeys(false).isEmpty());
    }

    @Test
    void friendRequestIsAcceptedByClickFriendJoinedAndRemoved() throws Exception {
        Player alice = server.join("Alice", false);
        Player bob = server.join("Bob", false);
        server.dispatchCommand(alice, "/friends add bob");
        assertEquals("✔ Freundschaftsanfrage an bob gesendet.", lastMessage(alice));

        server.dispatchCommand(bob, "/friends");
        server.click(bob, 47);
        assertTrue(slot(bob, 0).startsWith("Alice | Möchte dein Freund werden."), slot(bob, 0));
        server.click(bob, 0);
        assertEquals("✔ Freundschaftsanfrage angenommen!", lastMessage(bob));

        server.dispatchCommand(alice, "/friends");
        assertEquals("Bob | Server: Lobby-1 | Status: Online |  | ➤ Klicke um beizutreten", slot(alice, 0));
        server.click(alice, 0);
        assertEquals(List.of("Connect Lobby-1"), alice.getPluginMessages());

        server.dispatchCommand(alice, "/friends remove Bob");
        assertEquals("✔ Bob wurde aus deiner Freundesliste entfernt.", lastMessage(alice));
        assertEquals("[]", plugin.getApiClient().get("/api/friends/" + alice.getUniqueId()));
    }

    @Test
    void shopPurchaseLowersCoinsAndOnePastTheBalanceFails() throws Exception {
        Player alice = server.join("Alice", false);
        server.dispatchCommand(alice, "/shop");
        assertEquals("Flügel \"Phönix\" | Gleite über die Lobby – mit Flammenspur |  | Preis: 300 Coins |  | Klicke zum Kaufen",
                slot(alice, 0));
        assertTrue(slot(alice, 1).startsWith("Namensschild 'Größenwahn' |"), slot(alice, 1));
        assertNull(slot(alice, 3));

        server.click(alice, 0);
        assertEquals(List.of("Berechtigung erteilt: belrifen.cosmetic.wings", "Kauf erfolgreich: Flügel \"Phönix\""),
                alice.getMessages().stream().map(ChatColor::stripColor).toList());
        assertEquals(200L, fromApi("/api/players", "name", "Alice").get("coins"));

        server.click(alice, 0);
        assertEquals("Kauf fehlgeschlagen. Genug Coins?", lastMessage(alice));
        assertEquals(200L, fromApi("/api/players", "name", "Alice").get("coins"));
    }

    @Test
    void cloudSignIsRegisteredRefreshedConnectsAndRemoved() throws Exception {
        Block block = server.getWorld("world").getBlockAt(10, 65, 10);
        block.setType(Material.OAK_SIGN);
        Player alice = server.join("Alice", true);
        alice.lookAt(block);
        server.dispatchCommand(alice, "/cloudsign add lobby-2");
        assertEquals("✔ Schild wurde für lobby-2 registriert.", lastMessage(alice));
        assertEquals(2L, fromApi("/api/signs", "world", "world").get("server_id"));

        assertEquals(List.of("Lobby-2", "Joinen", "12/50", ">> Joinen <<"), signLines(block));

        server.rightClick(alice, block);
        assertEquals(List.of("Connect Lobby-2"), alice.getPluginMessages());
        assertNull(title(alice));

        server.dispatchCommand(alice, "/cloudsign remove");
        assertEquals("✔ Schild-Zuordnung wurde entfernt.", lastMessage(alice));
        assertEquals("[]", plugin.getApiClient().get("/api/signs"));
    }

    @Test
    void setSpawnIsWhereTheNextPlayerLands() throws Exception {
        Player alice = server.join("Alice", true);
        alice.teleport(new Location(server.getWorld("world"), 5.5, 70, -3.5, 90f, 10f));
        server.dispatchCommand(alice, "/setspawn");
        assertTrue(lastMessage(alice).startsWith("✔ Spawn wurde gesetzt: world"), lastMessage(alice));
        assertTrue(Files.readString(dir.resolve("plugins/BelriFenLobby/config.yml")).contains("x: 5.5"));

        Location bob = server.join("Bob", false).getLocation();
        assertEquals(List.of(5.5, 70.0, -3.5, 90.0, 10.0),
                List.of(bob.getX(), bob.getY(), bob.getZ(), (double) bob.getYaw(), (double) bob.getPitch()));
    }

    @Test
    void maintenanceTurnsOnAndOff() throws Exception {
        CommandSender console = server.getConsoleSender();
        server.dispatchCommand(console, "/maintenance lobby-2 on");
        assertEquals("✔ Server Lobby-2 wurde in den Wartungsmodus gesetzt.", lastMessage(console));
        assertEquals(true, fromApi("/api/servers", "name", "Lobby-2").get("maintenance"));

        server.dispatchCommand(console, "/maintenance Lobby-2 off");
        assertEquals("✔ Server Lobby-2 ist wieder verfügbar.", lastMessage(console));
        assertEquals(false, fromApi("/api/servers", "name", "Lobby-2").get("maintenance"));
    }
}
