/* Stand-in for the Minecraft server API (Bukkit): who types a command, the console or a player; keeps its messages. */
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;

public class CommandSender {

    private final String name;
    private final boolean op;
    private final List<String> messages = new CopyOnWriteArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }

    /** The plug-in's only permission, belrifen.admin, defaults to op. */
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(String message) {
        messages.add(message);
        Bukkit.getServer().report("[" + name + "] " + message);
    }

    /** Every message received so far. */
    public List<String> getMessages() { return messages; }
}
