// Stand-in for Brigadier's StringReader: a cursor over a command's input.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    public final String string;
    public int cursor;

    public StringReader(String string) { this.string = string; }

    public boolean canRead() { return cursor < string.length(); }

    public char peek() { return string.charAt(cursor); }

    /** A bare word of letters, digits and _-.+, or a string in double or single quotes. */
    public String readString() throws CommandSyntaxException {
        int start = cursor;
        if (!canRead() || (peek() != '"' && peek() != '\'')) {
            while (canRead() && String.valueOf(peek()).matches("[0-9A-Za-z_.+-]")) cursor++;
            return string.substring(start, cursor);
        }
        char quote = string.charAt(cursor++);
        StringBuilder out = new StringBuilder();
        while (canRead()) {
            char c = string.charAt(cursor++);
            if (c == quote) return out.toString();
            if (c == '\\' && canRead()) c = string.charAt(cursor++);
            out.append(c);
        }
        throw new CommandSyntaxException("Unclosed quoted string at position " + start);
    }
}
