// Stand-in for Mojang Brigadier's StringArgumentType: one word, a word or "quoted phrase", or the rest of the input.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
    private enum Kind { WORD, QUOTABLE, GREEDY }
    private final Kind kind;

    private StringArgumentType(Kind kind) { this.kind = kind; }

    /** Letters, digits and _ - . + only. */
    public static StringArgumentType word() { return new StringArgumentType(Kind.WORD); }
    public static StringArgumentType greedyString() { return new StringArgumentType(Kind.GREEDY); }

    public static String getString(CommandContext<?> context, String name) { return context.getArgument(name, String.class); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        if (kind == Kind.GREEDY) {
            String rest = reader.getRemaining();
            reader.setCursor(reader.getString().length());
            return rest;
        }
        if (kind == Kind.QUOTABLE && reader.canRead() && (reader.peek() == '"' || reader.peek() == '\''))
            return reader.readQuotedString();
        String word = reader.readUnquotedString();
        // An empty word throws here, while Brigadier's word type returns the empty string.
        if (word.isEmpty()) throw reader.error("Expected string");
        return word;
    }
}
