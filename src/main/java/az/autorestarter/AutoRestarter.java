package az.autorestarter;

import az.autorestarter.core.AutoRestartManager;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

/**
 * The mod's start class: registers the config and starts the daily scheduler once the server is up.
 */
@Mod("autorestarter")
public class AutoRestarter {

    /**
     * FML calls this once, before the configs are loaded, so the config and its load listeners
     * must be registered here.
     */
    public AutoRestarter(IEventBus modEventBus, ModContainer modContainer) {
        // COMMON, since the values are read when commands register and when the server starts, both
        // before a SERVER config would be loaded.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // The bus refuses listeners on the abstract ModConfigEvent, so each concrete event is named.
        modEventBus.addListener(ModConfigEvent.Loading.class, Config::onLoad);
        modEventBus.addListener(ModConfigEvent.Reloading.class, Config::onLoad);

        // Server lifecycle events go on the game bus, not the mod bus, so a listener on
        // modEventBus would never see this one.
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class,
                event -> AutoRestartManager.startAutoScheduler(event.getServer()));
    }
}
