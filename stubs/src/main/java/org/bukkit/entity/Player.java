/* Stand-in for the Minecraft server API (Bukkit): an online player with its offline-mode UUID, state and plug-in messages. */
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends HumanEntity implements OfflinePlayer {

    private final UUID uniqueId;
    private volatile Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight = true;
    private double health = 20.0;
    private int foodLevel = 20;
    private Block target;
    private final List<String> pluginMessages = new CopyOnWriteArrayList<>();

    public Player(String name, boolean op, Location location) {
        super(name, op);
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() { return uniqueId; }
    public Location getLocation() { return location; }
    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode gameMode) { this.gameMode = gameMode; }
    public void setAllowFlight(boolean allowFlight) { this.allowFlight = allowFlight; }
    public void setHealth(double health) { this.health = health; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public boolean teleport(Location destination) {
        location = destination;
        Bukkit.getServer().report(getName() + " is teleported to " + destination);
        return true;
    }

    /** Points the player's view at a block (null: at the sky). */
    public void lookAt(Block block) { target = block; }

    /** The block the player looks at, or null. */
    public Block getTargetBlockExact(int maxDistance) { return target; }

    /** Sends bytes on a plug-in channel; the server refuses a channel the plug-in did not register. */
    public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
        if (!Bukkit.getServer().getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plug-in channel " + channel + " is not registered");
        }
        String text = decode(message);
        pluginMessages.add(text);
        Bukkit.getServer().report(getName() + " -> " + channel + ": " + text);
    }

    /** Plug-in messages sent for this player, each as its strings joined by spaces ("Connect Lobby-2"). */
    public List<String> getPluginMessages() { return pluginMessages; }

    private static String decode(byte[] message) {
        List<String> parts = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
            while (in.available() > 0) parts.add(in.readUTF());
        } catch (IOException e) {
            return message.length + " bytes";
        }
        return String.join(" ", parts);
    }
}
