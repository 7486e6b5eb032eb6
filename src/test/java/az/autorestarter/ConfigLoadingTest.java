package az.autorestarter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.Main;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;

class ConfigLoadingTest {
    private static final Path FILE = Path.of("config", "autorestarter-common.toml");

    @Test
    void loadsTheEditedFileWithDefaultsForBrokenValuesAndReloads() throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, """
                [auto_restart]
                times = ["12:30", "04:05"]
                countdown_seconds = -5
                [commands]
                restart_permission_level = 2
                [safety]
                kick_message = "Back in a minute"
                """);

        ModContainer mod = Main.loadMod();

        assertEquals(List.of("12:30", "04:05"), Config.restartTimes);
        assertEquals(10, Config.countdownSeconds);
        assertEquals(2, Config.restartCommandPermission);
        assertEquals("Back in a minute", Config.kickMessage);
        assertTrue(Config.saveWorldBeforeRestart);
        String saved = Files.readString(FILE);
        assertTrue(saved.contains("countdown_seconds = 10") && saved.contains("#/restart permission level"));

        Files.writeString(FILE, saved.replace("countdown_seconds = 10", "countdown_seconds = 3")
                .replace("restart_permission_level = 2", "restart_permission_level = 9"));
        Main.loadConfigs(mod, ModConfigEvent.Reloading::new);

        assertEquals(3, Config.countdownSeconds);
        assertEquals(4, Config.restartCommandPermission);
    }
}
