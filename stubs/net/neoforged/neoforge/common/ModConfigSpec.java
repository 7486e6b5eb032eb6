// Stands in for NeoForge's ModConfigSpec: NightConfig's ConfigSpec defines, checks and corrects the
// values, and its CommentedFileConfig reads and writes the TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.ConfigSpec;
import com.electronwill.nightconfig.core.InMemoryFormat;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ModConfigSpec {
    // Insertion order keeps the file's entries in the order they are defined.
    private final ConfigSpec spec = new ConfigSpec(Config.of(LinkedHashMap::new, InMemoryFormat.withUniversalSupport()));
    private final Map<List<String>, String> comments = new LinkedHashMap<>();
    private volatile CommentedConfig values;

    // Creates the file when missing, puts back the default of each missing or broken entry, then saves.
    public void load(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        CommentedFileConfig data = CommentedFileConfig.builder(file).preserveInsertionOrder().sync().build();
        data.load();
        spec.correct(data);
        comments.forEach(data::setComment);
        data.save();
        values = data;
    }

    public static class Builder {
        private final ModConfigSpec built = new ModConfigSpec();
        private List<String> currentPath = new ArrayList<>();
        private String comment;

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath = path(name);
            return this;
        }

        public Builder pop() {
            currentPath = currentPath.subList(0, currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> path = path(name);
            built.spec.define(path, defaultValue);
            return new BooleanValue(built, path);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            List<String> path = path(name);
            built.spec.define(path, defaultValue);
            return new ConfigValue<>(built, path);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue,
                Predicate<Object> elementValidator) {
            List<String> path = path(name);
            built.spec.defineList(path, defaultValue, elementValidator);
            return new ConfigValue<>(built, path);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            List<String> path = path(name);
            built.spec.defineInRange(path, defaultValue, min, max);
            return new IntValue(built, path);
        }

        public ModConfigSpec build() {
            return built;
        }

        /** The full path of an entry or section; the pending comment goes to it. */
        private List<String> path(String name) {
            // NeoForge splits a dotted name into nested sections, but this stub keeps each name as
            // a single key, so "a.b" becomes one entry.
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            if (comment != null) built.comments.put(path, comment);
            comment = null;
            return path;
        }
    }

    public static class ConfigValue<T> {
        private final ModConfigSpec spec;
        private final List<String> path;

        ConfigValue(ModConfigSpec spec, List<String> path) {
            this.spec = spec;
            this.path = path;
        }

        /**
         * Before load, values is null and this throws a NullPointerException, while NeoForge
         * throws an IllegalStateException for a config that is not loaded and caches the value it
         * reads.
         */
        public T get() {
            return spec.values.get(path);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(ModConfigSpec spec, List<String> path) {
            super(spec, path);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(ModConfigSpec spec, List<String> path) {
            super(spec, path);
        }
    }
}
