/*
 * Drives daily scheduled restarts and the shared restart sequence. startAutoScheduler starts one
 * daemon thread that wakes each second, recomputes nextRestartAtMillis, broadcasts configured
 * warnings when the seconds left match, and calls initiateRestart once the clock reaches a listed
 * minute. initiateRestart, also used by /restart, claims restartInProgress, runs the countdown on
 * a worker thread and queues doRestartSequence on the server thread to save, kick and halt. Every
 * broadcast from a background thread is queued through server.execute, and the cached Config
 * fields must be loaded before the scheduler starts.
 */
package az.autorestarter.core;

import az.autorestarter.Config;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class AutoRestartManager {

    /**
     * Epoch milliseconds of the next scheduled restart, or -1 when auto restart is off or no times
     * are set; written by the scheduler thread and read elsewhere, hence volatile.
     */
    private static volatile long nextRestartAtMillis = -1;

    private static final AtomicBoolean schedulerRunning =
            new AtomicBoolean(false);

    /**
     * Held from the first initiateRestart call until the shutdown sequence or an interrupted
     * countdown clears it, so any trigger in between does nothing.
     */
    private static final AtomicBoolean restartInProgress =
            new AtomicBoolean(false);

    /**
     * ISO date of the last scheduled trigger; isRestartTime refuses another trigger while the
     * calendar date is unchanged.
     */
    private static String lastTriggeredDate = "";

    public static void initiateRestart(MinecraftServer server, String reason) {
        // getAndSet checks and claims in one step, so a /restart issued while the scheduler also
        // fires starts only one countdown.
        if (restartInProgress.getAndSet(true)) return;

        // Queued to the server thread, as the scheduler thread calls this too.
        server.execute(() -> broadcast(server, "§6[自動重啟] §e開始重啟: §7" + reason));

        // The countdown sleeps whole seconds, so it runs on its own daemon thread instead of
        // blocking the server tick, and the final sequence is handed back to the server thread.
        Thread worker = new Thread(() -> {
            try {
                runCountdown(server, Config.countdownSeconds);
                server.execute(() -> doRestartSequence(server));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                restartInProgress.set(false);
            }
        });

        worker.setDaemon(true);
        worker.setName("AutoRestarter-Worker");
        worker.start();
    }

    public static long getNextRestartTime() {
        updateNextRestartTime();
        return nextRestartAtMillis;
    }

    /**
     * Integer division truncates, so 4,999 ms left gives 4, and a time already passed is clamped
     * to 0.
     */
    public static long getSecondsUntilRestart() {
        if (nextRestartAtMillis < 0) return -1;

        return Math.max(
                (nextRestartAtMillis - System.currentTimeMillis()) / 1000,
                0
        );
    }

    public static void startAutoScheduler(MinecraftServer server) {

        if (schedulerRunning.getAndSet(true)) return;

        updateNextRestartTime();

        Thread scheduler = new Thread(() -> {

            // Warnings already broadcast in the current cycle, keyed by their config text, so each
            // fires once although the loop runs every second.
            List<String> announced = new ArrayList<>();

            while (schedulerRunning.get()) {

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }

                updateNextRestartTime();

                long secondsLeft = getSecondsUntilRestart();

                if (secondsLeft >= 0) {

                    for (String warning : Config.warningTimes) {

                        // Unparseable entries give -1, which never equals a non-negative
                        // secondsLeft, so they are skipped.
                        long warningSeconds = parseTime(warning);

                        if (secondsLeft == warningSeconds
                                && !announced.contains(warning)) {

                            server.execute(() -> broadcast(server,
                                    "§6[自動重啟] §e伺服器將在 §c" +
                                            warning + " §e後重啟!"));

                            announced.add(warning);
                        }
                    }
                }

                // The trigger matches the wall-clock minute, not nextRestartAtMillis; clearing
                // announced lets the same warnings fire before the next restart.
                if (isRestartTime()) {
                    initiateRestart(server, "Daily Scheduled Restart");
                    announced.clear();
                }
            }
        });

        scheduler.setDaemon(true);
        scheduler.setName("AutoRestarter-Scheduler");
        scheduler.start();
    }

    private static void runCountdown(
            MinecraftServer server,
            int seconds
    ) throws InterruptedException {

        if (seconds <= 0) return;

        for (int remaining = seconds; remaining > 0; remaining--) {

            // With 10 seconds, messages go out at 10 and then 5 down to 1; with 90, at 90, 60, 30,
            // 10 and 5 down to 1.
            if (shouldAnnounce(remaining)) {

                int time = remaining;

                server.execute(() -> broadcast(server,
                        "§6[自動重啟] §e伺服器將在 §c" + time + " 秒後重啟!"));
            }

            Thread.sleep(1000);
        }
    }

    private static boolean shouldAnnounce(int seconds) {
        return seconds <= 5 || seconds == 10 || seconds % 30 == 0;
    }

    private static boolean isRestartTime() {

        if (!Config.autoRestartEnabled) return false;

        LocalDateTime now = LocalDateTime.now();

        String today = now.toLocalDate().toString();

        String current = now.format(
                DateTimeFormatter.ofPattern("H:mm")
        );

        // Configured times may be written as 4:05 or 04:05
        String currentPadded = now.format(
                DateTimeFormatter.ofPattern("HH:mm")
        );

        for (String time : Config.restartTimes) {

            // Accepts both the 4:05 and the 04:05 spelling. This check runs about sixty times
            // within the matching minute, and the date test stops the repeats. It also allows at
            // most one scheduled trigger per calendar day.
            if ((time.equals(current) || time.equals(currentPadded))
                    && !today.equals(lastTriggeredDate)) {

                lastTriggeredDate = today;

                return true;
            }
        }

        return false;
    }

    private static void updateNextRestartTime() {

        if (!Config.autoRestartEnabled
                || Config.restartTimes.isEmpty()) {

            nextRestartAtMillis = -1;
            return;
        }

        LocalDateTime now = LocalDateTime.now();

        LocalDateTime next = null;

        // Takes the first entry in list order that is still ahead today, so the result is the
        // soonest only when times are listed in ascending order; the H:mm pattern also parses
        // two-digit hours.
        for (String value : Config.restartTimes) {

            LocalTime time = LocalTime.parse(
                    value,
                    DateTimeFormatter.ofPattern("H:mm")
            );

            LocalDateTime candidate =
                    LocalDateTime.of(now.toLocalDate(), time);

            if (candidate.isAfter(now)) {
                next = candidate;
                break;
            }
        }

        // No time is left today, for example times [4:05] at 10:00, so the first entry is used for
        // tomorrow at 4:05.
        if (next == null) {

            LocalTime first = LocalTime.parse(
                    Config.restartTimes.get(0),
                    DateTimeFormatter.ofPattern("H:mm")
            );

            next = LocalDateTime.of(
                    now.toLocalDate().plusDays(1),
                    first
            );
        }

        nextRestartAtMillis =
                next.atZone(ZoneId.systemDefault())
                        .toInstant()
                        .toEpochMilli();
    }

    private static long parseTime(String value) {

        // Lowercased so 5M works like 5m; 1m gives 60, 30s gives 30, and a missing suffix or a
        // non-number such as a bare m falls through to -1.
        value = value.toLowerCase();

        try {

            if (value.endsWith("m")) {
                return Long.parseLong(
                        value.substring(
                                0,
                                value.length() - 1
                        )
                ) * 60;
            }

            if (value.endsWith("s")) {
                return Long.parseLong(
                        value.substring(
                                0,
                                value.length() - 1
                        )
                );
            }

        } catch (Exception ignored) {}

        return -1;
    }

    /**
     * Runs on the server thread through server.execute and performs an optional save, an optional
     * kick of everyone online, then halt.
     */
    private static void doRestartSequence(
            MinecraftServer server
    ) {

        if (Config.saveWorldBeforeRestart) {

            broadcast(server,
                    "§6[自動重啟] §e正在保存世界...");

            try {

                server.saveAllChunks(
                        true,
                        false,
                        false
                );

                broadcast(server,
                        "§6[自動重啟] §a世界保存完成!");

            } catch (Exception e) {

                // A failed save is only reported to players; the kick and shutdown that follow
                // still run.
                broadcast(server,
                        "§6[自動重啟] §c保存失敗: " +
                                e.getMessage());
            }
        }

        if (Config.kickPlayersBeforeRestart) {

            MutableComponent message =
                    Component.literal(Config.kickMessage);

            // Iterates a snapshot of the player list so disconnecting players cannot disturb the
            // loop.
            for (ServerPlayer player :
                    List.copyOf(server.getPlayerList().getPlayers())) {

                player.connection.disconnect(message);
            }
        }

        broadcast(server,
                "§6[自動重啟] §c正在關閉伺服器...");

        restartInProgress.set(false);

        server.halt(false);
    }

    private static void broadcast(
            MinecraftServer server,
            String message
    ) {

        server.getPlayerList().broadcastSystemMessage(
                Component.literal(message),
                false
        );
    }
}
