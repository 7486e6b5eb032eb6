// Stands in for the dedicated server's launcher: plays FML and the server around the mod, with the
// players named on the command line online and standard input as the console.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.Function;

import az.autorestarter.AutoRestarter;
import az.autorestarter.commands.RestartCommands;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

public class Main {
    public static void main(String[] args) throws Exception {
        loadMod();
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftServer server = startServer(dispatcher, args);

        Thread console = new Thread(() -> new BufferedReader(new InputStreamReader(System.in)).lines()
                .forEach(line -> server.execute(() -> runCommand(dispatcher, server, line))));
        console.setDaemon(true);
        console.start();

        server.runServer();
    }

    // As FML: the mod, its @EventBusSubscriber class on the game bus, then its config.
    public static ModContainer loadMod() throws IOException {
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer mod = new ModContainer("autorestarter", modBus);
        new AutoRestarter(modBus, mod);
        NeoForge.EVENT_BUS.register(RestartCommands.class);
        loadConfigs(mod, ModConfigEvent.Loading::new);
        return mod;
    }

    // Reads, corrects and saves each config file, then tells the mod.
    public static void loadConfigs(ModContainer mod, Function<ModConfig, ModConfigEvent> event) throws IOException {
        for (ModConfig config : mod.getConfigs()) {
            config.getSpec().load(config.getFullPath());
            mod.getEventBus().post(event.apply(config));
        }
    }

    public static MinecraftServer startServer(CommandDispatcher<CommandSourceStack> dispatcher, String... players) {
        MinecraftServer server = new MinecraftServer(players);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        return server;
    }

    // The console has the highest permission level.
    public static void runCommand(CommandDispatcher<CommandSourceStack> dispatcher, MinecraftServer server, String command) {
        try {
            dispatcher.execute(command, new CommandSourceStack(server, 4));
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }
}
