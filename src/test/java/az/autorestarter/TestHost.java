package az.autorestarter;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.config.ModConfigEvent;

/** Joins the mod to the host's stand-in as its Main does, with the config file the test writes. */
public class TestHost {
    public static final Path FILE = Path.of("config", "autorestarter-common.toml");
    private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
    private static ModContainer mod;

    // The first load is the mod's, later ones are reloads.
    public static void configure(String toml) throws Exception {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, toml);
        // Only the first call loads the mod: NeoForge.EVENT_BUS is static, so a second load would
        // add every game-bus listener again.
        if (mod == null) {
            System.setOut(new PrintStream(OUT, true, UTF_8));
            mod = Main.loadMod();
        } else {
            Main.loadConfigs(mod, ModConfigEvent.Reloading::new);
        }
        // output() then holds only what was printed after this configure.
        OUT.reset();
    }

    public static String output() {
        return OUT.toString(UTF_8);
    }
}
