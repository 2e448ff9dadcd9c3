package de.belrifen.lobby.models;

/**
 * One server of the network as the cloud API reports it.
 */
public class ServerInfo {

    private final int id;
    private final String name;
    private final String type;
    private final String status;
    private final int port;
    private final int playerCount;
    private final int maxPlayers;
    private final String host;
    private final boolean maintenance;

    public ServerInfo(int id, String name, String type, String status, int port,
                      int playerCount, int maxPlayers, String host, boolean maintenance) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.status = status;
        this.port = port;
        this.playerCount = playerCount;
        this.maxPlayers = maxPlayers;
        this.host = host;
        this.maintenance = maintenance;
    }

    public String getName() { return name; }
    public String getStatus() { return status; }
    public int getPlayerCount() { return playerCount; }
    public int getMaxPlayers() { return maxPlayers; }
    public boolean isMaintenance() { return maintenance; }

    /** Joinable: in LOBBY status, not in maintenance and not full. */
    public boolean isJoinable() {
        return "LOBBY".equals(status) && !maintenance
                && !(playerCount >= maxPlayers && maxPlayers > 0);
    }
}
