// Stand-in for Mojang Brigadier's CommandDispatcher: holds the command tree, parses an input line and runs its command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null, null);

    /** Adds the command; a second registration of the same name merges into the first. Returns the (merged) node. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    /** Parses `input` (words split by single spaces; a leading '/' skipped) against the nodes `source` may use and runs
     *  its command. A matching literal child is taken alone, else argument children in order (first full parse wins);
     *  when nothing parses, the error that got furthest into the input is thrown. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        if (reader.canRead() && reader.peek() == '/') reader.skip();
        CommandSyntaxException[] best = {null};
        Match<S> match = parse(root, reader, source, new HashMap<>(), best);
        if (match == null) throw best[0];
        return match.command.run(new CommandContext<>(source, match.arguments));
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {}

    private static void offer(CommandSyntaxException[] best, CommandSyntaxException e) {
        if (best[0] == null || e.getCursor() > best[0].getCursor()) best[0] = e;
    }

    /** The reader stands just after `node`'s own text. */
    private Match<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                           CommandSyntaxException[] best) {
        if (!reader.canRead()) {
            if (node.getCommand() != null) return new Match<>(node.getCommand(), arguments);
            offer(best, reader.error("Unknown or incomplete command"));
            return null;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                offer(best, reader.error("Expected whitespace to end one argument, but found trailing data"));
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        int end = reader.getString().indexOf(' ', start);
        if (end < 0) end = reader.getString().length();
        List<CommandNode<S>> candidates = new ArrayList<>();
        CommandNode<S> literal = node.getChild(reader.getString().substring(start, end));
        if (literal != null && literal.isLiteral() && literal.canUse(source)) {
            candidates.add(literal);
        } else {
            for (CommandNode<S> child : node.getChildren())
                if (!child.isLiteral() && child.canUse(source)) candidates.add(child);
        }
        if (candidates.isEmpty()) {
            offer(best, reader.error(node == root ? "Unknown or incomplete command" : "Incorrect argument for command"));
            return null;
        }
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> args = arguments;
            if (child.isLiteral()) {
                reader.setCursor(end);
            } else {
                try {
                    Object value = child.getType().parse(reader);
                    args = new HashMap<>(arguments);
                    args.put(child.getName(), value);
                } catch (CommandSyntaxException e) {
                    offer(best, e);
                    continue;
                }
            }
            Match<S> match = parse(child, reader, source, args, best);
            if (match != null) return match;
        }
        return null;
    }
}
