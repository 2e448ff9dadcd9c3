/* Stand-in for the Minecraft server API (Bukkit): the plug-in channels each plug-in may send on. */
package org.bukkit.plugin.messaging;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.java.JavaPlugin;

public class Messenger {

    private final Map<JavaPlugin, Set<String>> outgoing = new ConcurrentHashMap<>();

    public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) {
        // Accepts any channel name, unlike Bukkit, which rejects invalid or overlong ones.
        outgoing.computeIfAbsent(plugin, p -> ConcurrentHashMap.newKeySet()).add(channel);
    }

    public void unregisterOutgoingPluginChannel(JavaPlugin plugin) {
        outgoing.remove(plugin);
    }

    public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) {
        return outgoing.getOrDefault(plugin, Set.of()).contains(channel);
    }
}
