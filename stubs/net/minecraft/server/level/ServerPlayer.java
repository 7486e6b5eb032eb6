// Stands in for Minecraft's ServerPlayer: a name and a connection.
package net.minecraft.server.level;

import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;

public class ServerPlayer {
    public final ServerGamePacketListenerImpl connection;
    private final String name;

    /**
     * The connection is created here, whereas Minecraft sets it when the player logs in.
     */
    public ServerPlayer(String name, PlayerList playerList) {
        this.name = name;
        this.connection = new ServerGamePacketListenerImpl(this, playerList);
    }

    public String getScoreboardName() {
        return name;
    }
}
