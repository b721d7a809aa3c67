// Stand-in for Brigadier's CommandDispatcher: runs a typed command through the registered tree,
// or completes the word being typed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) { root.then(command); }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        while (true) {
            node = readChild(node, reader, context);
            if (node == null) break;
            if (!reader.canRead()) {
                if (node.command != null) return node.command.run(context);
                break;
            }
            if (reader.peek() != ' ')
                throw new CommandSyntaxException("Expected whitespace at position " + reader.cursor + ": " + input);
            reader.cursor++;
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }

    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = root;
        while (true) {
            int start = reader.cursor;
            ArgumentBuilder<S, ?> next = null;
            try {
                next = readChild(node, reader, context);
            } catch (CommandSyntaxException partlyTyped) {}
            if (next == null || !reader.canRead() || reader.peek() != ' ') {
                List<String> out = new ArrayList<>();
                for (ArgumentBuilder<S, ?> child : node.children)
                    out.addAll(child.suggest(input.substring(start), context).join());
                out.sort(null);
                return out;
            }
            reader.cursor++;
            node = next;
        }
    }

    private ArgumentBuilder<S, ?> readChild(ArgumentBuilder<S, ?> node, StringReader reader, CommandContext<S> context)
            throws CommandSyntaxException {
        int start = reader.cursor;
        if (!reader.canRead()) return null;
        // Takes the first child in registration order whose read succeeds, and a required argument
        // always succeeds; Brigadier instead prefers a matching literal and keeps the best of
        // several parses.
        for (ArgumentBuilder<S, ?> child : node.children) {
            if (child.read(reader, context)) return child;
            reader.cursor = start;
        }
        return null;
    }
}
