// Stands in for Minecraft's ServerGamePacketListenerImpl: a player's connection, which can be closed.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final PlayerList playerList;

    public ServerGamePacketListenerImpl(ServerPlayer player, PlayerList playerList) {
        this.player = player;
        this.playerList = playerList;
    }

    /**
     * This sends nothing to the client, while Minecraft's sends a disconnect packet with the
     * reason.
     */
    public void disconnect(Component reason) {
        playerList.getPlayers().remove(player);
        System.out.println(player.getScoreboardName() + " lost connection: " + reason.getString());
    }
}
