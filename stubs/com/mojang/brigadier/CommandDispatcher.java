// Stand-in for Brigadier's CommandDispatcher: a command word, then the rest of the line for its
// argument.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> commands = new HashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        commands.put(command.literal, command);
    }

    /**
     * Unlike Brigadier, which parses with a reader and throws CommandSyntaxException, this stub
     * splits at the first space and throws IllegalArgumentException.
     */
    public int execute(String input, S source) {
        String[] words = input.split(" ", 2);
        ArgumentBuilder<S, ?> node = commands.get(words[0]);
        if (node == null) {
            throw new IllegalArgumentException("Unknown command: " + words[0]);
        }
        CommandContext<S> context = new CommandContext<>(source);
        if (words.length > 1) {
            if (node.children.isEmpty() || !(node.children.get(0) instanceof RequiredArgumentBuilder)) {
                throw new IllegalArgumentException("Incorrect argument for command: " + words[1]);
            }
            @SuppressWarnings("unchecked")
            RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) node.children.get(0);
            context.arguments.put(argument.name, argument.type.parse(words[1]));
            node = argument;
        }
        if (node.command == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.command.run(context);
    }
}
