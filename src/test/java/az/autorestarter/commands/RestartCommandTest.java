/*
 * Runs the restart command end to end on the stub host. Each test writes a config through
 * TestHost, starts a server with two named players and registers commands on a fresh dispatcher.
 * It then runs restart as the console or as a given source and finally calls runServer, which runs
 * the queued restart work and returns only when the restart halts the server. The test then reads
 * the captured output and the player list.
 */
package az.autorestarter.commands;

import static org.junit.jupiter.api.Assertions.*;

import az.autorestarter.TestHost;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * runServer loops until halt, so a restart that never halts would hang without this limit.
 */
@Timeout(20)
class RestartCommandTest {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    // No daily restart, so that only the command restarts.
    private MinecraftServer start(String settings) throws Exception {
        // A two-second countdown keeps each test short and gives exactly the "2 秒" and "1 秒"
        // warnings matched below.
        TestHost.configure("auto_restart.enabled = false\nauto_restart.countdown_seconds = 2\n"
                + "safety.kick_message = \"Back in a minute\"\n" + settings);
        return Main.startServer(dispatcher, "Alice", "Bob");
    }

    @Test
    void restartFromTheConsoleCountsDownSavesKicksAndHaltsOnce() throws Exception {
        MinecraftServer server = start("");
        // A second restart while one is pending must not start another; the count below expects
        // the start message once.
        Main.runCommand(dispatcher, server, "restart");
        Main.runCommand(dispatcher, server, "restart");
        server.runServer();

        String out = TestHost.output();
        // With limit -1, split keeps trailing empty parts, so parts minus one counts occurrences
        // even at the end: "xA" split on "A" gives ["x", ""], which counts 1.
        assertEquals(1, out.split("開始重啟: §7手動重啟", -1).length - 1);
        // The order is countdown, world save, each player kicked with the message, then shutdown;
        // (?s) lets .* cross line breaks.
        assertTrue(out.matches("(?s).*§c2 秒.*§c1 秒.*Saving chunks.*Alice lost connection: Back in a minute"
                + ".*Bob lost connection: Back in a minute.*正在關閉伺服器.*"));
        assertTrue(server.getPlayerList().getPlayers().isEmpty());
    }

    @Test
    void withSaveAndKickOffTheServerOnlyHalts() throws Exception {
        MinecraftServer server = start("safety.save_world = false\nsafety.kick_players = false\n");
        Main.runCommand(dispatcher, server, "restart");
        server.runServer();

        // With save and kick turned off, no save line and no disconnect appear, and both players
        // stay listed.
        assertFalse(TestHost.output().matches("(?s).*(Saving chunks|lost connection).*"));
        assertEquals(2, server.getPlayerList().getPlayers().size());
    }

    @Test
    void refusesALowLevelAndADisabledCommand() throws Exception {
        MinecraftServer server = start("commands.restart_permission_level = 3\n");
        assertThrows(CommandSyntaxException.class,
                () -> dispatcher.execute("restart", new CommandSourceStack(server, 2)));

        // configure rewrites the whole file, so only restart_enabled is set here. The command is
        // then refused even from a level-4 source on a dispatcher built after that load.
        CommandDispatcher<CommandSourceStack> disabled = new CommandDispatcher<>();
        TestHost.configure("commands.restart_enabled = false\n");
        Main.startServer(disabled, "Alice");
        assertThrows(CommandSyntaxException.class,
                () -> disabled.execute("restart", new CommandSourceStack(server, 4)));
    }
}
