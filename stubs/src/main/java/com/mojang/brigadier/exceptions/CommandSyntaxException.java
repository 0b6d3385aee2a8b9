// Stand-in for Mojang Brigadier's CommandSyntaxException: a command input that could not be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final String input;
    private final int cursor;

    /** A plain error with no position in an input (e.g. "You must be a player to run this command"). */
    public CommandSyntaxException(String message) { this(message, null, -1); }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The readable message only, e.g. "Integer must not be less than 1, found 0". */
    @Override public String getMessage() { return message; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }

    /** Where it went wrong, e.g. "...pay bob 0<--[HERE]", or null without an input. */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int c = Math.min(cursor, input.length());
        return (c > 10 ? "..." : "") + input.substring(Math.max(0, c - 10), c) + "<--[HERE]";
    }
}
