// Stands in for Minecraft's PlayerList: the players online, and messages to all of them.
package net.minecraft.server.players;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(String... names) {
        for (String name : names) players.add(new ServerPlayer(name, this));
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        System.out.println("[Server] " + message.getString());
    }
}
