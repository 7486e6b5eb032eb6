/*
 * Loads a hand-written config through TestHost and checks that valid values are read as written,
 * that the negative countdown is replaced by 10 both in memory and in the rewritten file (which
 * also gains the entry comments), and that editing that saved file and loading it again replaces
 * the values.
 */
package az.autorestarter;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigLoadingTest {

    @Test
    void loadsTheEditedFileWithDefaultsForBrokenValuesAndReloads() throws Exception {
        TestHost.configure("""
                [auto_restart]
                times = ["12:30", "04:05"]
                countdown_seconds = -5
                [commands]
                restart_permission_level = 2
                [safety]
                kick_message = "Back in a minute"
                """);

        assertEquals(List.of("12:30", "04:05"), Config.restartTimes);
        assertEquals(10, Config.countdownSeconds);
        assertEquals(2, Config.restartCommandPermission);
        assertEquals("Back in a minute", Config.kickMessage);
        String saved = Files.readString(TestHost.FILE);
        // The saved file must hold the corrected countdown and the permission comment, so
        // correction and comments reach the disk, not only the loaded values.
        assertTrue(saved.contains("countdown_seconds = 10") && saved.contains("#/restart permission level"));

        // This second configure is a reload, because the static mod in TestHost is already set.
        TestHost.configure(saved.replace("countdown_seconds = 10", "countdown_seconds = 3")
                .replace("restart_permission_level = 2", "restart_permission_level = 9"));

        assertEquals(3, Config.countdownSeconds);
        // A level of 9 reads back as 4, while the countdown of 3 is kept as written, so only
        // out-of-range values are changed.
        assertEquals(4, Config.restartCommandPermission);
    }
}
