/*
 * Checks the daily schedule against the real clock. One test writes restart times for the current
 * and the next minute, with warnings timed to the seconds left. It expects nothing while the
 * schedule is disabled, then a warning, the scheduled restart message and shutdown once a reload
 * enables it. The other test checks which configured time AutoRestartManager picks as the next
 * restart and how many seconds remain until then.
 */
package az.autorestarter.core;

import static org.junit.jupiter.api.Assertions.*;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

import az.autorestarter.TestHost;
import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class ScheduledRestartTest {

    // Times for the next and the current minute; warnings for the seconds left at the next tick.
    private static void configure(boolean enabled) throws Exception {
        LocalDateTime now = LocalDateTime.now();
        // Seconds to the next whole minute: at 12:30:42.3 the next minute is 12:31:00, so 17.7 s
        // gives 17. The warnings are then "17s" and "16s", and the times are "12:31" and "12:30".
        long left = Duration.between(now, now.truncatedTo(ChronoUnit.MINUTES).plusMinutes(1)).toSeconds();
        DateTimeFormatter format = DateTimeFormatter.ofPattern("H:mm");
        TestHost.configure("auto_restart.enabled = " + enabled + "\nauto_restart.countdown_seconds = 0\n"
                + "auto_restart.times = [\"" + now.plusMinutes(1).format(format) + "\", \"" + now.format(format)
                + "\"]\nauto_restart.warning_times = [\"" + left + "s\", \"" + (left - 1) + "s\"]\n");
    }

    @Test
    void warnsThenRestartsAtAConfiguredTimeOnlyWhenEnabled() throws Exception {
        // While disabled, no restart is announced and the next restart time is -1.
        configure(false);
        MinecraftServer server = Main.startServer(new CommandDispatcher<>(), "Alice");
        Thread.sleep(2500);
        assertFalse(TestHost.output().contains("Daily Scheduled Restart"));
        assertEquals(-1, AutoRestartManager.getNextRestartTime());

        // Near the minute's end the next tick could pass the time the warnings count to.
        if (LocalDateTime.now().getSecond() >= 57) Thread.sleep(4000);
        // The mod is already loaded, so this is a reload; the restart that follows shows the
        // running scheduler picks up the change without a new server start.
        configure(true);
        Thread.sleep(1500);
        // Broadcasts wait for the server thread.
        assertEquals("", TestHost.output());
        // runServer runs the queued broadcasts and the restart, and returns only once the restart
        // halts the server.
        server.runServer();
        assertTrue(TestHost.output().matches("(?s).*§c\\d+s §e後重啟.*§7Daily Scheduled Restart.*正在關閉伺服器.*"));
    }

    @Test
    void nextRestartIsALaterTimeTodayElseTheFirstTomorrow() throws Exception {
        // Of 0:00 and 23:59, only 23:59 is still ahead today, so it is the next restart; the
        // seconds left may differ by up to one second.
        TestHost.configure("auto_restart.times = [\"0:00\", \"23:59\"]\n");
        long next = millis(LocalDate.now().atTime(23, 59));
        assertEquals(next, AutoRestartManager.getNextRestartTime());
        assertEquals((next - System.currentTimeMillis()) / 1000.0, AutoRestartManager.getSecondsUntilRestart(), 1);

        // Both times have passed for most of the day, so the earliest time, 0:00, tomorrow is
        // expected.
        TestHost.configure("auto_restart.times = [\"0:00\", \"0:01\"]\n");
        assertEquals(millis(LocalDate.now().plusDays(1).atStartOfDay()), AutoRestartManager.getNextRestartTime());

        // The test checks only that a time written with a dot still yields a positive restart
        // time, not which time is picked.
        TestHost.configure("auto_restart.times = [\"7.30\"]\n");
        assertTrue(AutoRestartManager.getNextRestartTime() > 0);
    }

    /**
     * Converts the expected wall-clock time in the system zone to epoch milliseconds, the unit
     * getNextRestartTime is compared in.
     */
    private static long millis(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
