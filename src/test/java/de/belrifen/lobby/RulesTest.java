package de.belrifen.lobby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.belrifen.lobby.api.ApiClient;
import de.belrifen.lobby.managers.NavigatorManager;
import de.belrifen.lobby.models.ServerInfo;

import java.io.IOException;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/** The rules and error paths the jobs rest on. */
class RulesTest extends PluginTest {

    @Test
    void bestServerMatchesNameOrTypeSkipsUnjoinableAndTakesTheMostFreeSlots() throws Exception {
        NavigatorManager navigator = plugin.getNavigatorManager();
        assertEquals("BedWars-1", navigator.findBestServer("bedwars", "").getName());
        assertEquals("BedWars-1", navigator.findBestServer("", "GAME").getName());
        apiPost("/api/servers/4/maintenance", "{\"maintenance\":true}");
        assertEquals("SkyWars-2", navigator.findBestServer("", "game").getName());
        apiPost("/api/servers/7/status", "{\"status\":\"LOBBY\",\"player_count\":12}");
        assertNull(navigator.findBestServer("SkyWars", "GAME"));
        assertNull(navigator.findBestServer("", ""));
    }

    @Test
    void serverIsJoinableOnlyInLobbyStatusOutOfMaintenanceAndNotFull() {
        assertTrue(new ServerInfo(1, "A", "GAME", "LOBBY", 1, 15, 16, "h", false).isJoinable());
        assertTrue(new ServerInfo(1, "A", "GAME", "LOBBY", 1, 99, 0, "h", false).isJoinable());
        assertFalse(new ServerInfo(1, "A", "GAME", "INGAME", 1, 0, 16, "h", false).isJoinable());
        assertFalse(new ServerInfo(1, "A", "GAME", "LOBBY", 1, 0, 16, "h", true).isJoinable());
        assertFalse(new ServerInfo(1, "A", "GAME", "LOBBY", 1, 16, 16, "h", false).isJoinable());
    }

    @Test
    void signsShowEachStatus() throws Exception {
        apiPost("/api/servers/2/maintenance", "{\"maintenance\":true}");
        apiPost("/api/servers/7/status", "{\"status\":\"OFFLINE\",\"player_count\":0}");
        int[] serverIds = {1, 2, 3, 5, 6, 7};
        for (int x = 0; x < serverIds.length; x++) {
            server.getWorld("world").getBlockAt(x, 65, 0).setType(Material.OAK_SIGN);
            apiPost("/api/signs", "{\"world\":\"world\",\"x\":" + x + ",\"y\":65,\"z\":0,\"server_id\":" + serverIds[x] + "}");
        }
        List<String> expected = List.of("Joinen", "Wartung", "Neustart", "Ingame", "Startet", "Offline");
        for (int x = 0; x < serverIds.length; x++) {
            List<String> lines = signLines(server.getWorld("world").getBlockAt(x, 65, 0));
            assertEquals(expected.get(x), lines.get(1));
            assertEquals(x == 0 ? ">> Joinen <<" : "x Gesperrt x", lines.get(3));
        }
    }

    @Test
    void apiClientFailsOnAnErrorStatusAndCallersReportIt() {
        ApiClient wrongKey = new ApiClient("http://localhost:" + api.port(), "wrong");
        IOException e = assertThrows(IOException.class, () -> wrongKey.get("/api/servers"));
        assertTrue(e.getMessage().startsWith("HTTP 401"), e.getMessage());

        Player alice = server.join("Alice", false);
        assertFalse(plugin.getFriendsManager().acceptRequest(alice, 99));
    }

    @Test
    void adminCommandsRefuseWithoutPermission() {
        Player bob = server.join("Bob", false);
        for (String command : List.of("/cloudsign add Lobby-2", "/maintenance Lobby-2 on", "/navigator list", "/setspawn")) {
            server.dispatchCommand(bob, command);
            assertEquals("Keine Berechtigung.", lastMessage(bob), command);
        }
    }

    @Test
    void commandsAnswerWrongUsageWithTheirUsage() {
        Player alice = server.join("Alice", true);
        for (String command : List.of("/cloudsign", "/maintenance Lobby-2", "/maintenance Lobby-2 maybe",
                "/navigator add bw CLOCK BedWars", "/navigator remove", "/navigator foo", "/friends foo")) {
            server.dispatchCommand(alice, command);
            assertTrue(String.join("\n", alice.getMessages()).contains("Verwendung"), command);
            alice.getMessages().clear();
        }
    }

    @Test
    void commandsReportWhatTheyCannotFind() {
        Player alice = server.join("Alice", true);
        server.dispatchCommand(alice, "/cloudsign add Lobby-2");
        assertEquals("Schaue auf ein Schild!", lastMessage(alice));

        Block block = server.getWorld("world").getBlockAt(1, 65, 1);
        block.setType(Material.OAK_SIGN);
        alice.lookAt(block);
        List<List<String>> answers = List.of(
                List.of("/cloudsign remove", "Dieses Schild ist nicht registriert."),
                List.of("/cloudsign add Nope", "✗ Server 'Nope' nicht gefunden."),
                List.of("/maintenance Nope on", "✗ Server 'Nope' nicht gefunden."),
                List.of("/navigator add bw NO_SUCH_BLOCK BedWars BedWars", "Ungültiges Material: NO_SUCH_BLOCK"),
                List.of("/navigator remove bw", "Kein Navigations-Punkt mit dem Schlüssel 'bw' gefunden."),
                List.of("/friends add Nobody", "Anfrage an Nobody fehlgeschlagen. Spieler unbekannt?"),
                List.of("/friends remove Nobody", "✗ Du bist nicht mit Nobody befreundet."));
        for (List<String> answer : answers) {
            server.dispatchCommand(alice, answer.get(0));
            assertEquals(answer.get(1), lastMessage(alice), answer.get(0));
        }
    }
}
