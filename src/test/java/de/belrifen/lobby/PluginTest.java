package de.belrifen.lobby;

import de.belrifen.lobby.managers.SimpleJsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import stub.CloudApi;

/** Boots the plug-in as the launcher does, against the cloud API stand-in on a free port. */
abstract class PluginTest {

    @TempDir
    Path dir;
    CloudApi api;
    Server server;
    LobbyPlugin plugin;

    @BeforeEach
    void start() throws Exception {
        api = CloudApi.start(0, "test-key");
        Path config = dir.resolve("plugins/BelriFenLobby/config.yml");
        Files.createDirectories(config.getParent());
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.writeString(config, new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("http://localhost:3000", "http://localhost:" + api.port())
                    .replace("dev-plugin-key-change-in-production", "test-key")
                    .replace("sign-refresh-interval: 3", "sign-refresh-interval: 1"));
        }
        server = new Server(dir, line -> { });
        plugin = (LobbyPlugin) server.enable(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        server.stop();
        api.stop();
    }

    /** The first entry of the API's list at that path whose field has that value. */
    Map<String, Object> fromApi(String path, String field, String value) throws Exception {
        List<Map<String, Object>> all = SimpleJsonParser.parseArray(plugin.getApiClient().get(path));
        return all.stream().filter(e -> value.equals(e.get(field))).findFirst().orElseThrow();
    }

    void apiPost(String path, String body) throws Exception {
        plugin.getApiClient().post(path, body);
    }

    static String lastMessage(CommandSender sender) {
        List<String> messages = sender.getMessages();
        return messages.isEmpty() ? "" : ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    /** The sign's four lines, colours stripped, once the refresh task has written them (at most 5 s). */
    static List<String> signLines(Block block) throws InterruptedException {
        for (int waited = 0; ((Sign) block.getState()).getLine(0).isEmpty() && waited < 50; waited++) {
            Thread.sleep(100);
        }
        Sign sign = (Sign) block.getState();
        return List.of(0, 1, 2, 3).stream().map(i -> ChatColor.stripColor(sign.getLine(i))).toList();
    }

    static String title(Player player) {
        return player.getOpenInventory() == null ? null : player.getOpenInventory().getTitle();
    }

    /** Display name and lore of a slot of the menu the player has open, colours stripped. */
    static String slot(Player player, int slot) {
        ItemStack item = player.getOpenInventory().getTopInventory().getItem(slot);
        if (item == null) return null;
        String lore = item.getItemMeta().getLore() == null ? "" : " | " + String.join(" | ", item.getItemMeta().getLore());
        return ChatColor.stripColor(item.getItemMeta().getDisplayName() + lore);
    }
}
