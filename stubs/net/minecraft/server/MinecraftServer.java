// Stands in for Minecraft's MinecraftServer: a loop that runs queued work on the server thread, no world.
package net.minecraft.server;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final PlayerList playerList;
    private volatile boolean running = true;

    public MinecraftServer(String... playerNames) {
        playerList = new PlayerList(playerNames);
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The server thread: runs the queued work until halted. */
    public void runServer() throws InterruptedException {
        while (running) {
            Runnable task = tasks.poll(100, TimeUnit.MILLISECONDS);
            if (task != null) task.run();
        }
    }

    public boolean saveAllChunks(boolean suppressLogs, boolean flush, boolean force) {
        System.out.println("Saving chunks for all levels");
        return true;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * Ignores waitForShutdown; Minecraft's halt(true) joins the server thread.
     */
    public void halt(boolean waitForShutdown) {
        System.out.println("Stopping server");
        running = false;
    }
}
