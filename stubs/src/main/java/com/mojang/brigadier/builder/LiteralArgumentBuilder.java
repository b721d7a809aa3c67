// Stand-in for Brigadier's LiteralArgumentBuilder: a node named by a fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) { this.literal = literal; }

    public boolean read(StringReader reader, CommandContext<S> context) {
        int end = reader.cursor + literal.length();
        if (!reader.string.startsWith(literal, reader.cursor)) return false;
        if (end < reader.string.length() && reader.string.charAt(end) != ' ') return false;
        reader.cursor = end;
        return true;
    }

    public CompletableFuture<List<String>> suggest(String partial, CommandContext<S> context) {
        SuggestionsBuilder builder = new SuggestionsBuilder();
        // Compared case-sensitively; Brigadier's literal nodes compare the typed word in lower
        // case.
        if (literal.startsWith(partial)) builder.suggest(literal);
        return builder.buildFuture();
    }
}
