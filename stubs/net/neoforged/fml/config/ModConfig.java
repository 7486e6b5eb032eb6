// Stands in for FML's ModConfig: a registered spec and the file it is loaded from.
package net.neoforged.fml.config;

import java.nio.file.Path;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type { COMMON }

    private final ModConfigSpec spec;
    private final Path fullPath;

    public ModConfig(Type type, ModConfigSpec spec, String modId) {
        this.spec = spec;
        this.fullPath = Path.of("config", modId + "-" + type.name().toLowerCase() + ".toml");
    }

    public ModConfigSpec getSpec() {
        return spec;
    }

    public Path getFullPath() {
        return fullPath;
    }
}
