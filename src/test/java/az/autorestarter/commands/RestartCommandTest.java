package az.autorestarter.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import az.autorestarter.TestHost;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class RestartCommandTest {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Loads the settings, with no daily restart and a two second countdown, and starts a server. */
    private MinecraftServer start(String settings) throws Exception {
        TestHost.configure("auto_restart.enabled = false\nauto_restart.countdown_seconds = 2\n"
                + "safety.kick_message = \"Back in a minute\"\n" + settings);
        return Main.startServer(dispatcher, "Alice", "Bob");
    }

    @Test
    void restartFromTheConsoleCountsDownSavesKicksAndHaltsOnce() throws Exception {
        MinecraftServer server = start("");
        Main.runCommand(dispatcher, server, "restart");
        Main.runCommand(dispatcher, server, "restart");
        server.runServer();

        String out = TestHost.output();
        assertEquals(1, out.split("開始重啟: §7手動重啟", -1).length - 1);
        assertTrue(out.contains("§c2 秒後重啟") && out.contains("§c1 秒後重啟") && out.contains("Saving chunks"));
        assertTrue(out.contains("Alice lost connection: Back in a minute")
                && out.contains("Bob lost connection: Back in a minute") && out.contains("正在關閉伺服器"));
        assertTrue(server.getPlayerList().getPlayers().isEmpty());
    }

    @Test
    void withSaveAndKickOffTheServerOnlyHalts() throws Exception {
        MinecraftServer server = start("safety.save_world = false\nsafety.kick_players = false\n");
        Main.runCommand(dispatcher, server, "restart");
        server.runServer();

        String out = TestHost.output();
        assertTrue(out.contains("正在關閉伺服器"));
        assertFalse(out.contains("Saving chunks") || out.contains("lost connection"));
        assertEquals(2, server.getPlayerList().getPlayers().size());
    }

    @Test
    void refusesALowLevelAndADisabledCommand() throws Exception {
        MinecraftServer server = start("commands.restart_permission_level = 3\n");
        assertThrows(CommandSyntaxException.class,
                () -> dispatcher.execute("restart", new CommandSourceStack(server, 2)));

        CommandDispatcher<CommandSourceStack> disabled = new CommandDispatcher<>();
        TestHost.configure("commands.restart_enabled = false\n");
        Main.startServer(disabled, "Alice");
        assertThrows(CommandSyntaxException.class,
                () -> disabled.execute("restart", new CommandSourceStack(server, 4)));
    }
}
