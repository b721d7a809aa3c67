// Stand-in for Brigadier's ArgumentBuilder: a node of a command tree, its children and what it runs.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    public final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    public Command<S> command;

    public T then(ArgumentBuilder<S, ?> argument) {
        children.add(argument);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    @SuppressWarnings("unchecked")
    protected T self() { return (T) this; }

    /** Reads this node at the reader's cursor; false when the input names another node. */
    public abstract boolean read(StringReader reader, CommandContext<S> context) throws CommandSyntaxException;

    /** What the partly typed word could become at this node. */
    public abstract CompletableFuture<List<String>> suggest(String partial, CommandContext<S> context)
        throws CommandSyntaxException;
}
