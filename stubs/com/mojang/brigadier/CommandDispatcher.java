// Stands in for Brigadier's CommandDispatcher: literal commands without arguments only.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> literals = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        literals.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        LiteralArgumentBuilder<S> command = literals.get(input.trim());
        // A command the source may not use is hidden from it, as if it did not exist.
        if (command == null || !command.getRequirement().test(source)) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        // With no executes this throws NullPointerException; Brigadier throws
        // CommandSyntaxException.
        return command.getCommand().run(new CommandContext<>(source));
    }
}
