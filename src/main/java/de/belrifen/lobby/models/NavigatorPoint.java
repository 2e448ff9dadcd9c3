package de.belrifen.lobby.models;

import org.bukkit.Material;

/**
 * An entry of the Navigator: a name and icon that lead to the best server
 * matching a server name or type.
 */
public class NavigatorPoint {

    private final String key;
    private final String name;
    private final Material icon;
    private final String description;
    private final String serverName;
    private final String serverType;

    public NavigatorPoint(String key, String name, Material icon, String description,
                          String serverName, String serverType) {
        this.key = key;
        this.name = name;
        this.icon = icon;
        this.description = description;
        this.serverName = serverName;
        this.serverType = serverType;
    }

    public String getKey() { return key; }
    public String getName() { return name; }
    public Material getIcon() { return icon; }
    public String getDescription() { return description; }
    public String getServerName() { return serverName; }
    public String getServerType() { return serverType; }
}
