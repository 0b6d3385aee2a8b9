// Stand-in for Mojang Brigadier's CommandSyntaxException: a command input that could not be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String message;
    private final int cursor;

    /** A plain error with no position in an input (e.g. "You must be a player to run this command"). */
    public CommandSyntaxException(String message) { this(message, -1); }

    public CommandSyntaxException(String message, int cursor) {
        super(message, null, false, false);
        this.message = message;
        this.cursor = cursor;
    }

    /** The readable message only, e.g. "Integer must not be less than 1, found 0". */
    @Override public String getMessage() { return message; }
    public int getCursor() { return cursor; }
}
