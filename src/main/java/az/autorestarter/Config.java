/*
 * Declares the mod's server settings as a NeoForge config spec and mirrors each value into plain
 * static fields. The static block builds the spec in three pushed sections, so keys nest as
 * auto_restart.*, commands.* and safety.*. It assigns SPEC only after every define and pop. onLoad
 * then copies the current values into the cached fields, which the command and restart classes
 * read instead of the spec. Until onLoad runs, those cached fields hold Java defaults: false, 0 or
 * null.
 */
package az.autorestarter;

import java.util.List;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    // Auto Restart Settings
    public static final ModConfigSpec.BooleanValue AUTO_RESTART_ENABLED;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> RESTART_TIMES;
    public static final ModConfigSpec.ConfigValue<List<? extends String>> WARNING_TIMES;
    public static final ModConfigSpec.IntValue COUNTDOWN_SECONDS;

    // Command Settings
    public static final ModConfigSpec.BooleanValue RESTART_COMMAND_ENABLED;
    public static final ModConfigSpec.IntValue RESTART_COMMAND_PERMISSION;

    // Safety Settings
    public static final ModConfigSpec.BooleanValue SAVE_WORLD_BEFORE_RESTART;
    public static final ModConfigSpec.BooleanValue KICK_PLAYERS_BEFORE_RESTART;
    public static final ModConfigSpec.ConfigValue<String> KICK_MESSAGE;

    static {
        BUILDER.comment("=== AUTO RESTART ===",
                "每日固定時間自動關閉伺服器");

        BUILDER.push("auto_restart");

        AUTO_RESTART_ENABLED = BUILDER.comment("是否啟用每日自動重啟")
                .define("enabled", true);

        // Each entry must parse with pattern H:mm in the scheduler, so the validator checks that.
        RESTART_TIMES = BUILDER.comment("每日重啟時間",
                        "格式 HH:mm",
                        "例如 04:05")
                .defineList("times",
                        List.of("4:05"),
                        obj -> obj instanceof String s && s.matches("([01]?\\d|2[0-3]):[0-5]\\d"));

        // Any string passes this validator; the scheduler reads entries as a number with an m or s
        // suffix, so 5m is 300 seconds, and anything else is never announced.
        WARNING_TIMES = BUILDER.comment("重啟前公告時間",
                        "例如 5m, 1m, 30s")
                .defineList("warning_times",
                        List.of("5s", "4s", "3s", "2s", "1s"),
                        obj -> obj instanceof String);

        // Zero is allowed and skips the per-second countdown entirely, going straight to the save
        // and shutdown steps.
        COUNTDOWN_SECONDS = BUILDER.comment("最後倒數秒數")
                .defineInRange("countdown_seconds", 10, 0, Integer.MAX_VALUE);

        BUILDER.pop();

        BUILDER.comment("=== COMMANDS ===");
        BUILDER.push("commands");

        RESTART_COMMAND_ENABLED = BUILDER.comment("Enable /restart command")
                .define("restart_enabled", true);

        // Compared against the command source's permission level, 0 through 4, and the default 4
        // is the top of that range.
        RESTART_COMMAND_PERMISSION = BUILDER.comment("/restart permission level")
                .defineInRange("restart_permission_level", 4, 0, 4);

        BUILDER.pop();

        BUILDER.comment("=== SAFETY ===");
        BUILDER.push("safety");

        SAVE_WORLD_BEFORE_RESTART = BUILDER.comment("停止前保存世界")
                .define("save_world", true);

        KICK_PLAYERS_BEFORE_RESTART = BUILDER.comment("停止前踢出玩家")
                .define("kick_players", true);

        KICK_MESSAGE = BUILDER.comment("踢玩家訊息")
                .define("kick_message",
                        "Server is restarting. Be right back!");

        BUILDER.pop();

        // Built last so the spec includes every value defined above; SPEC is declared below this
        // block, which Java allows because the block only assigns it.
        SPEC = BUILDER.build();
    }

    public static final ModConfigSpec SPEC;

    // Cached values
    public static boolean autoRestartEnabled;
    public static List<String> restartTimes;
    public static List<String> warningTimes;
    public static int countdownSeconds;

    public static boolean restartCommandEnabled;
    public static int restartCommandPermission;

    public static boolean saveWorldBeforeRestart;
    public static boolean kickPlayersBeforeRestart;
    public static String kickMessage;

    public static void onLoad(ModConfigEvent event) {
        // Events for any other spec are ignored, compared by reference against SPEC.
        if (event.getConfig().getSpec() != SPEC) return;

        autoRestartEnabled = AUTO_RESTART_ENABLED.get();

        // String::valueOf turns the wildcard list into a List<String>, and toList yields a new
        // unmodifiable list for the cache.
        restartTimes = RESTART_TIMES.get().stream()
                .map(String::valueOf)
                .toList();

        warningTimes = WARNING_TIMES.get().stream()
                .map(String::valueOf)
                .toList();

        countdownSeconds = COUNTDOWN_SECONDS.get();

        restartCommandEnabled = RESTART_COMMAND_ENABLED.get();

        restartCommandPermission = RESTART_COMMAND_PERMISSION.get();

        saveWorldBeforeRestart = SAVE_WORLD_BEFORE_RESTART.get();

        kickPlayersBeforeRestart = KICK_PLAYERS_BEFORE_RESTART.get();

        kickMessage = KICK_MESSAGE.get();
    }
}
