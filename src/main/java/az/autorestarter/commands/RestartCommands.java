/*
 * Registers /restart during command registration if the cached setting allows it; running it
 * starts the same restart path the daily scheduler uses.
 */
package az.autorestarter.commands;

import az.autorestarter.Config;
import az.autorestarter.core.AutoRestartManager;

import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = "autorestarter")
public class RestartCommands {

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {

        // Read only at registration, so changing this setting takes effect when commands are next
        // registered.
        if (!Config.restartCommandEnabled) return;

        var dispatcher = event.getDispatcher();

        // The lambda reads the cached permission level on every check, so a reloaded value applies
        // without re-registering.
        var restartCommand = Commands.literal("restart")
                .requires(source -> source.hasPermission(Config.restartCommandPermission))
                .executes(ctx -> {

                    MinecraftServer server = ctx.getSource().getServer();

                    AutoRestartManager.initiateRestart(server, "手動重啟");

                    return 1;
                });

        dispatcher.register(restartCommand);
    }
}
